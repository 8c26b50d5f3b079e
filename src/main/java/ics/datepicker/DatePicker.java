package ics.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

/**
 * The date picker of the ics.datepicker module (only its R class came with the project): the
 * platform DatePicker in spinner mode, reporting changes with itself as the picker.
 */
public class DatePicker extends FrameLayout {
    private final android.widget.DatePicker picker;

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A Holo-themed context makes the platform picker use its spinner mode on all versions.
        picker = new android.widget.DatePicker(
                new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
        picker.setCalendarViewShown(false);
        addView(picker);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
        picker.init(year, monthOfYear, dayOfMonth, new android.widget.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateChanged(DatePicker.this, y, m, d);
                }
            }
        });
    }

    public void setMaxDate(long maxDate) {
        picker.setMaxDate(maxDate);
    }
}
