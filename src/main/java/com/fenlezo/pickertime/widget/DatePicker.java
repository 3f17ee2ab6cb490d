/*
 * Shows a single non-cyclic wheel listing today and the following six days, built once from the
 * current Calendar when the view is created. Wheel changes are turned into year, month, day and
 * weekday values and passed to the optional OnChangeListener. getSelectDate reads whichever day
 * the wheel currently shows.
 */
package com.fenlezo.pickertime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenlezo.pickertime.wheel.DateObject;
import com.fenlezo.pickertime.wheel.OnWheelChangedListener;
import com.fenlezo.pickertime.wheel.StringWheelAdapter;
import com.fenlezo.pickertime.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * |─────────────────────────────────────
 * |@Description:日期选择器控件：从今天起的 7 天
 * |─────────────────────────────────────
 */
public class DatePicker extends LinearLayout {
    private static final int DAYS = 7;
    private WheelView days;
    private ArrayList<DateObject> dateList = new ArrayList<DateObject>();
    private OnChangeListener onChangeListener;

    public DatePicker(Context context) {
        super(context);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            // Reads each day's fields and then moves forward one day. Calendar.add carries the
            // change over month and year ends.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            // Calendar.MONTH counts from 0, so 1 is added to get 1-12.
            dateList.add(new DateObject(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), week, getDayOfWeekCN(week)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        days = new WheelView(context);
        days.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        days.setAdapter(new StringWheelAdapter(dateList, DAYS));
        days.setVisibleItems(5);
        days.setCyclic(false);
        // Fires only when the wheel's item changes, so the initial selection (today, item 0) is
        // never reported through this listener.
        days.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                DateObject date = dateList.get(newValue);
                if (onChangeListener != null) {
                    onChangeListener.onChange(date.getYear(), date.getMonth(), date.getDay(), date.getWeek());
                }
            }
        });
        addView(days);
    }

    public static String getDayOfWeekCN(int dayOfWeek) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this
        // array from Sunday onward. Any value outside 1-7 throws ArrayIndexOutOfBoundsException.
        return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[dayOfWeek - 1];
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public String getSelectDate() {
        DateObject date = dateList.get(days.getCurrentItem());
        // Pads month and day to two digits, so month 3 and day 5 become "03" and "05" after the
        // year.
        return String.format("%d-%02d-%02d", date.getYear(), date.getMonth(), date.getDay());
    }

    //滚轮更新提示
    public interface OnChangeListener {
        /**
         * @param year  年
         * @param month 月（1-12）
         * @param date  日
         * @param day   星期（Calendar.DAY_OF_WEEK）
         */
        public void onChange(int year, int month, int date, int day);
    }
}
