// Small working replacement of the cosmocalendar CalendarView: a 7-column grid of the current
// month's days with single-day or range selection.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each day is a TextView whose text is the day number and whose tag is its Calendar at local
 * midnight. Days before the 1st are blank cells without a tag, so days line up by weekday.
 */
public class CalendarView extends GridLayout {
    /** Selection type for picking a start and an end day; any other type picks a single day. */
    public static final int SELECTION_TYPE_RANGE = 2;

    private static final int SELECTED_COLOR = 0xFF3F51B5;

    private final List<TextView> dayViews = new ArrayList<>();
    private int selectionType;
    private Calendar start;
    private Calendar end;

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setColumnCount(7);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);

        int blanks = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            addView(new TextView(context), cellParams());
        }
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        for (int d = 1; d <= days; d++) {
            Calendar day = (Calendar) first.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            TextView view = new TextView(context);
            view.setText(String.valueOf(d));
            view.setTag(day);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(this::onDayClicked);
            dayViews.add(view);
            addView(view, cellParams());
        }
    }

    private static LayoutParams cellParams() {
        LayoutParams params = new LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        return params;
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
