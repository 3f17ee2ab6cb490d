package com.fenlezo.pickertime.wheel;

/**
 * |─────────────────────────────────────
 * |@Description:日期数据滚轮变化监听器
 * |─────────────────────────────────────
 */
public interface OnWheelChangedListener {
    /**
     * 对应的滚轮变化
     *
     * @param wheel    对应的滚轮
     * @param oldValue 原始值
     * @param newValue 新值
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
