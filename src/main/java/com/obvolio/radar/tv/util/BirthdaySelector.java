/*
 * Builds a horizontal birthday picker out of three NumberPickers (month, day, year) created in
 * code, and reports the chosen date as a "Month,day,year" string. Each picker's change listener
 * stores its value as text in a shared field and then posts an empty message to the handler. The
 * handler joins the three fields and passes the result to the registered listener. The other
 * constructors end in the three-argument one, where field initializers, including the handler, run
 * before init() adds the pickers, sets their ranges and defaults, and recolors their dividers
 * through reflection.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * 生日选择控件
 *
 */
public class BirthdaySelector extends LinearLayout {


    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    /**
     * Value i of the month picker shows entry i of this array, and monthValue takes that entry;
     * its twelve names match the picker's range 0 to 11.
     */
    private String[] months= { "January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October",
            "November", "December" };
    private NumberPicker yearPicker;
    /**
     * These text fields start at the defaults set in the init methods, and each picker's listener
     * overwrites its own field; the handler reads all three together, so a change to one picker
     * reports the other two at their last values.
     */
    private String monthValue;
    private String yearValue;
    private String dayValue;
    /**
     * May stay null, in which case the handler drops the result.
     */
    private BirthdaySelectListener listener;

    public BirthdaySelector(Context context) {
        this(context, null);
    }

    public interface BirthdaySelectListener{
        void onBirthdaySelected(String birthday);
    }

    public void setBirthdaySelectListener(BirthdaySelectListener listener){
        this.listener = listener;
    }

    public BirthdaySelector(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    // 格式: 月,日,年
    private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        // Runs on the looper of the thread that created the view, when the change message is
        // delivered, and reads the fields as they are then; for example month index 0, day 3 and
        // year 1990 give "January,3,1990".
        String birthday = monthValue + "," + dayValue + "," + yearValue;
        if(listener!=null){
            listener.onBirthdaySelected(birthday);
        }
    }
};
    private void initYearPicker() {
        yearPicker.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        yearPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
            }
        });
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                yearValue = ""+newVal;
                handler.obtainMessage().sendToTarget();
            }
        });
        // Years run from 1916 to 2003 and start at 2000.
        yearPicker.setMaxValue(2003);
        yearPicker.setMinValue(1916);
        yearPicker.setValue(2000);
        // NumberPicker.setValue does not call the change listener, so the starting value is stored
        // by hand; yearValue stays "2000" until the user moves this picker.
        yearValue = "2000";
    }

    /**
     * The other constructors delegate here, and init() runs only after super() and the field
     * initializers, so the handler and the months array exist before any listener is registered.
     */
    public BirthdaySelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.parseColor("#F7F7F7"));
        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        yearPicker = new NumberPicker(context);
        // With wrap_content widths, the weights 3, 1 and 2 split the remaining width in that
        // ratio, so the month column, which shows names, gets the largest share.
        monthPicker.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,3));
        dayPicker.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
        yearPicker.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,2));
        // Children are added left to right as month, day, year, the same order the reported string
        // uses.
        this.addView(monthPicker);
        this.addView(dayPicker);
        this.addView(yearPicker);
        initPickers();
    }

    private void initMonthPicker() {
        monthPicker.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        monthPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogUtil.log("debug_log", "BirthdaySelectoroldVal="+oldVal
                        +"  newVal="+newVal);
                // newVal is an index from 0 to 11 that selects the name directly; for example 7
                // gives "August".
                monthValue = months[newVal];
                handler.obtainMessage().sendToTarget();
            }
        });
        // The range must be set before setDisplayedValues, which needs an array of at least max -
        // min + 1 entries; twelve names fit 0 to 11 exactly.
        monthPicker.setMaxValue(11);
        monthPicker.setMinValue(0);
        monthPicker.setValue(7);
        monthPicker.setDisplayedValues(months);
        // Matches the index 7 chosen above, because setValue does not trigger the listener.
        monthValue = "August";
    }

    private void initPickers() {
        initDayPicker();
        initMonthPicker();
        initYearPicker();
        setDividerColor(monthPicker, Color.parseColor("#C6C6C6"));
        setDividerColor(dayPicker, Color.parseColor("#C6C6C6"));
        setDividerColor(yearPicker, Color.parseColor("#C6C6C6"));
    }

    private void initDayPicker() {
        dayPicker.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        dayPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogUtil.log("debug_log", "BirthdaySelectoroldVal="+oldVal
                        +"  newVal="+newVal);
                dayValue = ""+newVal;
                handler.obtainMessage().sendToTarget();
            }
        });
        // Days range from 1 to 31 and start at 15, and dayValue is set by hand for the same reason
        // as the other pickers.
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        dayPicker.setValue(15);
        dayValue = "15";
    }

    // 通过反射修改 NumberPicker 分割线颜色
    private void setDividerColor(NumberPicker picker, int color) {
        // Scans the fields NumberPicker declares for one named mSelectionDivider and puts a plain
        // ColorDrawable in its place; if no field has that name, the loop ends without changing
        // anything.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // The field is private, so it must be made accessible before set() can write it.
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    // Failures are printed and ignored, which leaves the default divider in place.
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops at the first match, since field names are unique within one class.
                break;
            }
        }
    }
}
