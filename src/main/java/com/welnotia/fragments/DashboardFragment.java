/*
 * Dashboard page showing video and mood counts for a chosen period, with tabs over a nested pager
 * of four filter pages. onCreateView binds views, registers with the host MainActivity, builds the
 * filter pager and links it to the tabs. Selecting a tab runs updateStats, which fills the
 * counters from static fields and, on the custom tab, opens a DateRangeDialog. The chosen range
 * comes back through setDateRange, which forwards it to the filter pager and relabels the period.
 */
package com.welnotia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.welnotia.R;
import com.welnotia.activities.AboutUsActivity;
import com.welnotia.activities.MainActivity;
import com.welnotia.adapters.FilterPagerAdapter;
import com.welnotia.data.AppUtils;
import com.welnotia.data.DateRangeDialog;
import com.welnotia.interfaces.RefreshListener;
import com.welnotia.models.StatusViewModel;

import java.util.Objects;

public class DashboardFragment extends Fragment implements RefreshListener {
    @BindView(R.id.tabLayoutDashBoard)
    public TabLayout tabLayoutDashBoard;
    @BindView(R.id.viewPagerDashBoard)
    public ViewPager viewPagerDashBoard;
    @BindView(R.id.textViewMoods)
    public TextView textViewMoods;
    @BindView(R.id.textViewVideo)
    public TextView textViewVideo;
    @BindView(R.id.textViewTime)
    public TextView textViewTime;

    /**
     * Counts per period, shared by every instance; this class only reads them, in updateStats.
     */
    public static int todayVideoCount, weekVideoCount, monthVideoCount, customVideoCount;
    public static int todayMoodCount, weekMoodCount, monthMoodCount, customMoodCount;
    private Unbinder unbinder;
    private FilterPagerAdapter filterPagerAdapter;
    private AppUtils appUtils;
    MenuItem proMenuItem;
    /**
     * Keeps the range dialog from reopening while the custom tab stays selected; cleared when
     * another tab is selected.
     */
    private boolean customRangeShown = false;
    private StatusViewModel statusModel;


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        proMenuItem = menu.findItem(R.id.action_pro);
        // appUtils is set in onCreateView, so this relies on the view existing before the menu is
        // prepared.
        if (appUtils.isPro()) {
            proMenuItem.setVisible(false);
        } else {
            proMenuItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Positions 0 to 3 match the filter tabs; any other position changes nothing. The custom tab
     * leaves the period label alone, since setDateRange writes it once a range is picked.
     */
    public void updateStats(int position) {
        if (position == 0) {

            textViewVideo.setText(String.valueOf(todayVideoCount));
            textViewTime.setText(getString(R.string.today));
            textViewMoods.setText(String.valueOf(todayMoodCount));
        } else if (position == 1) {
            textViewVideo.setText(String.valueOf(weekVideoCount));
            textViewTime.setText(getString(R.string.last_7_days));
            textViewMoods.setText(String.valueOf(weekMoodCount));
        } else if (position == 2) {
            textViewVideo.setText(String.valueOf(monthVideoCount));
            textViewTime.setText(getString(R.string.last_30_days));
            textViewMoods.setText(String.valueOf(monthMoodCount));
        } else if (position == 3) {
            textViewVideo.setText(String.valueOf(customVideoCount));
            textViewMoods.setText(String.valueOf(customMoodCount));
            if (!customRangeShown) {
                customRangeShown = true;
                // Needs an attached context; if getContext() returns null this throws at once.
                DateRangeDialog dateRangeDialog = new DateRangeDialog(Objects.requireNonNull(getContext()));
                dateRangeDialog.show();
            }
        }

    }

    public void setDateRange(long startMillis, long endMillis) {
        if (filterPagerAdapter != null) {
            filterPagerAdapter.setDateRange(startMillis, endMillis);
            // notifyDataSetChanged makes the pager call getItemPosition on each page, which is
            // where the custom page receives the new range.
            filterPagerAdapter.notifyDataSetChanged();
        }
        // The label is the two formatDate results joined by a spaced dash. It is set even when no
        // adapter exists yet.
        textViewTime.setText(String.format("%s - %s", appUtils.formatDate(startMillis), appUtils.formatDate(endMillis)));
    }

    public void initPagerAdapter() {
        try {
            // Each call builds a new adapter. This runs from onCreateView, from setUserVisibleHint
            // and through MainPagerAdapter.refreshDashboard.
            filterPagerAdapter = new FilterPagerAdapter(getChildFragmentManager(), 4, new Bundle(), getActivity());
            viewPagerDashBoard.setAdapter(filterPagerAdapter);
            // A limit of 4 keeps all four filter pages alive, so switching tabs does not rebuild
            // them.
            viewPagerDashBoard.setOffscreenPageLimit(4);
        } catch (Exception e) {
            // setUserVisibleHint can arrive before onCreateView binds viewPagerDashBoard; the
            // resulting exception is caught and printed here.
            e.printStackTrace();
        }

    }

    @Override
    public void refresh() {
        if (filterPagerAdapter != null) filterPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        setHasOptionsMenu(true);
        unbinder = ButterKnife.bind(this, rootView);
        // These casts require the host activity to be MainActivity. setVideoListener registers
        // this fragment so the activity can call refresh.
        statusModel = ((MainActivity) getContext()).proViewModel;
        ((MainActivity) Objects.requireNonNull(getActivity())).counter = 1;
        ((MainActivity) Objects.requireNonNull(getActivity())).setVideoListener(this);
        appUtils = new AppUtils(getActivity());
        initPagerAdapter();
        // Must follow initPagerAdapter so the tabs take their titles from the filter adapter.
        tabLayoutDashBoard.setupWithViewPager(viewPagerDashBoard);
        tabLayoutDashBoard.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerDashBoard) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // the custom range dialog may open again only while the custom tab stays selected
                customRangeShown = customRangeShown && tab.getPosition() == 3;
                // Trace: selecting tab 3 sets the flag and opens the dialog. Selecting tab 1
                // clears the flag, so returning to tab 3 opens the dialog again.
                updateStats(tab.getPosition());
            }
        });
        statusModel.getStatus().observe(getViewLifecycleOwner(), integer -> {
            // Only status 1 re-evaluates pro visibility, and only after onPrepareOptionsMenu has
            // stored the menu item.
            if (integer == 1) {
                if (proMenuItem != null)
                    if (appUtils.isPro()) proMenuItem.setVisible(false);
                    else
                    proMenuItem.setVisible(true);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null, so updateStats and setDateRange need a
        // live view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            appUtils.shareApp(getActivity());

        } else if (id == R.id.nave_about) {

            Intent myIntent = new Intent(getActivity(), AboutUsActivity.class);
            myIntent.putExtra("title", getString(R.string.about_app));
            myIntent.putExtra("db", "about");
            myIntent.putExtra("which", "2");
            startActivity(myIntent);


        } else if (id == R.id.nave_rate) {
            appUtils.openPlayStore();
        } else if (id == R.id.action_pro) {
            try {
                ((MainActivity) Objects.requireNonNull(getActivity())).startPurchase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Returning true marks every item as handled, including ids not listed above.
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initPagerAdapter();
        }
    }
}
