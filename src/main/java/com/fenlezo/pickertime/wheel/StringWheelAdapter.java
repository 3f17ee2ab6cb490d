/*
 * Feeds a WheelView the listItem text of each DateObject in a list, by index. The list is held by
 * reference, so later changes to it show up in the count and the items.
 */
package com.fenlezo.pickertime.wheel;

import java.util.ArrayList;

/**
 * |─────────────────────────────────────
 * |@Description:显示 DateObject 文字的滚轮适配器
 * |─────────────────────────────────────
 */
public class StringWheelAdapter implements WheelAdapter {
    private ArrayList<DateObject> list;
    private int length;

    public StringWheelAdapter(ArrayList<DateObject> list, int length) {
        this.list = list;
        this.length = length;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside the list return null. WheelView.onDraw relies on this to skip the rows
        // above the first item and below the last one.
        if (index >= 0 && index < list.size()) {
            return list.get(index).getListItem();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
