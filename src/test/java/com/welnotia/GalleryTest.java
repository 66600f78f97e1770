/*
 * Robolectric tests of the gallery tab. Each test seeds videos with Videos.add, and openGallery
 * then starts MainActivity on its second tab. The tests drive the list, the mood spinner, the
 * toolbar search, each row's popup menu and the play button. They check the row count, titles, the
 * total label, files on disk, database rows and the started intents.
 */
package com.welnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.orm.SugarRecord;
import com.welnotia.activities.MainActivity;
import com.welnotia.activities.VideoPlayerActivity;
import com.welnotia.data.AppUtils;

import dbmodel.VideoData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The gallery, its row menu and playing a video. */
public class GalleryTest extends AppTest {

    /**
     * Selecting tab index 1 shows the gallery; the idle call lets that selection's work finish
     * before the caller reads the list or the count label.
     */
    static MainActivity openGallery() {
        MainActivity main = AppHost.startMain();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppHost.idle();
        return main;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this only
     * works for rows on screen; otherwise the chained call throws a NullPointerException.
     */
    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textViewTitleVideoGallery)).getText().toString();
    }

    @Test
    public void galleryListsFiltersAndSearchesVideos() {
        // Beach is stamped a day before now, while Rain and Old share the current time; the date
        // search at the end relies on that split.
        long now = System.currentTimeMillis();
        Videos.add("Beach", "Happy", now - Videos.DAY);
        Videos.add("Rain", "Sad", now);
        // Old is saved under the mood name "Anger", and the gallery is expected to rewrite it when
        // it opens.
        VideoData legacy = Videos.add("Old", "Anger", now);
        MainActivity main = openGallery();
        RecyclerView list = main.findViewById(R.id.recyclerViewVideoGallery);
        TextView count = main.findViewById(R.id.textViewTotalVideosGallery);

        // All three rows are listed, and the row added last, Old, is expected at position 0.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Old", title(list, 0));
        assertEquals("Total videos: 3", count.getText().toString());
        // the legacy mood name and its folder are migrated
        legacy = SugarRecord.findById(VideoData.class, legacy.getId());
        assertEquals("Angry", legacy.mood);
        // The file must now sit in the Angry folder, so the migration moves the file as well as
        // renaming the mood.
        assertTrue(legacy.filePath.contains("/Angry/Old.mp4"));
        assertTrue(new File(legacy.filePath).exists());

        AppCompatSpinner spinner = main.findViewById(R.id.spinnerMood);
        // Spinner position 2 is the "Sad" entry, so only Rain, the single Sad video, stays in the
        // list.
        spinner.setSelection(2);
        AppHost.idle();
        assertEquals("Sad", spinner.getSelectedItem());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rain", title(list, 0));

        // Putting the spinner back at position 0 lets the searches below run over all three videos
        // again.
        spinner.setSelection(0);
        AppHost.idle();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The query "bea" finds "Beach", so title matching ignores case and accepts a partial
        // title; the total label follows the filtered list and shows 1.
        search.setQuery("bea", true);
        AppHost.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Beach", title(list, 0));
        assertEquals("Total videos: 1", count.getText().toString());
        // The search also matches the formatted date: today's date, made with the same formatDate
        // that Videos.add stored, matches Rain and Old but not Beach from a day earlier, so 2 rows
        // remain.
        search.setQuery(new AppUtils(main).formatDate(now), true);
        AppHost.idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void lockedGalleryShowsLockPanel() {
        Videos.add("Beach", "Happy", System.currentTimeMillis());
        // The pin lock is saved before the main window starts, so the gallery is built already
        // locked.
        new AppUtils(AppHost.app()).saveLockMode("pin", 1234);
        MainActivity main = openGallery();
        // Although one video exists, the locked gallery shows the no-data panel with the locked
        // message and the materialPro view instead of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeNoData).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.materialPro).getVisibility());
        assertEquals(main.getString(R.string.message_gallery_locked), ((TextView) main.findViewById(R.id.textViewNoVideoRecord)).getText().toString());
    }

    @Test
    public void rowMenuDeletesAndSharesVideo() {
        long now = System.currentTimeMillis();
        // Both videos share one time stamp; the share URI below shows that position 1 holds Beach
        // and position 0 holds Rain.
        VideoData kept = Videos.add("Beach", "Happy", now);
        VideoData gone = Videos.add("Rain", "Sad", now);
        MainActivity main = openGallery();
        RecyclerView list = main.findViewById(R.id.recyclerViewVideoGallery);

        AppHost.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewMore));
        // Popup item 1 is share, which sends the file as an ACTION_SEND of type video/mp4.
        Videos.choosePopupItem(1);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's own authority that ends in the mood folder
        // and file name, not a raw file path.
        assertTrue(stream.toString().startsWith("content://com.welnotia/") && stream.toString().endsWith("/Happy/Beach.mp4"));

        AppHost.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewMore));
        // Popup item 0 is delete, which first opens a confirmation dialog; nothing is removed
        // until its OK button is pressed.
        Videos.choosePopupItem(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppHost.click(confirm.findViewById(R.id.buttonOk));
        // Confirming deletes both the file and the database row of the chosen video only, and the
        // list and total label drop to one.
        assertFalse(new File(gone.filePath).exists());
        assertEquals(null, SugarRecord.findById(VideoData.class, gone.getId()));
        assertTrue(new File(kept.filePath).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Total videos: 1", ((TextView) main.findViewById(R.id.textViewTotalVideosGallery)).getText().toString());
    }

    @Test
    public void rowOpensPlayerAfterInterstitial() {
        VideoData video = Videos.add("Beach", "Happy", System.currentTimeMillis());
        MainActivity main = openGallery();
        RecyclerView list = main.findViewById(R.id.recyclerViewVideoGallery);
        // Tapping the row's play view starts VideoPlayerActivity with the file path as "videoUrl"
        // and the title as "videoTitle".
        AppHost.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.materialPlay));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.filePath, play.getStringExtra("videoUrl"));
        assertEquals("Beach", play.getStringExtra("videoTitle"));
        // Launching the captured intent also runs the player's own start-up with these extras.
        AppHost.launch(play);
    }
}
