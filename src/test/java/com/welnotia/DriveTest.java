/*
 * Exercises the app's Drive features end to end in the test host. Before each test a local Drive
 * server starts in a temporary folder, and DriveServiceHelper's root-URL property points the app
 * at it. Each test then works the UI (tabs, menu items, alerts, the sign-in and picker results)
 * and checks the Drive folder, the database entries under KEY and the SugarRecord rows. The
 * helpers are meant to run in order: startPaid makes the main window paid, signIn answers the
 * Drive prompt and the sign-in, runService builds the service the app asked to start, and
 * waitUntil or runUntilStopped let its background work finish.
 */
package com.welnotia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drive.helper.DriveServiceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.tabs.TabLayout;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orm.SugarRecord;
import com.welnotia.activities.MainActivity;
import com.welnotia.constants.AppConstants;
import com.welnotia.data.AppUtils;
import com.welnotia.service.GoogleDriveDownloadService;
import com.welnotia.service.GoogleDriveUploadServices;

import dbmodel.SaveData;
import dbmodel.UploadVideoData;
import dbmodel.VideoData;

import localdrive.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Upload to, import from and sync with Google Drive, and deleting uploaded videos. */
public class DriveTest extends AppTest {
    /**
     * startPaid saves TOKEN as the purchase, and the tests expect the app's database entries for
     * that purchase under KEY, so the two must be changed together.
     */
    static final String TOKEN = "tok.en-1";
    static final String KEY = "token1";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Each test gets its own server with its own temporary folder, so no Drive files carry over
     * from one test to the next.
     */
    LocalDriveServer drive;

    @Before
    public void startDrive() throws IOException {
        drive = new LocalDriveServer(temp.newFolder("drive"));
        // Set before the app starts, so its Drive calls go to this server; stopDrive clears the
        // property again.
        System.setProperty(DriveServiceHelper.ROOT_URL_PROPERTY, drive.start());
    }

    @After
    public void stopDrive() {
        drive.stop();
        System.clearProperty(DriveServiceHelper.ROOT_URL_PROPERTY);
    }

    /** The main window, made paid by the test's own call; the app then offers to sign in to Drive (and sync). */
    static MainActivity startPaid() {
        MainActivity main = AppHost.startMain();
        main.saveProStatus(true, TOKEN);
        // Sets both the saved status and the static purchaseToken. idle then runs what the change
        // posted, which in these tests brings up the Drive prompt that callers answer next.
        MainActivity.purchaseToken = TOKEN;
        AppHost.idle();
        return main;
    }

    /** Presses a button of the alert on screen (the Drive prompt, the upload confirmation). */
    static void answerAlert(int button) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The most recently shown dialog must still be showing, so a test fails here instead of
        // clicking a button of a closed alert.
        assertTrue(alert.isShowing());
        AppHost.click(alert.getButton(button));
    }

    /** Agrees to the Drive prompt and answers the sign-in the app starts with an account. */
    static void signIn(MainActivity main) {
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        // Takes the next activity the app started for a result, checks that it is the sign-in, and
        // answers it with RESULT_OK and an account email, as the sign-in screen would.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "me@example.com"));
        AppHost.idle();
    }

    static RecyclerView openUploadTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        AppHost.idle();
        return main.findViewById(R.id.recyclerViewDriveUpload);
    }

    /** Runs, as the host, the service the app started. */
    static <T extends Service> T runService(Class<T> type) {
        Intent intent = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Fails unless the next service the app asked for is of the expected type; startCommand(0,
        // 1) delivers it with no flags as start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** The upload's path: select every row of the upload tab, confirm, sign in, run the upload until it stops. */
    static void uploadAll(MainActivity main) {
        RecyclerView list = openUploadTab(main);
        // The upload menu item is pressed once before the checkboxes are ticked and once after;
        // the alert answered after the second press is the upload confirmation.
        shadowOf(main).clickMenuItem(R.id.action_upload);
        AppHost.idle();
        // findViewHolderForAdapterPosition finds only rows that are laid out, so every row must
        // fit on screen; these tests use at most three videos.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            AppHost.click(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkBoxUpload));
        shadowOf(main).clickMenuItem(R.id.action_upload);
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        // Confirming has to queue one UploadVideoData row per listed video before any sign-in, for
        // example 2 rows for the two videos of the first test.
        assertEquals(list.getAdapter().getItemCount(), SugarRecord.count(UploadVideoData.class));
        signIn(main);
        GoogleDriveUploadServices service = runService(GoogleDriveUploadServices.class);
        // The upload works off the main thread. waitUntil keeps the main looper running until the
        // service stops itself, and fails after 20 seconds.
        AppHost.waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    /** The entries saved under the token in the database replacement, by key. */
    static Map<String, SaveData> entries() {
        Map<String, SaveData> out = new HashMap<>();
        // The listener fills the map only when the single read is delivered, and the method
        // depends on that happening while idle runs the main thread. A cancelled read leaves the
        // map empty.
        FirebaseDatabase.getInstance().getReference("giype").child(KEY).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) out.put(child.getKey(), child.getValue(SaveData.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppHost.idle();
        return out;
    }

    String driveId(String name) {
        try {
            // Answers the file's id, or null once no file has that name, which the gallery tests
            // wait for. IOException is rethrown unchecked so the call can be used inside lambdas.
            return drive.findByName(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void uploadPutsSelectedVideosIntoGiypeFolder() throws Exception {
        VideoData beach = Videos.add("Beach", "Happy", System.currentTimeMillis());
        VideoData rain = Videos.add("Rain", "Sad", System.currentTimeMillis());
        MainActivity main = startPaid();
        answerAlert(AlertDialog.BUTTON_NEGATIVE); // not now: the upload asks again
        // Both videos are listed before the upload, so uploadAll ticks two rows.
        assertEquals(2, openUploadTab(main).getAdapter().getItemCount());

        uploadAll(main);

        // Sorting removes any dependence on the order in which the server lists files.
        assertEquals(Arrays.asList("Beach.mp4", "Rain.mp4"), sorted(drive.namesIn(driveId("Giype"))));
        Map<String, SaveData> entries = entries();
        assertEquals(2, entries.size());
        for (VideoData video : Arrays.asList(beach, rain)) {
            VideoData row = SugarRecord.findById(VideoData.class, video.getId());
            assertEquals(AppConstants.STATUS_UPLOADED, row.uploadStatus);
            assertTrue(row.isUploaded);
            String id = driveId(video.title + ".mp4");
            // Each entry is keyed by the uploaded file's Drive id and holds the title without
            // .mp4, the mood and the id again.
            SaveData entry = entries.get(id);
            assertEquals(video.title, entry.getFileName());
            assertEquals(video.mood, entry.getMood());
            assertEquals(id, entry.getFileId());
        }
        assertEquals(0, SugarRecord.count(UploadVideoData.class));

        // the host restarts the sticky service after the process died, with no intent: it stops
        GoogleDriveUploadServices restarted = Robolectric.buildService(GoogleDriveUploadServices.class).create().get();
        // With a null intent there is nothing to upload, so the service has to stop itself.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void uploadTellsVideosApartByTitleAndMoodAndDropsOneWhoseFileIsGone() {
        VideoData happy = Videos.add("Beach", "Happy", System.currentTimeMillis());
        // Same title, different mood: both must be uploaded and get entries of their own, so the
        // upload cannot tell videos apart by title alone.
        VideoData sad = Videos.add("Beach", "Sad", System.currentTimeMillis());
        VideoData gone = Videos.add("Rain", "Sad", System.currentTimeMillis());
        assertTrue(new File(gone.filePath).delete()); // removed from the device outside the app
        MainActivity main = startPaid();
        answerAlert(AlertDialog.BUTTON_NEGATIVE);

        uploadAll(main);

        // Only the two videos whose files exist get entries. The row of the missing file is
        // deleted, and the queue is still emptied.
        assertEquals(2, entries().size());
        for (VideoData video : Arrays.asList(happy, sad))
            assertTrue(SugarRecord.findById(VideoData.class, video.getId()).isUploaded);
        assertNull(SugarRecord.findById(VideoData.class, gone.getId()));
        assertEquals(0, SugarRecord.count(UploadVideoData.class));
    }

    @Test
    public void uploadStopsWhileDriveIsOutOfReachAndKeepsTheQueue() throws Exception {
        VideoData beach = Videos.add("Beach", "Happy", System.currentTimeMillis());
        MainActivity main = startPaid();
        answerAlert(AlertDialog.BUTTON_NEGATIVE);
        drive.stop(); // no network: the folder lookup fails
        uploadAll(main);
        // The failed run keeps its one queued row for a later try.
        assertEquals(1, SugarRecord.count(UploadVideoData.class));

        // Drive back, the upload is started again; the video's row is deleted while it uploads
        System.setProperty(DriveServiceHelper.ROOT_URL_PROPERTY, drive.start());
        // Started directly with an "Upload" extra and start id 2, not through the UI.
        GoogleDriveUploadServices service = Robolectric.buildService(GoogleDriveUploadServices.class,
                new Intent().putExtra("Upload", "Upload")).create().startCommand(0, 2).get();
        // Deleting the VideoData row while the service works must neither stop the file going up
        // nor leave the queue row behind.
        beach.delete();
        AppHost.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(Collections.singletonList("Beach.mp4"), drive.namesIn(driveId("Giype")));
        assertEquals(0, SugarRecord.count(UploadVideoData.class));
    }

    /** Paying with an upload still queued: one sign-in, then that upload (not the Drive picker). */
    @Test
    public void paidStatusResumesQueuedUploadAfterOneSignIn() throws Exception {
        VideoData beach = Videos.add("Beach", "Happy", System.currentTimeMillis());
        // An upload row is already queued before the app starts.
        new UploadVideoData(beach.getId(), beach.title, beach.mood, beach.filePath, beach.date, beach.timeStamp, beach.moodRecourse).save();
        MainActivity main = startPaid();
        // Only the sign-in is answered. Unlike the other upload tests, the Drive prompt is not
        // declined first.
        signIn(main);
        // Only one dialog, the Drive prompt, has been shown in this test, so no second prompt came
        // before the queued upload started.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        GoogleDriveUploadServices service = runService(GoogleDriveUploadServices.class);
        AppHost.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(Collections.singletonList("Beach.mp4"), drive.namesIn(driveId("Giype")));
    }

    /**
     * Sorts in place and returns the same list, so the caller's list must be modifiable.
     */
    static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    /** Answers the Drive picker the app started with the document, then picks the mood at the position. */
    static void pick(MainActivity main, Uri document, int mood) {
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker must be an open-document request for any video type, limited to openable
        // documents; its result hands back the chosen URI.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        AppHost.idle();
        // The mood chooser is the latest dialog, and the card at the given adapter position is
        // tapped; position 2 gives Excited in the import test.
        RecyclerView moods = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        AppHost.click(moods.findViewHolderForAdapterPosition(mood).itemView.findViewById(R.id.cardViewMood));
        // Tapping a mood shows a progress dialog while the copy runs off the main thread, and the
        // wait ends once the dialog is closed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppHost.waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void importCopiesDriveVideoIntoChosenMoodOnce() throws Exception {
        MainActivity main = startPaid();
        answerAlert(AlertDialog.BUTTON_NEGATIVE);
        openUploadTab(main);
        // A three-byte file in the cache folder is the document picked first; its copy is later
        // compared byte for byte.
        File clip = new File(main.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{4, 5, 6});

        shadowOf(main).clickMenuItem(R.id.action_import);
        // Import asks for a Drive sign-in first, and the picker follows it.
        signIn(main);
        pick(main, Uri.fromFile(clip), 2);
        // The copy goes into the chosen mood's device folder under the document's file name.
        File copy = new File(new AppUtils(main).getFolderPath("Excited", "device"), "clip.mp4");
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(copy.toPath()));
        VideoData row = SugarRecord.first(VideoData.class);
        // The title is the file name without its .mp4 extension.
        assertEquals("clip", row.title);
        assertEquals("Excited", row.mood);
        assertEquals(copy.getAbsolutePath(), row.filePath);
        assertEquals(main.getString(R.string.message_video_saved), ShadowToast.getTextOfLatestToast());

        // signed in now: the picker comes at once; the same file again is refused
        shadowOf(main).clickMenuItem(R.id.action_import);
        pick(main, Uri.fromFile(clip), 2);
        // The same name in the same mood is refused with a toast and adds no row.
        assertEquals("This video already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SugarRecord.count(VideoData.class));

        // a document named without an extension keeps its name; one that can't be read is reported
        Uri holiday = Uri.parse("content://drive.example/document/holiday.mp4");
        // The resolver serves one byte for this URI and a cursor whose display name is Holiday,
        // with no extension; the copy is saved as Holiday.mp4.
        shadowOf(main.getContentResolver()).registerInputStream(holiday, new java.io.ByteArrayInputStream(new byte[]{7}));
        org.robolectric.fakes.RoboCursor name = new org.robolectric.fakes.RoboCursor();
        name.setColumnNames(Collections.singletonList(android.provider.OpenableColumns.DISPLAY_NAME));
        name.setResults(new Object[][]{{"Holiday"}});
        shadowOf(main.getContentResolver()).setCursor(holiday, name);
        shadowOf(main).clickMenuItem(R.id.action_import);
        pick(main, holiday, 2);
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(new File(copy.getParentFile(), "Holiday.mp4").toPath()));
        shadowOf(main).clickMenuItem(R.id.action_import);
        // No stream is registered for this URI, so reading it fails, the could-not-get message is
        // shown and the row count stays at 2.
        pick(main, Uri.parse("content://drive.example/document/gone.mp4"), 2);
        assertEquals(main.getString(R.string.message_video_get), ShadowToast.getTextOfLatestToast());
        assertEquals(2, SugarRecord.count(VideoData.class));
    }

    @Test
    public void syncDownloadsSavedVideoIntoItsMoodFolder() throws Exception {
        // 3000 bytes of 7, so a full download can be told apart from the 2000-byte and 10-byte
        // local files set up below.
        byte[] video = new byte[3000];
        Arrays.fill(video, (byte) 7);
        // Seeds Drive through the app's own helper, whose client goes to the local server the
        // property names.
        Drive.Files files = DriveServiceHelper.getGoogleDriveService(AppHost.app(), null, "DriveTest").files();
        // The Giype folder is created with Drive's folder MIME type, and the video is then created
        // inside it with its content.
        String folder = files.create(new com.google.api.services.drive.model.File().setName("Giype")
                .setMimeType("application/vnd.google-apps.folder")).execute().getId();
        String id = files.create(new com.google.api.services.drive.model.File().setName("Sunset.mp4")
                .setParents(Collections.singletonList(folder)), new ByteArrayContent("video/mp4", video)).execute().getId();
        SaveData entry = new SaveData();
        entry.setFileId(id);
        entry.setFileName("Sunset");
        entry.setMood("Calm");
        entry.setTime("1");
        // The entry is stored with the Drive file id as its key, the same way the upload tests
        // find uploaded entries.
        FirebaseDatabase.getInstance().getReference("giype").child(KEY).child(id).setValue(entry);
        // before it (keys in order): a local video whose Drive copy is gone, a local copy of another
        // size, an entry the server refuses to download (a folder)
        File calm = new File(new AppUtils(AppHost.app()).getFolderPath("Calm", "device"));
        calm.mkdirs();
        byte[] kept = new byte[2000];
        // Kept.mp4 exists locally as 2000 zero bytes while its entry names a Drive id that does
        // not exist; the last check shows the local file is left as it was.
        Files.write(new File(calm, "Kept.mp4").toPath(), kept);
        Files.write(new File(calm, "Old.mp4").toPath(), new byte[10]);
        // Old.mp4 is 10 bytes locally but 3000 on Drive.
        String old = files.create(new com.google.api.services.drive.model.File().setName("Old.mp4")
                .setParents(Collections.singletonList(folder)), new ByteArrayContent("video/mp4", video)).execute().getId();
        // None of these three cases may stop the sync, since Sunset is still expected to arrive
        // afterwards.
        saveEntry("1", "gone", "Kept");
        saveEntry("2", old, "Old");
        saveEntry("3", folder, "Folder");

        MainActivity main = startPaid();
        signIn(main); // the prompt that paying brings (initDriveSession): yes, then the sync starts
        GoogleDriveDownloadService service = runService(GoogleDriveDownloadService.class);
        runUntilStopped(service); // what the sync has done when it stops itself

        File file = new File(new AppUtils(main).getFolderPath("Calm", "device"), "Sunset.mp4");
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        VideoData row = SugarRecord.first(VideoData.class);
        assertEquals("Sunset", row.title);
        assertEquals("Calm", row.mood);
        assertEquals(file.getAbsolutePath(), row.filePath);
        // The downloaded row is marked STATUS_UPLOADED, and its file holds exactly the Drive
        // bytes.
        assertEquals(AppConstants.STATUS_UPLOADED, row.uploadStatus);
        assertArrayEquals(kept, Files.readAllBytes(new File(calm, "Kept.mp4").toPath()));
    }

    /**
     * Saves a Calm entry under the given key with the given Drive id and name, for the sync test's
     * prepared cases.
     */
    static void saveEntry(String key, String fileId, String name) {
        SaveData entry = new SaveData();
        entry.setFileId(fileId);
        entry.setFileName(name);
        entry.setMood("Calm");
        entry.setTime("1");
        FirebaseDatabase.getInstance().getReference("giype").child(KEY).child(key).setValue(entry);
    }

    /** Runs the main thread one task at a time until the service stops itself. */
    static void runUntilStopped(Service service) throws InterruptedException {
        // Unlike AppHost.waitUntil, this runs one posted task per pass and sleeps only while the
        // looper is empty, so work the service posts step by step runs as it arrives. It fails
        // after 20 seconds.
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!shadowOf(service).isStoppedBySelf()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
    }

    @Test
    public void galleryDeleteOfUploadedVideoRemovesItFromDrive() {
        VideoData beach = Videos.add("Beach", "Happy", System.currentTimeMillis());
        Videos.add("Rain", "Sad", System.currentTimeMillis());
        MainActivity main = startPaid();
        answerAlert(AlertDialog.BUTTON_NEGATIVE);
        uploadAll(main);
        String id = driveId("Beach.mp4");
        // Beach's entry is keyed by its Drive id.
        assertTrue(entries().containsKey(id));

        // the gallery made before the sign-in: Rain (the newest, row 0) leaves Drive too
        deleteInGallery(main, 0);
        // Deletion from Drive happens off the main thread, so the test waits until the server has
        // no Rain.mp4 left.
        AppHost.waitUntil(() -> driveId("Rain.mp4") == null);
        // Only Beach's entry is left.
        assertEquals(Collections.singleton(id), entries().keySet());

        // a later start of the app, signed in by now
        main = (MainActivity) AppHost.start();
        // Beach is now the only video, so it sits in row 0.
        RecyclerView gallery = deleteInGallery(main, 0);
        AppHost.waitUntil(() -> driveId("Beach.mp4") == null);
        // One delete removes the Drive file, the entry, the row and the local file, and it empties
        // the gallery list.
        assertTrue(entries().isEmpty());
        assertNull(SugarRecord.findById(VideoData.class, beach.getId()));
        assertFalse(new File(beach.filePath).exists());
        assertEquals(0, gallery.getAdapter().getItemCount());
    }

    /** Deletes the gallery row at the position through its menu and confirmation. */
    static RecyclerView deleteInGallery(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppHost.idle();
        RecyclerView gallery = main.findViewById(R.id.recyclerViewVideoGallery);
        AppHost.click(gallery.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageViewMore));
        // The first item of the row's popup menu is the delete action, and its confirmation is
        // accepted with the OK button.
        Videos.choosePopupItem(0);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk));
        return gallery;
    }

    @Test
    public void galleryDeleteOfUploadedVideoWithoutEntryLeavesLaterBackupsAlone() {
        // uploaded once; its entry is gone already (deleted on another device)
        VideoData beach = Videos.add("Beach", "Happy", System.currentTimeMillis());
        // Marked uploaded, though it has neither a Drive file nor an entry.
        beach.uploadStatus = AppConstants.STATUS_UPLOADED;
        beach.save();
        Videos.add("Rain", "Sad", System.currentTimeMillis());
        MainActivity main = startPaid();
        answerAlert(AlertDialog.BUTTON_NEGATIVE);
        // Beach was added before Rain, so it is the older row, at position 1.
        RecyclerView gallery = deleteInGallery(main, 1);
        assertNull(SugarRecord.findById(VideoData.class, beach.getId()));
        assertEquals(1, gallery.getAdapter().getItemCount());

        // a later backup of another device under the same (date) name stays
        SaveData entry = new SaveData();
        entry.setFileName("Beach");
        entry.setMood("Calm");
        // An entry with the same file name that arrives after the delete must survive, and no
        // gallery row may appear for it.
        FirebaseDatabase.getInstance().getReference("giype").child(KEY).child("beach2").setValue(entry);
        AppHost.idle();
        assertEquals(Collections.singleton("beach2"), entries().keySet());
        assertEquals(1, gallery.getAdapter().getItemCount());
    }

    @Test
    public void galleryDeleteOfUploadedVideoRemovesOnlyItsOwnBackup() {
        // the same title in two moods, both backed up
        for (String mood : Arrays.asList("Happy", "Sad")) {
            VideoData party = Videos.add("Party", mood, System.currentTimeMillis());
            party.uploadStatus = AppConstants.STATUS_UPLOADED;
            party.save();
            SaveData entry = new SaveData();
            entry.setFileName("Party");
            entry.setMood(mood);
            // Sad's entry gets key a and Happy's gets key b, so the entry to remove is not simply
            // the first key for that name.
            FirebaseDatabase.getInstance().getReference("giype").child(KEY).child(mood.equals("Sad") ? "a" : "b").setValue(entry);
        }
        MainActivity main = startPaid();
        answerAlert(AlertDialog.BUTTON_NEGATIVE);
        deleteInGallery(main, 1); // the older row: Party in Happy
        AppHost.idle();
        // Only Sad's entry is left, so the delete matched both name and mood.
        assertEquals(Collections.singleton("a"), entries().keySet());
    }
}
