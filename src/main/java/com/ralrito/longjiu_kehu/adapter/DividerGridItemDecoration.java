/*
 * Draws a 1 dp light-grey grid line along the right and bottom of every RecyclerView child.
 * getItemOffsets reserves that space, and onDraw paints into it beneath the items.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrito.longjiu_kehu.utils.Util;

/**
 * 网格分割线：每一项的右边和下边各画一条线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint = new Paint();
    private int mDividerSize;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        mDividerSize = Util.dip2px(context, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same right and bottom inset, including those in the last column and
        // row, so the outer edges also get a line.
        outRect.set(0, 0, mDividerSize, mDividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip reaches 1 divider-width below the item, filling the corner where it
            // meets the bottom strip.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerSize, child.getBottom() + mDividerSize, mPaint);
            // Bottom strip spans the item's width, directly under it.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerSize, mPaint);
        }
    }
}
