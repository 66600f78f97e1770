// Small working replacement of the cosmocalendar CalendarView: a 7-column grid of one month's
// days, a header to move between months, and single-day or range selection (across months).
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A header row: "<" ("Previous month"), the month and year, ">" ("Next month"). Each day is a
 * TextView whose text is the day number and whose tag is its Calendar at local midnight. Days
 * before the 1st are blank cells without a tag, so days line up by weekday.
 */
public class CalendarView extends GridLayout {
    /** Selection type for picking a start and an end day; any other type picks a single day. */
    public static final int SELECTION_TYPE_RANGE = 2;

    private static final int SELECTED_COLOR = 0xFF3F51B5;

    private final List<TextView> dayViews = new ArrayList<>();
    private final Calendar month = Calendar.getInstance();
    private int selectionType;
    private Calendar start;
    private Calendar end;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setColumnCount(7);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        showMonth();
    }

    /** Keeps the selection. */
    private void showMonth() {
        removeAllViews();
        dayViews.clear();
        monthButton("<", "Previous month", -1);
        cell(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()), 5);
        monthButton(">", "Next month", 1);
        int blanks = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            cell("", 1);
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            TextView view = cell(String.valueOf(d), 1);
            view.setTag(day);
            view.setOnClickListener(this::onDayClicked);
            dayViews.add(view);
        }
        refresh();
    }

    private void monthButton(String text, String description, int months) {
        TextView view = cell(text, 1);
        view.setContentDescription(description);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> {
            month.add(Calendar.MONTH, months);
            showMonth();
        });
    }

    private TextView cell(String text, int columns) {
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.BLACK);
        LayoutParams params = new LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, columns, 1f));
        params.width = 0;
        addView(view, params);
        return view;
    }

    /** {@link #SELECTION_TYPE_RANGE} for a range, anything else for a single day; clears the selection. */
    public void setSelectionType(int type) {
        selectionType = type;
        start = null;
        end = null;
        refresh();
    }

    /** Every day from start to end inclusive; only the start while no end is chosen; empty when none. */
    public List<Calendar> getSelectedDates() {
        List<Calendar> result = new ArrayList<>();
        if (start == null) {
            return result;
        }
        Calendar last = end == null ? start : end;
        Calendar day = (Calendar) start.clone();
        while (!day.after(last)) {
            result.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return result;
    }

    private void onDayClicked(View view) {
        Calendar day = (Calendar) view.getTag();
        if (selectionType != SELECTION_TYPE_RANGE || start == null || end != null) {
            start = day;
            end = null;
        } else if (day.before(start)) {
            end = start;
            start = day;
        } else {
            end = day;
        }
        refresh();
    }

    private void refresh() {
        Calendar last = end == null ? start : end;
        for (TextView view : dayViews) {
            Calendar day = (Calendar) view.getTag();
            boolean selected = start != null && !day.before(start) && !day.after(last);
            view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            view.setTextColor(selected ? Color.WHITE : Color.BLACK);
        }
    }
}
