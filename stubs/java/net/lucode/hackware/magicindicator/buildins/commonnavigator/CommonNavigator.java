/*
 * Unlike the library's navigator, this one never asks the adapter for an indicator, so none is
 * drawn. It also ignores scroll progress and skim-over, so titles switch colour only when a page
 * is selected, not while the pager is dragged.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

// Stand-in for MagicIndicator's CommonNavigator, which no registry here serves: a scrollable row
// of the adapter's title views; a selected page marks its title selected and the others not.

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private final LinearLayout mTitleContainer;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSkimOver(boolean skimOver) {
    }

    public void setLeftPadding(int leftPadding) {
        mTitleContainer.setPadding(leftPadding, 0, mTitleContainer.getPaddingRight(), 0);
    }

    public void setRightPadding(int rightPadding) {
        mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), 0, rightPadding, 0);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mTitleContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            mTitleContainer.addView(title, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (adapter.getCount() > 0) {
            onPageSelected(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        View selected = mTitleContainer.getChildAt(position);
        smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
