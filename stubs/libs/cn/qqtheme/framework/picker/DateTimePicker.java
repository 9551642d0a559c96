/*
 * Shows an AlertDialog of five NumberPicker wheels (years from the range start to its end, month,
 * day 1 to 31, hour, minute), each preset to the selected values clamped to its range. On confirm,
 * the pick is checked against the date range and the start time, and only a pick in range is
 * stored and sent to the listener, zero-padded.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Stand-in for the picker library's DateTimePicker (year-month-day plus 24-hour hour and minute):
 * a dialog of five number wheels. The picked values reach the listener zero-padded ("07").
 */
public class DateTimePicker {

    private final Activity activity;
    private int startYear = 1970, startMonth = 1, startDay = 1, endYear = 9999, endMonth = 12, endDay = 31;
    private int startHour, startMinute;
    private int[] selected = {1970, 1, 1, 0, 0};
    private OnYearMonthDayTimePickListener listener;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    public DateTimePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        final NumberPicker[] pickers = {
                wheel(wheels, startYear, endYear, selected[0]),
                wheel(wheels, 1, 12, selected[1]),
                wheel(wheels, 1, 31, selected[2]),
                wheel(wheels, 0, 23, selected[3]),
                wheel(wheels, 0, 59, selected[4])};
        new AlertDialog.Builder(activity)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] v = new int[5];
                        for (int i = 0; i < 5; i++) {
                            v[i] = pickers[i].getValue();
                        }
                        if (!inRange(v)) {
                            return;
                        }
                        selected = v;
                        if (listener != null) {
                            listener.onDateTimePicked(String.valueOf(v[0]), pad(v[1]), pad(v[2]), pad(v[3]), pad(v[4]));
                        }
                    }
                })
                .show();
    }

    /** The date must lie in the date range, and on the first day the time may not precede the time range start. */
    private boolean inRange(int[] v) {
        int date = v[0] * 10000 + v[1] * 100 + v[2];
        int start = startYear * 10000 + startMonth * 100 + startDay;
        if (date < start || date > endYear * 10000 + endMonth * 100 + endDay) {
            return false;
        }
        return date > start || v[3] * 60 + v[4] >= startHour * 60 + startMinute;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
