/*
 * Draws expanding, fading circles around the view's centre. Each onDraw advances the animation one
 * step, and the view redraws every 30 ms while started.
 */
package com.ralrito.longjiu_kehu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待司机接单时的水波纹
 */
public class WhewView extends View {
    private Paint paint;
    private List<Integer> radiusList = new ArrayList<Integer>();
    private boolean isStarting;

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#1873A8"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max = Math.min(getWidth(), getHeight()) / 2;
        if (max == 0) {
            return;
        }
        // A new ring starts once the newest ring passes a third of max. With max 150, a ring
        // passes 50 after 26 frames, so rings start about every 0.8 s and about three show at
        // once.
        if (radiusList.isEmpty() || radiusList.get(radiusList.size() - 1) > max / 3) {
            radiusList.add(0);
        }
        // Walking backwards lets remove(i) drop a ring without skipping the next one.
        for (int i = radiusList.size() - 1; i >= 0; i--) {
            int radius = radiusList.get(i);
            if (radius > max) {
                radiusList.remove(i);
                continue;
            }
            // Opacity falls linearly with size: a radius of 75 with max 150 gives 255 - 127 = 128.
            paint.setAlpha(255 - radius * 255 / max);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            radiusList.set(i, radius + 2);
        }
        if (isStarting) {
            postInvalidateDelayed(30);
        }
    }

    public void start() {
        isStarting = true;
        invalidate();
    }

    public void stop() {
        isStarting = false;
        radiusList.clear();
        invalidate();
    }
}
