/*
 * Holds the settings for a date-time picker: the context, the handler that receives the chosen
 * time, the start and end of the range as strings, and two flags set after construction.
 */
package com.ralrito.longjiu_kehu.widget;

import android.content.Context;

/**
 * 时间选择器：可选范围 startDate 至 endDate（yyyy-MM-dd HH:mm），选中的时间交给 ResultHandler
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private Context context;
    private ResultHandler handler;
    private String startDate;
    private String endDate;
    private boolean showTime;
    private boolean loop;

    /**
     * The range strings are stored as given; nothing here parses or checks them.
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void showSpecificTime(boolean show) {
        this.showTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }
}
