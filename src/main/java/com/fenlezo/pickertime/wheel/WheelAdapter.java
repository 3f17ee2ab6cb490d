package com.fenlezo.pickertime.wheel;

/**
 * |─────────────────────────────────────
 * |@Description:日期数据滚轮适配器接口
 * |─────────────────────────────────────
 */
public interface WheelAdapter {
    /**
     * 得到对应日期的数据
     *
     * @param index 滚轮滚动的下一个条目索引
     * @return 滚轮应该显示的条目
     */
    public String getItem(int index);

    /**
     * 得到滚轮应显示的总条目
     *
     * @return 条目的计算数
     */
    public int getItemsCount();


    /**
     * 返回最长的值的长度。 此值将用于确定滚轮宽度。
     *
     * @return 最长的文本值的长度
     */
    public int getMaximumLength();
}
