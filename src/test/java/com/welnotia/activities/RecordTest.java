/*
 * Tests recording a video and importing one. pickMoodAndSource goes from the FAB to the mood
 * dialog and on to the camera or gallery card, and record also switches on a camera feature first.
 * The test stands in for the camera or the picker by writing the bytes itself and delivering the
 * activity result, then answers the name dialog with name. Each test checks the saved file, the
 * VideoData rows and the toasts. From the assertions, mood position 1 is Sad and position 2 is
 * Excited.
 */
package com.welnotia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;
import com.welnotia.AppHost;
import com.welnotia.AppTest;
import com.welnotia.R;
import com.welnotia.data.AppUtils;

import dbmodel.VideoData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Record a video, import one from the device. */
public class RecordTest extends AppTest {

    /** FAB -> mood at the position -> gallery or camera card. */
    static void pickMoodAndSource(MainActivity main, int mood, int source) {
        // Each step opens the next dialog, so each lookup takes the latest dialog; mood is an
        // adapter position and source the id of the card to tap.
        AppHost.click(main.findViewById(R.id.fab));
        RecyclerView moods = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        AppHost.click(moods.findViewHolderForAdapterPosition(mood).itemView.findViewById(R.id.cardViewMood));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(source));
    }

    /** Types the name into the name dialog and presses OK; an ad shown first closes by itself. */
    static void name(String title) {
        // Expects the name dialog to be the latest dialog; after a refused name it stays open, so
        // calling this again reuses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(title);
        AppHost.click(dialog.findViewById(R.id.buttonOk));
    }

    static ShadowActivity.IntentForResult record(MainActivity main, int mood) {
        // Declaring any camera lets the camera card start a capture rather than refusing.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        pickMoodAndSource(main, mood, R.id.cardViewCamera);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void recordingIsNamedAndSavedInItsMoodFolder() throws Exception {
        MainActivity main = AppHost.startMain();
        ShadowActivity.IntentForResult camera = record(main, 1);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI under the app's authority, while the real path is
        // kept in main.cameraFilePath.
        assertEquals("content://com.welnotia", output.getScheme() + "://" + output.getAuthority());
        File recorded = new File(main.cameraFilePath);
        assertEquals("Sad", recorded.getParentFile().getName());
        // Stands in for the camera writing the clip to the planned file.
        Files.write(recorded.toPath(), new byte[]{1, 2, 3});
        // A null data intent is enough: the app finds the clip through the path it planned.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        EditText title = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        // The suggested title is eight digits, an underscore and six digits.
        assertTrue(title.getText().toString().matches("\\d{8}_\\d{6}"));
        // A blank title is refused with a toast and the dialog stays open.
        name("  ");
        assertEquals(main.getString(R.string.message_provide_title), ShadowToast.getTextOfLatestToast());
        name("Beach");

        // The recording is renamed to the title inside the same mood folder, keeping its bytes.
        File saved = new File(recorded.getParent(), "Beach.mp4");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        List<VideoData> rows = SugarRecord.listAll(VideoData.class);
        assertEquals(1, rows.size());
        assertEquals("Beach", rows.get(0).title);
        assertEquals("Sad", rows.get(0).mood);
        assertEquals(saved.getAbsolutePath(), rows.get(0).filePath);

        // the same name again is refused
        camera = record(main, 1);
        Files.write(new File(main.cameraFilePath).toPath(), new byte[]{4});
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        name("Beach");
        assertEquals(main.getString(R.string.message_same_title), ShadowToast.getTextOfLatestToast());
        // A second recording named Beach in the same mood is refused, and the row count stays 1.
        assertEquals(1, SugarRecord.count(VideoData.class));
    }

    @Test
    public void cancelledRecordingDeletesItsFile() throws Exception {
        MainActivity main = AppHost.startMain();
        ShadowActivity.IntentForResult camera = record(main, 0);
        File planned = new File(main.cameraFilePath);
        Files.write(planned.toPath(), new byte[]{1});
        // Cancelling the camera deletes the planned file and shows the cancelled toast.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(planned.exists());
        assertEquals(main.getString(R.string.message_video_recording_cancelled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingTheCameraDidNotWriteIsReportedNotSaved() {
        MainActivity main = AppHost.startMain();
        ShadowActivity.IntentForResult camera = record(main, 1);
        // Nothing was written to the planned path, so after naming, the app reports a failed
        // video, saves no row and closes the dialog.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        name("Beach");
        assertEquals(main.getString(R.string.message_failed_video), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SugarRecord.count(VideoData.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void importedVideoIsCopiedIntoItsMoodFolder() throws Exception {
        MainActivity main = AppHost.startMain();
        pickMoodAndSource(main, 2, R.id.cardViewGallery);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The gallery card starts a chooser that wraps an ACTION_GET_CONTENT for any video type.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        File source = new File(main.getCacheDir(), "clip.mp4");
        Files.write(source.toPath(), new byte[]{7, 8, 9});
        // The picked clip is returned as a file URI in the result data.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        name("  ");
        assertEquals(main.getString(R.string.message_provide_title), ShadowToast.getTextOfLatestToast());
        name("Party");

        File copy = new File(new AppUtils(main).getFolderPath("Excited", "device"), "Party.mp4");
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(copy.toPath()));
        VideoData row = SugarRecord.first(VideoData.class);
        assertEquals("Party", row.title);
        assertEquals("Excited", row.mood);
        assertEquals(copy.getAbsolutePath(), row.filePath);
        // The mood folder holds only the copy, so no temporary file is left behind.
        assertArrayEquals(new String[]{"Party.mp4"}, copy.getParentFile().list());

        // the same name again is refused and the first copy kept
        Files.write(source.toPath(), new byte[]{1});
        pickMoodAndSource(main, 2, R.id.cardViewGallery);
        picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        name("Party");
        assertEquals(main.getString(R.string.message_same_title), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(copy.toPath()));
        assertEquals(1, SugarRecord.count(VideoData.class));
    }
}
