/*
 * ViewPager adapter over a fixed list of views that the caller builds in advance. Each page is
 * added to the container when it is created and removed when it is destroyed.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 视图列表
     */
    List<View> views;

    public MainViewPagerAdapter(Context context,List<View> views) {
        this.mContext = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity, because instantiateItem returns the view itself as the
        // page key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the list's view at this position, not the passed object. The two are the same
        // view.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
