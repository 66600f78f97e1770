/*
 * Supplies the four dashboard filter pages (today, last seven days, last thirty days, custom) as
 * FilterFragment instances with matching tab titles. The owner stores a custom range through
 * setDateRange and then calls notifyDataSetChanged. The ViewPager then calls getItemPosition for
 * each live page, which pushes the stored range into the custom page and a zero range into the
 * others.
 */
package com.welnotia.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotia.R;
import com.welnotia.fragments.FilterFragment;

public class FilterPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;
    /**
     * Start and end of the custom range in epoch milliseconds; both stay 0 until setDateRange
     * runs.
     */
    private long startMillis;
    private long endMillis;
    private Activity activity;

    public FilterPagerAdapter(FragmentManager fragmentManager, int count, Bundle args, Activity activity) {
        super(fragmentManager);
        this.pageCount = count;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        FilterFragment filterFragment = (FilterFragment) object;

        // Only page 3 gets the stored range. Returning the base result keeps each fragment in
        // place, so pages refresh their data instead of being replaced.
        if (filterFragment.position == 3) {
            filterFragment.refreshMoods(startMillis, endMillis);
        } else {
            filterFragment.refreshMoods(0L, 0L);
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.today);
            case 1:
                return activity.getString(R.string.last_seven_days);
            case 2:
                return activity.getString(R.string.last_thirty_days);
            case 3:
                return activity.getString(R.string.custom);
            default:
                return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FilterFragment.newInstance(0, activity.getString(R.string.today));
            case 1:
                return FilterFragment.newInstance(1, activity.getString(R.string.last_seven_days));
            case 2:
                return FilterFragment.newInstance(2, activity.getString(R.string.last_thirty_days));
            case 3:
                return FilterFragment.newInstance(3, activity.getString(R.string.custom));
            // Positions outside 0 to 3 yield no fragment.
            default:
                return null;
        }
    }

    public void setDateRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
