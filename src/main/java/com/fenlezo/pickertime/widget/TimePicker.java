/*
 * Lays out two non-cyclic wheels side by side, one for hours and one for minutes in steps of ten.
 * Each scroll is reported to an optional OnChangeListener with the hour and minute read from the
 * backing lists. For today the choices start at the ten-minute slot holding the time twenty
 * minutes from now. The owner must call updateHourAndMinute when the day changes and updateMinute
 * when the hour changes, since the picker does not follow either by itself. Both methods refill
 * the lists in place and then set new adapters.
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
 * |@Description:时间选择器控件
 * |─────────────────────────────────────
 */
public class TimePicker extends LinearLayout {

    private Calendar calendar =Calendar.getInstance();//得到当前系统时间
    /**
     * Day of month of the first selectable slot; it is tomorrow's when that slot falls past
     * midnight.
     */
    private int currentDay;//当前的天
    /**
     * First selectable hour today; updateMinute compares against it to decide whether the limited
     * minute list applies.
     */
    private int currentHour;//当前小时
    private WheelView hours;//小时滚轴控件
    private WheelView mins;//分钟滚轴控件




    private ArrayList<DateObject> hourList;
    private ArrayList<DateObject> minuteList;

    private final int MARGIN_RIGHT = 15;
    private DateObject dateObject;

    /**
     * The complete lists serve any other day; the temp lists are snapshots of today's limited
     * lists, used to restore them.
     */
    private ArrayList<DateObject> allHour=new ArrayList<DateObject>();
    private ArrayList<DateObject> allMinute=new ArrayList<DateObject>();
    private ArrayList<DateObject> tempHour=new ArrayList<DateObject>();
    private ArrayList<DateObject> tempMinute=new ArrayList<DateObject>();
    /**
     * Day of month last passed to updateHourAndMinute; updateMinute acts only while it equals
     * currentDay.
     */
    private int selectDay;

    public TimePicker(Context context) {
        super(context);
        init(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * 初始化时间选择器控件
     * @param context
     */
    private void init(final Context context) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);// 当天当前小时
        int minute = calendar.get(Calendar.MINUTE);// 当天当前分钟数
        hourList = new ArrayList<DateObject>();
        minuteList = new ArrayList<DateObject>();
        for (int i = 0; i < 6; i++) {//放所有分钟的 数据
            dateObject = new DateObject(-1, i * 10, false);
            allMinute.add(dateObject);
        }

        for (int i = 0; i < 24; i++) {//放所有小时的 数据
            dateObject = new DateObject(i, -1, true);
            allHour.add(dateObject);
        }

        // Gives the slot of the minute twenty minutes on, wrapping past 60. Minute 15 gives 35 and
        // index 3 (slot 30); minute 45 gives 65, then 5, and index 0.
        int minuteIndex = (minute + 20) >= 60 ? (((minute + 20)-60) / 10) : ((minute + 20) / 10);// 当前索引
        // Index 0 or 1 can only come from the wrapped branch, so the first slot lies in the next
        // hour.
        if(minuteIndex==0||minuteIndex==1){
            hour=hour+1;
        }
        currentHour=hour;
        currentDay=calendar.get(Calendar.DAY_OF_MONTH);
        // From 23:40 on, the first slot is past midnight, so the day becomes tomorrow and all 24
        // hours from 0 are offered.
        if (currentHour==24){
            currentHour=0;
            Calendar instance=Calendar.getInstance();
            instance.add(Calendar.DAY_OF_MONTH,1);
            currentDay=instance.get(Calendar.DAY_OF_MONTH);
            hour=0;
        }
        selectDay=currentDay;
        // Slots run from minuteIndex to 5; for example, index 3 gives 30, 40 and 50.
        for (int i = minuteIndex; i < 6; i++) {//放当前小时可以选择的分钟数据
            dateObject = new DateObject(-1, i * 10, false);
            minuteList.add(dateObject);
        }
        tempMinute.addAll(minuteList);

        // Hours run from the first selectable one up to 23; for example, 24 - 14 = 10 entries for
        // 14 through 23.
        for (int i = 0; i < 24-hour; i++) {//放默认 现在的时间比当前时间大20分钟
            dateObject = new DateObject(hour+i, -1, true);
            hourList.add(dateObject);
        }
        tempHour.addAll(hourList);


        hours = new WheelView(context);
        // LayoutParams takes the width of 180 in pixels.
        LayoutParams params = new LayoutParams(180, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        hours.setLayoutParams(params);
        hours.setAdapter(new StringWheelAdapter(hourList, 24));
        hours.setVisibleItems(5);
        hours.setCyclic(false);
        hours.addChangingListener(onHoursChangedListener);
        addView(hours);

        mins = new WheelView(context);
        // 分钟
        mins.setLayoutParams(new LayoutParams(180, LayoutParams.WRAP_CONTENT));
        mins.setAdapter(new StringWheelAdapter(minuteList, 6));
        mins.setVisibleItems(5);
        mins.setCyclic(false);
        mins.addChangingListener(onMinsChangedListener);
        addView(mins);
    }

    //小时改变监听
    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
            // change reads the hour and minute back from the lists at the wheels' current items,
            // so both values are reported together.
            change();
        }
    };
    //分钟改变监听
    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
            change();
        }
    };

    //数据选择改变监听器
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    private void change() {
        if (onChangeListener != null) {
            onChangeListener.onChange(getHourOfDay(), getMinute());
        }
    }

    public int getHourOfDay() {
        // The list is indexed by wheel position, so it must match what the wheel's adapter shows;
        // each refill below sets a new adapter right after changing the list.
        return hourList.get(hours.getCurrentItem()).getHour();
    }

    public int getMinute() {
        return minuteList.get(mins.getCurrentItem()).getMinute();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void updateMinute(int hour) {
         // On other days the full lists set by updateHourAndMinute stay in place, so nothing
         // changes here.
         if (currentDay==selectDay){
             if (currentHour==hour){//当前小时
                 // Today's limited minutes are restored only if the list differs in size, and the
                 // wheel then moves to the first slot.
                 if (minuteList.size()!=tempMinute.size()){
                     minuteList.clear();
                     minuteList.addAll(tempMinute);
                     mins.setAdapter(new StringWheelAdapter(minuteList, minuteList.size()));
                     mins.setCurrentItem(0);
                 }

             }else {//其他小时
                 // A later hour of today gets all six minutes, and the wheel position is kept.
                 if (mins.getAdapter().getItemsCount()!=6){
                     minuteList.clear();
                     minuteList.addAll(allMinute);
                     mins.setAdapter(new StringWheelAdapter(minuteList, 6));
                 }
             }
         }
    }


    public void updateHourAndMinute(int date) {
        selectDay=date;
        // Today always resets both wheels to their first entries, the earliest allowed time.
        if (currentDay==date){//当前天
            hourList.clear();
            hourList.addAll(tempHour);
            hours.setAdapter(new StringWheelAdapter(hourList, 24));
            hours.setCurrentItem(0);
            minuteList.clear();
            minuteList.addAll(tempMinute);
            mins.setAdapter(new StringWheelAdapter(minuteList, minuteList.size()));
            mins.setCurrentItem(0);
        }else {//其他天
            // Another day swaps in the full lists only while either wheel still shows a shorter
            // list, so moving between two other days keeps the current positions.
            if (hours.getAdapter().getItemsCount()!=24||mins.getAdapter().getItemsCount()!=6){
                System.out.println("12333333");
                hourList.clear();
                hourList.addAll(allHour);
                hours.setAdapter(new StringWheelAdapter(hourList, 24));
                hours.setCurrentItem(0);
                minuteList.clear();
                minuteList.addAll(allMinute);
                mins.setAdapter(new StringWheelAdapter(minuteList, minuteList.size()));
                mins.setCurrentItem(0);
            }
        }

    }

    //滚轮更新提示
    public interface OnChangeListener {
        /**
         * @param hour 改变后的小时
         * @param min  改变后的分钟
         */
        public void onChange(int hour, int min);
    }

    public String getSelectTime() {
        int hour=hourList.get(hours.getCurrentItem()).getHour();
        int minute=minuteList.get(mins.getCurrentItem()).getMinute();
        // The hour is padded to two digits. Minutes are always multiples of ten, so only 0 needs
        // padding: hour 7 and minute 0 give 07:00.
        String hourS = (hour==0)? "00" : ("" + hour);
        if(hourS.length() ==1){
            hourS = "0" + hourS;
        }
        String minS = (minute==0)? "00" : ("" + minute);
        return hourS + ":" + minS;

    }
}
