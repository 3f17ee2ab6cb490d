/*
 * Wires QueryCarListMenuActivity to its layout: the constructor finds the tab strip and the pager
 * and stores them in the activity's fields, and sends clicks on the back view to jumpToFinish.
 * unbind undoes all of this and may run only once per binding.
 */
package com.ralrito.longjiu_kehu.ui.activity.query_car;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrito.longjiu_kehu.R;

/**
 * 描述：违章查询结果 父Activity 绑定
 */
public class QueryCarListMenuActivity_ViewBinding implements Unbinder {
  private QueryCarListMenuActivity target;

  /**
   * Kept so that unbind can take the click listener off the back view again.
   */
  private View view2131230781;

  @UiThread
  public QueryCarListMenuActivity_ViewBinding(QueryCarListMenuActivity target) {
    // With only the activity given, views are searched under the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryCarListMenuActivity_ViewBinding(final QueryCarListMenuActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.recharge_tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'jumpToFinish'");
    view2131230781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryCarListMenuActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings are never released
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPager = null;

    view2131230781.setOnClickListener(null);
    view2131230781 = null;
  }
}
