/*
 * Draws a vertical wheel of text rows from a WheelAdapter, with the current item centred in black
 * and its neighbours in grey. Dragging builds up scrollOffset in onTouchEvent. Each time the
 * offset passes half a row, the view steps currentItem through setCurrentItem, which tells every
 * registered listener about the change. Lifting the finger resets the offset, so the wheel snaps
 * to the current item. setAdapter has to be called before the view is dragged or setCurrentItem is
 * called, because both read adapter without a null check.
 */
package com.fenlezo.pickertime.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * |─────────────────────────────────────
 * |@Description:竖直滚轮：拖动一格换一项，选中项居中显示
 * |─────────────────────────────────────
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Number of rows the view is tall. onDraw draws one extra row beyond this on each side.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Row height in pixels: 36 density-independent units, so 72 px at density 2.
     */
    private int itemHeight;
    private float lastY;
    /**
     * Vertical drag distance in pixels not yet turned into an item change. It is positive when the
     * finger moves down, and it shifts every drawn row.
     */
    private float scrollOffset;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps currentItem inside the new adapter's range. If the adapter is empty, the index
        // becomes 0.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps any index into 0..count-1, negatives included. With count 7, -1 becomes 6 and
            // 9 becomes 2.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Listeners fire only on a real change, so setting the same index again notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at rows × row height, whatever the parent offers. For example, 5 rows of
        // 72 px gives 360 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * visibleItems);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        // The centre row follows the finger by scrollOffset, and every other row is placed
        // relative to it.
        float centerY = getHeight() / 2f + scrollOffset;
        // With 5 visible rows, i runs from -3 to 3. The extra row at each end fills the gap that
        // opens while the wheel is dragged partway.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of (ascent + descent) moves the baseline so that the text is
            // vertically centred on its row position.
            float y = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // A drag down of more than half a row moves to the previous item. Taking a row
                // height off the offset keeps the text under the finger. With 72 px rows, an
                // offset of 40 becomes -32 and the item goes back by one. In non-cyclic mode the
                // loop stops at item 0, and the offset just grows until release.
                while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // Mirror of the loop above for upward drags, which stops at the last item when not
                // cyclic.
                while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            // Up, cancel and any other action drop the leftover offset, which snaps the wheel back
            // onto the current item.
            default:
                scrollOffset = 0;
                invalidate();
                break;
        }
        // Returning true for every event, ACTION_DOWN included, makes the view receive the move
        // events that follow.
        return true;
    }
}
