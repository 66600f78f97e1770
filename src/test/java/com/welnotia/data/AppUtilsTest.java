/*
 * Checks three rules of AppUtils against the app built by AppHost: which drawable a mood name maps
 * to, when a PIN string matches the saved PIN, and how getMoodStatistics counts videos inside a
 * time range. Expected drawables are read from the moodsImage array by position, so the test
 * follows the array rather than fixed resource ids.
 */
package com.welnotia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;

import com.welnotia.AppHost;
import com.welnotia.AppTest;
import com.welnotia.R;
import com.welnotia.Videos;

import dbmodel.MoodListModel;

import org.junit.Test;

import java.util.List;

/** The rules the app rests on: mood images, the PIN check and the statistics' range. */
public class AppUtilsTest extends AppTest {

    /**
     * Resource id at the given position of the moodsImage array, or -1 when that entry holds no
     * resource.
     */
    static int moodImage(int position) {
        TypedArray images = AppHost.app().getResources().obtainTypedArray(R.array.moodsImage);
        return images.getResourceId(position, -1);
    }

    @Test
    public void moodImagesFallBackForUnknownAndLegacyNames() {
        AppUtils utils = new AppUtils(AppHost.app());
        assertEquals(moodImage(3), utils.getMoodImageResource(AppHost.app(), "Calm"));
        // An empty name and a name outside the list both fall back to position 0, while the legacy
        // name Anger still maps to position 26.
        assertEquals(moodImage(0), utils.getMoodImageResource(AppHost.app(), ""));
        assertEquals(moodImage(0), utils.getMoodImageResource(AppHost.app(), "Unknown"));
        assertEquals(moodImage(26), utils.getMoodImageResource(AppHost.app(), "Anger"));
    }

    @Test
    public void pinMatchesOnlyTheSavedNumber() {
        AppUtils utils = new AppUtils(AppHost.app());
        // Before any lock is saved no PIN matches; after 1234 is saved only that exact digit
        // string matches, and a non-numeric or null input is rejected.
        assertFalse(utils.checkPin("1234"));
        utils.saveLockMode("pin", 1234);
        assertTrue(utils.checkPin("1234"));
        assertFalse(utils.checkPin("1235"));
        assertFalse(utils.checkPin("12a4"));
        assertFalse(utils.checkPin(null));
        // other modes keep the saved PIN
        utils.saveLockMode("fingerprint", 0);
        assertTrue(utils.checkPin("1234"));
    }

    @Test
    public void statisticsIncludeBothEndsOfTheRange() {
        // Times 1000 and 3000 sit on the range's two ends and 3001 just past it, so three videos
        // count: Happy 2 of 3 = 66.67% and Sad 1 of 3 = 33.33%, with Happy listed first.
        Videos.add("a", "Happy", 1000);
        Videos.add("b", "Sad", 2000);
        Videos.add("c", "Happy", 3000);
        Videos.add("d", "Sad", 3001);
        List<MoodListModel> moods = new AppUtils(AppHost.app()).getMoodStatistics(1000, 3000);
        assertEquals(2, moods.size());
        assertEquals("Happy", moods.get(0).getMood());
        assertEquals(2, moods.get(0).getVideoCount());
        assertEquals(3, moods.get(0).getTotalVideo());
        assertEquals(66.67f, moods.get(0).getVideoPercentage(), 0.01f);
        assertEquals(33.33f, moods.get(1).getVideoPercentage(), 0.01f);
        // A range that holds no videos gives an empty list rather than rows with zero counts.
        assertTrue(new AppUtils(AppHost.app()).getMoodStatistics(4000, 5000).isEmpty());
    }
}
