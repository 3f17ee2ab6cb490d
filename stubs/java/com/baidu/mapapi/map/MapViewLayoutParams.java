// Stand-in for the Baidu map SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

/**
 * Because these params extend plain ViewGroup.LayoutParams, a FrameLayout-based MapView converts
 * them on addView and drops the point and alignment, unlike the Baidu map, which places the view
 * at them.
 */
public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

    final ELayoutMode mLayoutMode;
    final Point mPoint;
    final int mAlignX;
    final int mAlignY;

    private MapViewLayoutParams(Builder builder) {
        super(builder.mWidth, builder.mHeight);
        mLayoutMode = builder.mLayoutMode;
        mPoint = builder.mPoint;
        mAlignX = builder.mAlignX;
        mAlignY = builder.mAlignY;
    }

    /**
     * Only absolute mode exists here; the Baidu SDK also has a mode that ties a view to a map
     * position.
     */
    public enum ELayoutMode {
        absoluteMode
    }

    public static final class Builder {

        private ELayoutMode mLayoutMode = ELayoutMode.absoluteMode;
        private int mWidth = WRAP_CONTENT;
        private int mHeight = WRAP_CONTENT;
        private Point mPoint;
        private int mAlignX;
        private int mAlignY;

        public Builder layoutMode(ELayoutMode layoutMode) {
            mLayoutMode = layoutMode;
            return this;
        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        public Builder point(Point point) {
            mPoint = point;
            return this;
        }

        public Builder align(int alignX, int alignY) {
            mAlignX = alignX;
            mAlignY = alignY;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(this);
        }
    }
}
