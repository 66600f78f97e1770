/*
 * Robolectric tests of MainActivity as it starts. They cover the tab labels, the gallery count
 * label, the banner container, the mood picker dialog and the background work at start-up. Values
 * under "version" and "apps" in the Firebase database are set before startMain, so the start-up
 * reads see them. The version test pair fixes how versions are compared, and the apps tests show
 * how the "apps" entries are cached into AppListModel rows and shown in the third tab.
 */
package com.welnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.orm.SugarRecord;
import com.welnotia.activities.MainActivity;

import dbmodel.AppListModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main window, with its background work (version check, "more apps"). */
public class MainWindowTest extends AppTest {

    @Test
    public void mainWindowShowsTabsBannerAndMoodPicker() {
        MainActivity main = AppHost.startMain();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        TextView count = main.findViewById(R.id.textViewTotalVideosGallery);
        // All four tabs carry an icon, but only the selected tab shows its text; the others show
        // an empty string.
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertNotNull(tabs.getTabAt(i).getIcon());
        assertEquals("Dashboard", tabs.getTabAt(0).getText());
        assertEquals("", tabs.getTabAt(1).getText());
        // The total-videos label belongs to the gallery tab: it is hidden on the dashboard and on
        // tab 2 and shown only while tab 1 is selected.
        assertEquals(View.GONE, count.getVisibility());

        tabs.getTabAt(1).select();
        AppHost.idle();
        assertEquals("Gallery", tabs.getTabAt(1).getText());
        assertEquals("", tabs.getTabAt(0).getText());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("Total videos: 0", count.getText().toString());
        tabs.getTabAt(2).select();
        AppHost.idle();
        assertEquals(View.GONE, count.getVisibility());

        // unpaid: the top banner sits in its container, shown once loaded
        LinearLayout banner = main.findViewById(R.id.linearBanner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The FAB opens a dialog whose list has one row for every entry of R.array.moods; the
        // second assertion fixes that array at 31 moods.
        AppHost.click(main.findViewById(R.id.fab));
        RecyclerView moods = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(main.getResources().getStringArray(R.array.moods).length, moods.getAdapter().getItemCount());
        assertEquals(31, moods.getAdapter().getItemCount());
    }

    @Test
    public void newerPublishedVersionOffersStorePage() {
        // Compared as text, "3.10.0" would sort before "3.2.8". This test expects 3.10.0 to count
        // as newer, and the next expects 3.2.8 not to, so each part of the version must be
        // compared as a number.
        FirebaseDatabase.getInstance().getReference("version").setValue("3.10.0");
        MainActivity main = AppHost.startMain();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_update), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the store page through a market: URI for the app's package.
        AppHost.click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.welnotia", store.getDataString());
    }

    @Test
    public void sameOrOlderPublishedVersionOffersNothing() {
        FirebaseDatabase.getInstance().getReference("version").setValue("3.2.8");
        AppHost.startMain();
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or some other dialog; only an AlertDialog would be the
        // update offer.
        assertTrue(latest == null || !(latest instanceof AlertDialog));
    }

    @Test
    public void offlineStartKeepsTheCachedApps() {
        // One cached app is stored while the database publishes a different one, to show which
        // source wins.
        new AppListModel("https://example.com/old.png", "https://example.com/old", "Old App").save();
        FirebaseDatabase.getInstance().getReference("apps").child("0").child("an").setValue("New App");
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start-up must leave the cached rows alone rather than clear them
        // or replace them with "New App".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.startMain();
        List<AppListModel> cached = SugarRecord.listAll(AppListModel.class);
        assertEquals(1, cached.size());
        assertEquals("Old App", cached.get(0).an);
    }

    @Test
    public void moreAppsAreCachedFromDatabaseAndShownInSettings() {
        Map<String, Object> app = new HashMap<>();
        app.put("an", "Step Counter");
        app.put("al", "https://example.com/step");
        app.put("ail", "https://example.com/step.png");
        // One app entry sits under "apps/0" with the keys an (name), al (link) and ail (image
        // link), the same field names AppListModel uses.
        FirebaseDatabase.getInstance().getReference("apps").child("0").setValue(app);
        MainActivity main = AppHost.startMain();

        List<AppListModel> cached = SugarRecord.listAll(AppListModel.class);
        assertEquals(1, cached.size());
        assertEquals("Step Counter", cached.get(0).an);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        AppHost.idle();
        RecyclerView apps = main.findViewById(R.id.recyclerViewApps);
        // The third tab lists the cached apps, one row each.
        assertEquals(1, apps.getAdapter().getItemCount());
        View row = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Step Counter", ((TextView) row.findViewById(R.id.textViewAppName)).getText().toString());
        // Tapping a row opens its al link; the null check that follows shows exactly one activity
        // was started.
        AppHost.click(row.findViewById(R.id.linearLayout));
        assertEquals("https://example.com/step", shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
