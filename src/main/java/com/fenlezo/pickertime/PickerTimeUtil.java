/*
 * Shows a popup with a date wheel picker and a time wheel picker, and on confirm writes the picked
 * date and time, joined by a space, into the given TextView. The two static listeners chain the
 * pickers. A date change calls the time picker's updateHourAndMinute with the day of month, and a
 * time change calls its updateMinute with the hour, so the time picker can narrow or widen its
 * choices. Confirm and cancel both dismiss the popup.
 */
package com.fenlezo.pickertime;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlezo.pickertime.widget.DatePicker;
import com.fenlezo.pickertime.widget.TimePicker;

import java.util.Calendar;

/**
 * All state is static, so only one popup is live at a time; each call replaces the popup and the
 * pickers that the listeners use, and dismissing it lets them go.
 */
public class PickerTimeUtil {
    private static Calendar calendar = Calendar.getInstance();// 获取当前日历对象
    private static int currentDay;
    private static int currentMinute;
    private static int currentHour;
    private static String selectTime;
    private static String selectDate;
    private static PopupWindow pw;
    private static DatePicker dp_test;
    private static TimePicker tp_test;
    private static int selectDay;
    private static int selectHour;
    private static int selectMinute;

    /**
     * The parent view supplies the window that showAtLocation places the popup in.
     */
    public static void showPickerTime(Context context,View parent,TextView textView_show){
        View view = View.inflate(context, R.layout.dialog_select_time, null);
        selectDate = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH) + "月" + calendar.get(Calendar.DATE) + "日" + DatePicker.getDayOfWeekCN(calendar.get(Calendar.DAY_OF_WEEK));
        currentDay=calendar.get(Calendar.DATE);
        selectDay=currentDay;
        currentMinute=calendar.get(Calendar.MINUTE);
        selectMinute=currentMinute;
        currentHour=calendar.get(Calendar.HOUR_OF_DAY);
        selectHour=currentHour;
        // Minutes below ten get a leading zero, so minute 5 is written as 05.
        selectTime=currentHour + "点" + (currentMinute < 10 ? ("0" + currentMinute) : currentMinute) + "分";
        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);
        Button tv_ok = (Button) view.findViewById(R.id.tv_ok);
        ImageView tv_cancel = (ImageView) view.findViewById(R.id.tv_cancel);
        // Both listeners are static fields that call into the static tp_test, so they act on the
        // picker of the popup shown last.
        dp_test.setOnChangeListener(dp_onchanghelistener);
        tp_test.setOnChangeListener(tp_onchanghelistener);
        // The width fills the parent and the height wraps the content; the final true makes the
        // popup focusable.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pw.showAtLocation(parent, Gravity.NO_GRAVITY,0,Gravity.END);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping the references lets the dismissed views be released; the next
                // showPickerTime call sets them again.
                pw = null;
                dp_test = null;
                tp_test = null;
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time part comes from getSelectTime, a zero-padded HH:mm string such as
                // 09:30.
                textView_show.setText(dp_test.getSelectDate()+" "+tp_test.getSelectTime());
                pw.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }
    private static DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int date, int day) {
            // Only the day of month is passed on, so the time picker tells today from another day
            // by that number alone.
            selectDay=date;
            selectDate = year + "年" + month + "月" + date + "日" + DatePicker.getDayOfWeekCN(day);
            tp_test.updateHourAndMinute(date);
        }
    };


    private static TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

        @Override
        public void onChange(int hour, int min) {
            selectTime = hour + "点" + (min < 10 ? ("0" + min) : min) + "分";
            selectHour=hour;
            selectMinute=min;
            // Passing the hour lets the time picker switch between today's limited minute list for
            // the first hour and the full list for later hours.
            tp_test.updateMinute(hour);
        }
    };
}
