/*
 * Full-screen calendar dialog for picking a date range. onCreate inflates the layout, sets the
 * calendar's selection type and wires the done and cancel icons to onClick. Done reads the first
 * and last selected dates and hands them to the listener before dismissing. Cancel only dismisses.
 */
package com.welnotia.data;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.welnotia.R;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DateRangeDialog extends Dialog implements View.OnClickListener {
    public CalendarView calendarView;
    ImageView doneButton, cancelButton;
    Calendar startDate, endDate;
    Context context;

    DateRangeListener listener;

    public void setListener(DateRangeListener listener) {
        this.listener = listener;
    }

    /**
     * The context must implement DateRangeListener: the constructor casts it, and a mismatch
     * throws ClassCastException. setListener can replace the listener afterwards.
     */
    public DateRangeDialog(Context context) {
        super(context);
        this.context = context;
        listener = (DateRangeListener) context;
    }


    public interface DateRangeListener {
        void onRangeSelected(Calendar startDate, Calendar endDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done:

                try {
                    if (calendarView.getSelectedDates() != null) {
                        // The first and last entries of the selection bound the range. A single
                        // selected day gives equal start and end.
                        startDate = calendarView.getSelectedDates().get(0);
                        endDate = calendarView.getSelectedDates().get((calendarView.getSelectedDates().size()) - 1);
                        listener.onRangeSelected(startDate, endDate);

                    }
                    // An empty selection makes get(0) throw before this line; the catch prints it
                    // and the dialog stays open.
                    this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_cancel:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        calendarView = findViewById(R.id.calendar_view);
        doneButton = findViewById(R.id.iv_done);
        cancelButton = findViewById(R.id.iv_cancel);
        try {
            // If this throws, the error is printed and a short toast is shown. The buttons are
            // still wired below.
            calendarView.setSelectionType(2);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "select Data", Toast.LENGTH_SHORT).show();
        }
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
