/*
 * Shows mood statistics for one time window, chosen by the integer "position" argument, as a pie
 * chart, a list, a headline sentence and either a row of daily top moods or a single mood image.
 * onCreateView binds the views, opens AppUtils and finds the parent DashboardFragment, then
 * setupChart styles the chart and calls loadRangeForPosition, which turns the position into start
 * and end millis and calls loadMoods. loadMoods queries AppUtils, pushes counts into
 * DashboardFragment's static fields, rebuilds the chart through buildChartEntries and
 * setChartData, and switches between the main and no-data layouts. A caller can later pass new
 * bounds to refreshMoods, or zeros to reload the stored range.
 */
package com.welnotia.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.welnotia.R;
import com.welnotia.adapters.MoodAdapter;
import com.welnotia.adapters.MoodListAdapter;
import com.welnotia.data.AppUtils;

import dbmodel.MoodListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FilterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FilterFragment extends Fragment implements OnChartValueSelectedListener {


    @BindView(R.id.pieChart)
    PieChart pieChart;
    @BindView(R.id.recyclerViewFilter)
    RecyclerView recyclerView;
    @BindView(R.id.relativeNoDataFilter)
    RelativeLayout relativeNoData;

    @BindView(R.id.relativeMain)
    RelativeLayout relativeMain;

    @BindView(R.id.textViewNoDataFound)
    TextView textViewNoDataFound;

    @BindView(R.id.imageViewCommon)
    ImageView imageViewCommon;

    @BindView(R.id.recyclerViewMood)
    RecyclerView recyclerViewMood;

    @BindView(R.id.textViewMood)
    TextView textViewMood;

    private Unbinder unbinder;
    /**
     * Ten slice colors; setChartData appends one more, and the chart library picks a slice's color
     * by its index modulo the list size, so a twelfth mood reuses the first color.
     */
    final int[] chartColors = new int[]{
            Color.rgb(15, 157, 88),
            Color.rgb(244, 180, 0),
            Color.rgb(66, 133, 244),
            Color.rgb(0, 255, 255),
            Color.rgb(144, 238, 144),
            Color.rgb(127, 255, 212),
            Color.rgb(25, 25, 112),
            Color.rgb(148, 0, 211),
            Color.rgb(00, 206, 209),
            Color.rgb(220, 20, 60)
    };
    /**
     * Replaced on each loadMoods call; buildChartEntries reads this field rather than a parameter,
     * so it must be assigned before that call.
     */
    private ArrayList<MoodListModel> moodList = new ArrayList<>();
    DashboardFragment dashboardFragment;
    private MoodListAdapter moodListAdapter;
    private AppUtils diaryDatabase;
    /**
     * Set by loadRangeForPosition for positions 0 to 2 and reused by refreshMoods when it receives
     * zeros; for any other position both stay 0.
     */
    private long rangeStart, rangeEnd;
    /**
     * Selects the window (0, 1, 2, or 3 for bounds passed to loadMoods) and decides which
     * DashboardFragment statics and which headline string loadMoods uses.
     */
    public int position;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        // Binding must come first because setupChart and the load it triggers touch the bound
        // views; diaryDatabase and dashboardFragment are likewise set before setupChart, since
        // loadMoods uses both.
        unbinder = ButterKnife.bind(this, view);
        diaryDatabase = new AppUtils(getActivity());
        // The cast throws ClassCastException if the parent is another fragment type; with no
        // parent it yields null, which updateDashboardCounts checks.
        dashboardFragment = (DashboardFragment) getParentFragment();
        pieChart = view.findViewById(R.id.pieChart);
        setupChart();

        return view;
    }

    private void setupChart() {
        // Without arguments requireNonNull throws, the exception is logged and position keeps its
        // default of 0, so the fragment falls back to the today window.
        try {
            position = Objects.requireNonNull(getArguments()).getInt("position");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 15, 35, 25);
        pieChart.setDragDecelerationFrictionCoef(0.9f);

        pieChart.setCenterText(getString(R.string.app_name));
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // Both radii are percentages of the chart radius, leaving a translucent ring between 58
        // and 61.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        // Slice labels are hidden here and value text is switched off in setChartData, so the
        // legend is the only place mood names appear on the chart.
        pieChart.setDrawEntryLabels(false);
        // Loading runs last, so the listener, animation and legend settings are in place before
        // the first data arrives.
        loadRangeForPosition(position);

    }

    /**
     * The "position" key is read back in setupChart; the title is stored alongside it.
     */
    public static FilterFragment newInstance(int position, String title) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", title);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void setChartData(ArrayList<PieEntry> response) {
        // A null or empty list leaves whatever data the chart already had.
        if (response != null && response.size() > 0) {

            PieDataSet dataSet = new PieDataSet(response, "");
            dataSet.setDrawIcons(false);
            dataSet.setDrawValues(false);
            dataSet.setSliceSpace(2f);
            dataSet.setIconsOffset(new MPPointF(0f, 0f));
            dataSet.setSelectionShift(5f);


            // add a lot of colors

            ArrayList<Integer> colors = new ArrayList<>();
            for (int c : chartColors) colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);
            pieChart.setData(data);


            // undo all highlights
            pieChart.highlightValues(null);

            // setData replaced the old data and the highlight reset above stops an earlier
            // selection pointing at a slice index from it; invalidate then redraws.
            pieChart.invalidate();
        }




    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void buildChartEntries() {
        ArrayList<PieEntry> responses = new ArrayList<>();
        for (int count = 0; count < moodList.size(); count++) {
            // One slice per mood, sized by its videoPercentage and labelled by its mood, in the
            // order getMoodStatistics returned them.
            responses.add(new PieEntry(moodList.get(count).getVideoPercentage(), moodList.get(count).getMood()));

        }
        setChartData(responses);
    }

    private void loadRangeForPosition(int pos) {
        long start, end;
        // Example: position 1 starts at getDayStartMillis(-7) and ends at getDayStartMillis(1),
        // both offsets passed to the same helper. Any position other than 0 to 2 shows the no-data
        // panel and returns without loading, leaving bounds to be supplied through refreshMoods or
        // loadMoods.
        switch (pos) {
            case 0:
                start = diaryDatabase.getTodayStartMillis();
                break;
            case 1:
                start = diaryDatabase.getDayStartMillis(-7);

                break;
            case 2:
                start = diaryDatabase.getDayStartMillis(-30);
                break;
            default:
                relativeMain.setVisibility(View.GONE);
                relativeNoData.setVisibility(View.VISIBLE);
                return;
        }
        end = diaryDatabase.getDayStartMillis(1);
        rangeStart = start;
        rangeEnd = end;
        loadMoods(rangeStart, rangeEnd);
    }

    //set no data for video list
    private void setContentVisible(boolean hasData) {
        if (hasData) {
            relativeMain.setVisibility(View.VISIBLE);
            relativeNoData.setVisibility(View.GONE);
        } else {
            relativeMain.setVisibility(View.GONE);
            relativeNoData.setVisibility(View.VISIBLE);
            textViewNoDataFound.setText(getString(R.string.no_data_found_for_this_day_s));
        }

    }

    public void refreshMoods(long startTime, long endTime) {
        // Zero for both bounds means reuse the stored range, so a custom range of exactly (0, 0)
        // cannot be requested.
        if (startTime == 0 && endTime == 0) {
            startTime = rangeStart;
            endTime = rangeEnd;
        }
        loadMoods(startTime, endTime);
    }

    public void setMoodColumns(int dataSize) {
        // One column per item puts every daily mood in a single row; dataSize must be at least 1,
        // since GridLayoutManager rejects smaller span counts, and loadMoods only calls this with
        // a non-empty list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), dataSize);
        gridLayoutManager.setSpanCount(dataSize);
        recyclerViewMood.setLayoutManager(gridLayoutManager);
        recyclerViewMood.setNestedScrollingEnabled(false);
    }

    public void loadMoods(long fromTime, long toTime) {
        try {
            long startDate = fromTime;
            long endDate = toTime;

            // The no-data panel is hidden up front and setContentVisible decides the final state;
            // if an exception escapes the query it stays hidden.
            relativeNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            moodList = diaryDatabase.getMoodStatistics(startDate, endDate);
            if (moodList != null && moodList.size() > 0) {
                // The first row supplies the total video count and serves as the leading mood for
                // the image and headline; the number of rows is passed as the mood count.
                updateDashboardCounts(moodList.get(0).getTotalVideo(), moodList.size());
                buildChartEntries();
                // The adapter is created once per view and updated afterwards; onDestroyView nulls
                // it so a recreated RecyclerView gets a fresh adapter.
                if (moodListAdapter == null) {
                    moodListAdapter = new MoodListAdapter(moodList, getActivity());
                    recyclerView.setAdapter(moodListAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                } else {
                    moodListAdapter.setMoods(moodList);
                }
                if (position == 1) {
                    ArrayList<MoodListModel> tempCountList = new ArrayList<>();
                    // count runs 6 down to 0, so day offsets -6 to 0 cover seven days ending
                    // today, each queried for its top mood; days without data are skipped, so
                    // fewer than seven entries can result.
                    for (int count = 6; count >= 0; count--) {
                        endDate = diaryDatabase.getDayEndMillis(-count);
                        startDate = diaryDatabase.getDayStartMillis(-count);
                        ArrayList<MoodListModel> dailyList = diaryDatabase.getTopMood(startDate, endDate);
                        if (dailyList != null && dailyList.size() > 0) {
                            tempCountList.add(dailyList.get(0));
                        }

                    }
                    // After reversal the list starts with today (offset 0) and ends with offset
                    // -6.
                    Collections.reverse(tempCountList);
                    // If no day had data, the row and image keep whatever visibility they had
                    // before.
                    if (tempCountList.size() > 0) {
                        recyclerViewMood.setVisibility(View.VISIBLE);
                        imageViewCommon.setVisibility(View.GONE);
                        MoodAdapter moodAdapter = new MoodAdapter(tempCountList, getActivity());
                        recyclerViewMood.setAdapter(moodAdapter);
                        setMoodColumns(tempCountList.size());
                    }
                } else {
                    recyclerViewMood.setVisibility(View.GONE);
                    imageViewCommon.setVisibility(View.VISIBLE);
                    // Positions other than 1 show the leading mood's image, falling back to
                    // ic_happy if loading fails.
                    Glide.with(Objects.requireNonNull(getActivity()))
                            .load(diaryDatabase.getMoodImageResource(getActivity(), moodList.get(0).getMood()))
                            .error(R.drawable.ic_happy).into(imageViewCommon);
                }

                // Example: a videoPercentage of 42.5 is formatted under Locale.ENGLISH as "42.50",
                // so the decimal separator ignores the device locale, then becomes "42.50%".
                if (position == 0)
                    textViewMood.setText(getString(R.string.message_mood_today, moodList.get(0).getMood(), String.format("%s%%", String.format(Locale.ENGLISH, "%.2f", moodList.get(0).getVideoPercentage()))));
                if (position == 1)
                    textViewMood.setText(getString(R.string.message_mood_seven_thirty_day, 7, moodList.get(0).getMood(), String.format("%s%%", String.format(Locale.ENGLISH, "%.2f", moodList.get(0).getVideoPercentage()))));
                if (position == 2)
                    textViewMood.setText(getString(R.string.message_mood_seven_thirty_day, 30, moodList.get(0).getMood(), String.format("%s%%", String.format(Locale.ENGLISH, "%.2f", moodList.get(0).getVideoPercentage()))));
                // For position 3, startDate and endDate still equal fromTime and toTime, since
                // only the position 1 branch reassigns them.
                if (position == 3)
                    textViewMood.setText(getString(R.string.message_mood_custom_day, diaryDatabase.formatDate(startDate), diaryDatabase.formatDate(endDate), moodList.get(0).getMood(), String.format("%s%%", String.format(Locale.ENGLISH, "%.2f", moodList.get(0).getVideoPercentage()))));
                setContentVisible(true);
            } else {
                updateDashboardCounts(0, 0);
                setContentVisible(false);

            }
        } catch (Exception e) {
            // Counts are zeroed on any failure so the dashboard does not keep figures from an
            // earlier load.
            updateDashboardCounts(0, 0);
            e.printStackTrace();
        }


    }

    /**
     * Writes one pair of shared static fields on DashboardFragment per position; only position 0
     * also asks the parent to refresh its stats, and positions outside 0 to 3 change nothing.
     */
    public void updateDashboardCounts(int videoCount, int moodCount) {
        if (position == 0) {
            DashboardFragment.todayVideoCount = videoCount;
            DashboardFragment.todayMoodCount = moodCount;
            if(dashboardFragment!=null) {
                dashboardFragment.updateStats(0);
            }
        } else if (position == 1) {
            DashboardFragment.weekVideoCount = videoCount;
            DashboardFragment.weekMoodCount = moodCount;
        }else if (position == 2) {
            DashboardFragment.monthVideoCount = videoCount;
            DashboardFragment.monthMoodCount = moodCount;
        }else if (position == 3) {
            DashboardFragment.customVideoCount = videoCount;
            DashboardFragment.customMoodCount = moodCount;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls all bound view fields and throws if called a second time on the same
        // binding.
        if (unbinder != null)
            unbinder.unbind();
        moodListAdapter = null;
    }
}
