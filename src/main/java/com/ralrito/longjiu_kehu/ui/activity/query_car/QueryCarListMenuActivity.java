/*
 * Shows a screen with two tabs whose pages are FragmentQueryA and FragmentQueryB, both given the
 * JSON string from the launching intent's "data" extra. onCreate binds views, stores the extra and
 * then builds the pager. The extra must be read first because getFragments copies it into each
 * fragment's arguments. setIndicator is a helper that reaches the tab strip by reflection to give
 * every tab equal width and fixed side margins.
 */
package com.ralrito.longjiu_kehu.ui.activity.query_car;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.ui.activity.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QueryCarListMenuActivity extends BaseActivity {

    @BindView(R.id.recharge_tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mPager;
    public FragmentPagerAdapter adapter;

    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_car);
        ButterKnife.bind(this);
        // Read before initFragment, since fragments created afterwards receive this value; it is
        // null if the intent has no such extra.
        data = getIntent().getStringExtra("data");
        initFragment();
    }

    @OnClick(R.id.back)
    public void jumpToFinish() {
        finish();
    }
    private void initFragment(){


        final List<String> stringList = new ArrayList<String>();
        stringList.add("未处理");
        stringList.add("已处理");

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {

            @Override
            public Fragment getItem(int position)
            {
                // Builds both fragments anew on every call and returns one by position. The
                // adapter asks only for a position whose fragment is not already in the fragment
                // manager.
                return getFragments().get(position);
            }


            @Override
            public int getCount()
            {
                // Two titles mean two pages, matching the two fragments returned by getFragments.
                return stringList.size();
            }
            @Override
            public CharSequence getPageTitle(int position)
            {
                return stringList.get(position);
            }
        });

        // With only two pages, a limit of 2 keeps both alive, so neither is destroyed when
        // switching tabs.
        mPager.setOffscreenPageLimit(2);

        // 为TabLayout设置ViewPager
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    private ArrayList<Fragment> getFragments(){
        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle b = new Bundle();
        // The same Bundle instance is set as the arguments of both fragments.
        b.putString("data",data);
        FragmentQueryA fragment1 = new FragmentQueryA();
        fragment1.setArguments(b);
        FragmentQueryB fragment2 = new FragmentQueryB();
        fragment2.setArguments(b);

        fragments.add(fragment1);
        fragments.add(fragment2);

        return fragments;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * 反射得到  slidingTabIndicator
     * 设置 下标
     *
     * @param tabLayout
     * @param leftMargin
     *            单位dp
     * @param rightMargin
     *            单位dp
     */
    public void setIndicator(TabLayout tabLayout, int leftMargin, int rightMargin) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // Looks up a private TabLayout field by name; both this lookup and the cast to
            // LinearLayout rely on TabLayout's internal structure.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics and truncates the result. For
        // example, 10 dp at a density of 2.0 gives 20 px.
        int dp_leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin,
                Resources.getSystem().getDisplayMetrics());
        int dp_rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin,
                Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 makes every tab take an equal share of the strip's width,
            // minus its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = dp_leftMargin;
            params.rightMargin = dp_rightMargin;

            child.setLayoutParams(params);

            child.invalidate();
        }
    }



    public void onEventMainThread(EventBean event){//响应事件

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

}
