/*
 * Test data helpers. add makes a video the way the app keeps one: a file named after the title in
 * the mood's folder on device storage, plus a saved VideoData row pointing at it. choosePopupItem
 * taps an entry of the popup menu currently on screen.
 */
package com.welnotia;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.welnotia.data.AppUtils;

import dbmodel.VideoData;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Test data: videos as the app keeps them (a file in the mood's folder and its row). */
public final class Videos {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long DAY = 24L * 60 * 60 * 1000;

    private Videos() {
    }

    public static VideoData add(String title, String mood, long timeStamp) {
        Context context = AppHost.app();
        AppUtils utils = new AppUtils(context);
        utils.getStorageRootPath("device");
        File file = new File(utils.getFolderPath(mood, "device"), title + ".mp4");
        try {
            // The file holds the title's bytes, so videos with different titles get different
            // contents.
            Files.write(file.toPath(), title.getBytes());
        } catch (IOException e) {
            // A write failure becomes an AssertionError, so the test fails at once instead of
            // running with a missing file.
            throw new AssertionError(e);
        }
        // The date text comes from the same formatDate the gallery search is checked against, and
        // the mood image is looked up for the given mood.
        VideoData row = new VideoData(title, mood, file.getAbsolutePath(), utils.formatDate(timeStamp), timeStamp,
                utils.getMoodImageResource(context, mood), false, 0);
        row.save();
        return row;
    }

    /** Chooses an item of the popup menu on screen, as a tap on it does. */
    public static void choosePopupItem(int position) {
        // The popup is taken to be the most recently added window, the last of the window
        // manager's views.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(AppHost.app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView items = find(windows.get(windows.size() - 1));
        // Passing the position as the id too mirrors a tap on that row; the idle call lets the
        // chosen action run.
        items.performItemClick(null, position, position);
        AppHost.idle();
    }

    /**
     * Depth-first search that returns the first ListView found or null; a null result makes
     * choosePopupItem throw.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
