package com.welnotia.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uris that pickers answer with into file paths.
 */
public class FileUtils {

    /**
     * The file behind a picked video: the Uri's own path for a file Uri, else the media store's
     * data column. Null when neither is known.
     */
    public static String getPath(Context context, Uri uri) {
        // File Uris already hold the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // A single-column projection, so the value is at index 0.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A null cursor from an unknown provider, or no rows, ends in null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed query, such as a provider that lacks the data column, is only logged; the
            // result is null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A path for a picked document: a file Uri's own path, else a copy of the document in the
     * cache folder under its display name. Null when the document cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the final name part is kept: "a/b.mp4" becomes "b.mp4", so the copy stays in the
        // cache folder. A later copy with the same name overwrites it.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Nothing here deletes the copy; it stays in the cache folder after this returns.
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whether the Uri names a video, judged by the extension of its last segment.
     */
    public static boolean isVideoUri(Uri uri) {
        // The extension comes from the whole Uri string and is empty when there is none, as for
        // most content Uris, so those count as not video.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // Lowercased, so "clip.MP4" still maps to video/mp4.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null && type.startsWith("video/");
    }
}
