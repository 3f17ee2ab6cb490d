/*
 * Binds FragmentQueryA's list view and refresh layout from a given root view into the fragment's
 * fields, and clears both exactly once on unbind.
 */
package com.ralrito.longjiu_kehu.ui.activity.query_car;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.R;

public class FragmentQueryA_ViewBinding implements Unbinder {
  private FragmentQueryA target;

  @UiThread
  public FragmentQueryA_ViewBinding(FragmentQueryA target, View source) {
    this.target = target;

    // Throws if either id is missing under source or names a view of another type, so the inflated
    // layout must contain both.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_tradehis_refresh, "field 'mRefreshLayout'", BGARefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentQueryA target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
