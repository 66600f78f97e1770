/*
 * Wraps a Drive v3 client so the app can find or create folders, list folders by name, download or
 * delete files by id, and build a video picker intent. Every Drive call runs inside Tasks.call on
 * one shared single-thread executor, so calls made through one helper run one after another in
 * submission order, and callers get a Task to attach listeners to. Folder lookups go through
 * findFolders, which builds a Drive search query from escaped values. Results are reduced to
 * GoogleDriveFileHolder objects that keep only id and name.
 */
package com.drive.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Google Drive v3 calls of the app, each run on a single background thread. */
public class DriveServiceHelper {

    /** System property naming the Drive root URL; Drive.DEFAULT_ROOT_URL when unset. */
    public static final String ROOT_URL_PROPERTY = "drive.root.url";

    /**
     * Drive's mime type for folders, used both in the search query and when creating a folder, so
     * lookups find the kind of item that create makes.
     */
    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    /**
     * A fixed id, so each progress update replaces the same notification instead of adding a new
     * one.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 100003;

    /**
     * One worker thread serializes every Drive request of this helper; for example, a delete
     * submitted while a download is running waits until the download finishes.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    /**
     * Builds the Drive v3 client. No credential is attached: the account is not used for
     * authorization.
     */
    public static Drive getGoogleDriveService(Context context, GoogleSignInAccount account, String appName) {
        // The property is read when the client is built, so changing it later does not affect a
        // client that already exists.
        String rootUrl = System.getProperty(ROOT_URL_PROPERTY, Drive.DEFAULT_ROOT_URL);
        return new Drive.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                .setApplicationName(appName)
                .setRootUrl(rootUrl)
                .build();
    }

    /** Returns the non-trashed folder folderName in parentFolderId (root when null), creating it if missing. */
    public Task<GoogleDriveFileHolder> createFolderIfNotExist(String folderName, String parentFolderId) {
        return Tasks.call(executor, () -> {
            // Drive's alias "root" stands for the user's top folder, so a null parent searches and
            // creates at the top level; the parent passed on is never null here, so findFolders
            // always adds the parent clause.
            String parent = parentFolderId == null ? "root" : parentFolderId;
            List<File> found = findFolders(folderName, parent);
            File folder;
            // When several folders with that name exist under the parent, the first one the list
            // returns is used and no new folder is made.
            if (!found.isEmpty()) {
                folder = found.get(0);
            } else {
                File metadata = new File()
                        .setName(folderName)
                        .setMimeType(FOLDER_MIME_TYPE)
                        .setParents(Collections.singletonList(parent));
                // The requested fields match those findFolders asks for, so both branches hand
                // toHolder the same shape of File.
                folder = driveService.files().create(metadata).setFields("id, name, mimeType, parents").execute();
            }
            return toHolder(folder);
        });
    }

    /** Returns the non-trashed folders named folderName. */
    public Task<List<GoogleDriveFileHolder>> searchFolder(String folderName) {
        return Tasks.call(executor, () -> {
            List<GoogleDriveFileHolder> holders = new ArrayList<>();
            // A null parent leaves out the "in parents" clause, so matches can sit in any folder;
            // no matches give an empty list.
            for (File f : findFolders(folderName, null)) {
                holders.add(toHolder(f));
            }
            return holders;
        });
    }

    /** Downloads the content of fileId into targetFile. */
    public Task<Void> downloadFile(java.io.File targetFile, String fileId, String name) {
        return Tasks.call(executor, () -> {
            // try-with-resources closes the file stream even when the download throws; the
            // exception then fails the returned Task.
            try (OutputStream out = new FileOutputStream(targetFile)) {
                driveService.files().get(fileId).executeMediaAndDownloadTo(out);
            }
            return null;
        });
    }

    /** Downloads the content of fileId into targetFile, showing the percentage in the notification. */
    public Task<Void> downloadFileWithProgress(java.io.File targetFile, String fileId, Context context, String name,
                                               NotificationCompat.Builder builder, NotificationManager manager) {
        return Tasks.call(executor, () -> {
            // The title is set before the request, so the first notification already names the
            // file.
            builder.setContentTitle(name);
            HttpResponse response = driveService.files().get(fileId).executeMedia();
            // Without a Content-Length header, total becomes -1 and the percentage stays at 0 for
            // the whole download.
            Long length = response.getHeaders().getContentLength();
            long total = length == null ? -1 : length;
            try (InputStream in = response.getContent(); OutputStream out = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int shown = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The product is taken in long arithmetic before the cast, so large files
                    // cannot overflow int; e.g. 32,768,000 bytes done of 131,072,000 gives
                    // 3,276,800,000 / 131,072,000 = 25.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percentage changes, so most 64 KB chunks post
                    // nothing; shown starts at -1 so the first chunk always posts, even at 0
                    // percent.
                    if (percent != shown) {
                        shown = percent;
                        builder.setProgress(100, percent, false);
                        manager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
                    }
                }
            } finally {
                // Releases the HTTP connection whether the copy finished or threw.
                response.disconnect();
            }
            return null;
        });
    }

    public Task<Void> deleteFile(String fileId) {
        return Tasks.call(executor, () -> {
            // The Task completes with null on success; an exception from the request fails the
            // Task.
            driveService.files().delete(fileId).execute();
            return null;
        });
    }

    /** A system document picker for videos. */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        return intent;
    }

    private List<File> findFolders(String name, String parentId) throws IOException {
        // Values sit inside single quotes in Drive's query language, so each one goes through
        // escape first.
        String q = "mimeType = '" + FOLDER_MIME_TYPE + "' and name = '" + escape(name) + "' and trashed = false";
        if (parentId != null) {
            q += " and '" + escape(parentId) + "' in parents";
        }
        FileList list = driveService.files().list()
                .setQ(q)
                .setSpaces("drive")
                .setFields("files(id, name, mimeType, parents)")
                .execute();
        // A response without a files field becomes an empty list, so callers can test isEmpty or
        // loop without a null check.
        return list.getFiles() == null ? Collections.emptyList() : list.getFiles();
    }

    private static String escape(String value) {
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslash added for each quote. Example: O'Neil becomes O\'Neil, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static GoogleDriveFileHolder toHolder(File file) {
        // Only id and name are copied; the mime type and parents returned by Drive are dropped.
        GoogleDriveFileHolder holder = new GoogleDriveFileHolder();
        holder.setId(file.getId());
        holder.setName(file.getName());
        return holder;
    }
}
