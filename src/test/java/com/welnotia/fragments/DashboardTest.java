/*
 * Drives the dashboard inside MainActivity through Robolectric: videos are added with moods and
 * times, the main screen is started, and the assertions read the statistics each page shows. The
 * helpers find the DashboardFragment among the activity's fragments and a FilterFragment page by
 * its position among the dashboard's child fragments. Later pages are selected through their tab,
 * and the looper is idled before they are looked up. Pages 0 to 2 cover today, seven days and
 * thirty days, page 3 a range picked in the calendar dialog, and the last test works the menu
 * items.
 */
package com.welnotia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.tabs.TabLayout;
import com.welnotia.AppHost;
import com.welnotia.AppTest;
import com.welnotia.R;
import com.welnotia.Videos;
import com.welnotia.activities.AboutUsActivity;
import com.welnotia.activities.MainActivity;
import com.welnotia.data.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** The dashboard's statistics pages and its menu. */
public class DashboardTest extends AppTest {

    /**
     * Fails the test rather than returning null when the activity holds no dashboard.
     */
    static DashboardFragment dashboard(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof DashboardFragment) return (DashboardFragment) fragment;
        throw new AssertionError("no dashboard");
    }

    /**
     * Matches on the page's position field, since several FilterFragment pages live under the same
     * child fragment manager.
     */
    static FilterFragment page(DashboardFragment dashboard, int position) {
        for (Fragment fragment : dashboard.getChildFragmentManager().getFragments())
            if (fragment instanceof FilterFragment && ((FilterFragment) fragment).position == position)
                return (FilterFragment) fragment;
        throw new AssertionError("no page " + position);
    }

    static void selectPage(DashboardFragment dashboard, int position) {
        // Idling lets the tab change create and fill the page before it is looked up.
        dashboard.tabLayoutDashBoard.getTabAt(position).select();
        AppHost.idle();
    }

    /** 10:00 on the day that many days from today. */
    static long at10(int days) {
        // The day's start from AppUtils plus ten hours, so each video lands mid-day, clear of both
        // day boundaries.
        return new AppUtils(AppHost.app()).getDayStartMillis(days) + 10 * 60 * 60 * 1000L;
    }

    @Test
    public void pagesShowMoodStatistics() {
        // Today holds 3 Happy and 1 Sad, three days back 2 Calm, twenty days back 1 Sad; the
        // seven-day page therefore sees 6 videos and the thirty-day page 7.
        for (int i = 0; i < 3; i++) Videos.add("h" + i, "Happy", at10(0));
        Videos.add("s0", "Sad", at10(0));
        Videos.add("c0", "Calm", at10(-3));
        Videos.add("c1", "Calm", at10(-3));
        Videos.add("s1", "Sad", at10(-20));
        MainActivity main = AppHost.startMain();
        DashboardFragment dashboard = dashboard(main);

        FilterFragment today = page(dashboard, 0);
        // Today: Happy is 3 of 4 = 75.00% and Sad 1 of 4 = 25%; the chart has one slice per mood,
        // and both the chart and the list put Sad second.
        assertEquals(main.getString(R.string.message_mood_today, "Happy", "75.00%"), today.textViewMood.getText().toString());
        PieDataSet slices = today.pieChart.getData().getDataSet();
        assertEquals(2, slices.getEntryCount());
        assertEquals("Sad", slices.getEntryForIndex(1).getLabel());
        assertEquals(25f, slices.getEntryForIndex(1).getValue(), 0.01f);
        View sadRow = today.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", ((TextView) sadRow.findViewById(R.id.textViewVideosCount)).getText().toString());
        assertEquals("25.00%", ((TextView) sadRow.findViewById(R.id.textViewPercentageCount)).getText().toString());
        // The dashboard's totals follow the selected page: 4 videos and 2 moods for today.
        assertEquals("4", dashboard.textViewVideo.getText().toString());
        assertEquals("2", dashboard.textViewMoods.getText().toString());

        selectPage(dashboard, 1);
        FilterFragment week = page(dashboard, 1);
        // Seven days: Happy is 3 of 6 = 50.00%, across the three moods Happy, Sad and Calm.
        assertEquals(main.getString(R.string.message_mood_seven_thirty_day, 7, "Happy", "50.00%"), week.textViewMood.getText().toString());
        assertEquals(2, week.recyclerViewMood.getAdapter().getItemCount());
        assertEquals("6", dashboard.textViewVideo.getText().toString());
        assertEquals("3", dashboard.textViewMoods.getText().toString());

        selectPage(dashboard, 2);
        // Thirty days adds the Sad video from twenty days back: Happy is 3 of 7 = 42.86%.
        assertEquals(main.getString(R.string.message_mood_seven_thirty_day, 30, "Happy", "42.86%"), page(dashboard, 2).textViewMood.getText().toString());
        assertEquals("7", dashboard.textViewVideo.getText().toString());

        // away to the gallery and back: the pages' views are made anew, with their lists
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        AppHost.idle();
        tabs.getTabAt(0).select();
        AppHost.idle();
        // Still the two rows, Happy and Sad, that the page showed before leaving.
        assertEquals(2, page(dashboard, 0).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void customRangeComesFromCalendarDialog() {
        // The first day of the previous month at 10:00 falls only inside the custom range, which
        // runs from that day to today.
        Calendar first = today();
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        Videos.add("c0", "Calm", first.getTimeInMillis() + 10 * 60 * 60 * 1000L);
        for (int i = 0; i < 3; i++) Videos.add("h" + i, "Happy", at10(0));
        Videos.add("s0", "Sad", at10(0));
        MainActivity main = AppHost.startMain();
        DashboardFragment dashboard = dashboard(main);
        selectPage(dashboard, 3);
        FilterFragment custom = page(dashboard, 3);

        // from the 1st of the previous month to today
        CalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        // The calendar opens on the current month, and the month buttons are found by their
        // content descriptions; findViewWithTag compares with equals, so each Calendar passed must
        // sit at local midnight like the calendar's own day tags.
        AppHost.click(monthButton(calendar, "Previous month"));
        AppHost.click(calendar.findViewWithTag(first));
        AppHost.click(monthButton(calendar, "Next month"));
        AppHost.click(calendar.findViewWithTag(today()));
        // Done hands the picked range over; idling lets the page redraw before the checks.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_done));
        AppHost.idle();

        AppUtils utils = new AppUtils(main);
        String from = utils.formatDate(first.getTimeInMillis());
        String to = utils.formatDate(System.currentTimeMillis());
        assertEquals(from + " - " + to, dashboard.textViewTime.getText().toString());
        // Range totals are 1 Calm, 3 Happy and 1 Sad, so Happy is 3 of 5 = 60.00% and three moods
        // show.
        assertEquals(main.getString(R.string.message_mood_custom_day, from, to, "Happy", "60.00%"), custom.textViewMood.getText().toString());
        assertEquals(View.VISIBLE, custom.relativeMain.getVisibility());
        assertEquals("5", dashboard.textViewVideo.getText().toString());
        assertEquals("3", dashboard.textViewMoods.getText().toString());

        // a range without videos shows the no-data view
        main.onRangeSelected(dayAfter(2), dayAfter(2));
        AppHost.idle();
        assertEquals(View.VISIBLE, custom.relativeNoData.getVisibility());
        assertEquals(View.GONE, custom.relativeMain.getVisibility());

        // a video at 23:30 on the last day counts
        Calendar late = dayAfter(3);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 30);
        Videos.add("s1", "Sad", late.getTimeInMillis());
        // Start and end are both that day's midnight, yet the 23:30 video counts, so the end
        // covers the whole last day.
        main.onRangeSelected(dayAfter(3), dayAfter(3));
        AppHost.idle();
        assertEquals("1", dashboard.textViewVideo.getText().toString());
    }

    /**
     * Returns the first view whose content description matches; with no match, get(0) throws and
     * fails the test.
     */
    static View monthButton(CalendarView calendar, String description) {
        ArrayList<View> found = new ArrayList<>();
        calendar.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    static Calendar today() {
        return dayAfter(0);
    }

    /**
     * Local midnight of the day the given number of days from today, in the same form as the
     * calendar's day tags.
     */
    static Calendar dayAfter(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    @Test
    public void menuSharesAppOpensAboutRateAndPro() {
        MainActivity main = AppHost.startMain();
        shadowOf(main).clickMenuItem(R.id.nav_share);
        // The test polls until an activity has been started rather than reading it straight after
        // the click.
        AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.message_share_app)));
        // The shared image goes as a stream Uri whose path ends in Video_Diary.png.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/Video_Diary.png"));

        shadowOf(main).clickMenuItem(R.id.nave_about);
        AboutUsActivity about = AppHost.launch(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.about_app), ((TextView) about.findViewById(R.id.textViewAboutTitle)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.nave_rate);
        // Rate opens the store page for the app's package.
        assertEquals("market://details?id=com.welnotia", shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.action_pro);
        // Without an initialized billing client the pro item only shows a toast and stays visible;
        // saving a paid status hides it once the looper runs.
        assertEquals(main.getString(R.string.billing_not_initialized), ShadowToast.getTextOfLatestToast());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_pro).isVisible());
        main.saveProStatus(true, "token");
        AppHost.idle();
        assertFalse(toolbar.getMenu().findItem(R.id.action_pro).isVisible());
    }
}
