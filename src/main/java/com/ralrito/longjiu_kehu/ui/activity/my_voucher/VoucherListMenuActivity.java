/*
 * Hosts three voucher tabs in a ViewPager linked to a TabLayout. Each page is a
 * VoucherListFragment whose "type" argument is the page position as text, so the order of titles
 * decides which list each tab shows. Views are bound with ButterKnife in initView, so the
 * @BindView fields and the @OnClick back handler work only after ButterKnife.bind has run.
 */
package com.ralrito.longjiu_kehu.ui.activity.my_voucher;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.ui.activity.BaseActivity;

/**
 * 我的优惠券：未使用、已使用、已过期 三个标签
 */
public class VoucherListMenuActivity extends BaseActivity {

    @BindView(R.id.recharge_tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mPager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voucher_list);
        // Binding must come after setContentView, so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        TextView mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("我的优惠券");
    }

    @OnClick(R.id.back)
    public void jumpToFinish() {
        finish();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // type 与 coupon_my 一致：0 未使用 1 已使用 2 已过期
        final String[] titles = {"未使用", "已使用", "已过期"};
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position, so each tab's argument is fixed when its fragment is first created.
                Bundle b = new Bundle();
                b.putString("type", String.valueOf(position));
                VoucherListFragment fragment = new VoucherListFragment();
                fragment.setArguments(b);
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // A limit of 2 with three pages keeps all pages attached once created, so switching tabs
        // does not recreate a page and send its request again.
        mPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mPager);
        // Fixed mode spreads the three tabs across the full width instead of making them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
