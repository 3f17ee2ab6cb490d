package com.fenlezo.pickertime.wheel;

/**
 * |─────────────────────────────────────
 * |@Description:日期数据滚轮滚动监听器
 * |─────────────────────────────────────
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始
     *
     * @param wheel The wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     *
     * @param wheel The wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
