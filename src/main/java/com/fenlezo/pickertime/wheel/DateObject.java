/*
 * Holds one entry for a picker wheel: either an hour or minute value, or a calendar day with its
 * weekday. Each constructor fills only its own fields and builds the display text once into
 * listItem, which wheel adapters show. Fields that a constructor does not set stay 0.
 */
package com.fenlezo.pickertime.wheel;

/**
 * |─────────────────────────────────────
 * |@Description:滚轮条目：小时、分钟或日期，listItem 为显示的文字
 * |─────────────────────────────────────
 */
public class DateObject {
    private int year;
    private int month;
    private int day;
    private int week;
    private int hour;
    private int minute;
    private String listItem;

    /**
     * Builds the label from just one of the two values: hour 8 with isHour true gives "8点", and
     * minute 30 with isHour false gives "30分".
     */
    public DateObject(int hour, int minute, boolean isHour) {
        this.hour = hour;
        this.minute = minute;
        this.listItem = isHour ? hour + "点" : minute + "分";
    }

    /**
     * The month is expected 1-based, because it is printed as given. For example, month 3, day 5
     * and weekCN "周二" give "3月5日 周二". The hour and minute stay 0.
     */
    public DateObject(int year, int month, int day, int week, String weekCN) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.listItem = month + "月" + day + "日 " + weekCN;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getListItem() {
        return listItem;
    }
}
