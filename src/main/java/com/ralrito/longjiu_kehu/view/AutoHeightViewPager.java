/*
 * Sizes the pager's height from its children instead of from its parent's constraint.
 */
package com.ralrito.longjiu_kehu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随页面内容变化（取最高的一页）的ViewPager
 */
public class AutoHeightViewPager extends NoScrollViewPager {

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its full content height. Only pages the pager
            // currently holds as children are counted.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // EXACTLY fixes the pager at that maximum; with no children the height is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
