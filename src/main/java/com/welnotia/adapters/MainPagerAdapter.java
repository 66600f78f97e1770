/*
 * Holds the four top-level pages of the main screen (dashboard, gallery, settings and upload) and
 * routes calls from the host to them. All four fragments are created once in the constructor.
 * getItem hands back those same instances, re-applying the shared argument bundle each time. The
 * refresh, lock and dialog methods forward straight to the matching held fragment.
 */
package com.welnotia.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotia.R;
import com.welnotia.fragments.DashboardFragment;
import com.welnotia.fragments.DriveUploadFragment;
import com.welnotia.fragments.SettingFragment;
import com.welnotia.fragments.VideoGalleryFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;
    private Bundle args;
    private DashboardFragment dashboardFragment;
    private VideoGalleryFragment galleryFragment;
    private DriveUploadFragment uploadFragment;
    private SettingFragment settingFragment;
    private Activity activity;

    public MainPagerAdapter(FragmentManager fm, int count, Bundle args, Activity activity) {
        super(fm);
        this.pageCount = count;
        this.args = args;
        this.activity = activity;
        // Created eagerly so the forwarding methods have a target before the ViewPager asks for
        // any page; that is why setUploadState can call uploadFragment without a null check.
        dashboardFragment = new DashboardFragment();
        uploadFragment = new DriveUploadFragment();
        settingFragment = new SettingFragment();
        galleryFragment = new VideoGalleryFragment();

    }

    public void refreshSettings() {
        if (settingFragment == null) return;
        // Any exception from the settings page is printed and swallowed, so a failed UI refresh
        // never reaches the caller.
        try {
            settingFragment.updateSettingsUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title order (0 dashboard, 1 gallery, 2 settings, 3 upload) must match the order in
        // getItem.
        switch (position) {
            case 0:
                return activity.getString(R.string.dashboard);
            case 1:
                return activity.getString(R.string.gallery);
            case 2:
                return activity.getString(R.string.action_settings);
            case 3:
                return activity.getString(R.string.upload);
            default:
                return null;
        }
    }

    public void sendAskToSettings(String from) {
        if (settingFragment != null) {
            settingFragment.showSecurityQuestionsDialog("ask", from);
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                dashboardFragment.setArguments(args);
                return dashboardFragment;
            case 1:
                galleryFragment.setArguments(args);
                return galleryFragment;
            case 2:
                settingFragment.setArguments(args);
                return settingFragment;
            case 3:
                uploadFragment.setArguments(args);
                return uploadFragment;
            default:
                return null;
        }
    }

    /**
     * Rebuilds the dashboard's filter pager, then passes state 1 to the upload page.
     */
    public void refreshDashboard() {
        if (dashboardFragment != null) {
            dashboardFragment.initPagerAdapter();
        }
        setUploadState(1);
    }

    public void setUploadState(int state) {
        uploadFragment.handleModeChange(state);
    }

    /**
     * Forwards a custom range to the dashboard, which hands it to its filter pages and rewrites
     * its period label.
     */
    public void updateDashboardDates(long startMillis, long endMillis) {
        if (dashboardFragment != null) {
            dashboardFragment.setDateRange(startMillis, endMillis);
        }
    }

    public void refreshGallery() {
        if (galleryFragment != null) galleryFragment.refreshVideos();
    }

    public void lockSettings() {
        if (settingFragment != null) settingFragment.openPinActivity("lock");
    }

}
