/*
 * Binds five LinearLayout rows of RegisterEnrollActivity to its fields with Butter Knife and
 * clears them again. The one-argument constructor searches the activity window's decor view; each
 * lookup fails at bind time if the id is missing or the view is not a LinearLayout. unbind nulls
 * the same fields and can run only once per binding.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrito.longjiu_kehu.R;

public class RegisterEnrollActivity_ViewBinding implements Unbinder {
  private RegisterEnrollActivity target;

  @UiThread
  public RegisterEnrollActivity_ViewBinding(RegisterEnrollActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterEnrollActivity_ViewBinding(RegisterEnrollActivity target, View source) {
    this.target = target;

    target.enro_ll_yingyunype = Utils.findRequiredViewAsType(source, R.id.enro_ll_yingyunype, "field 'enro_ll_yingyunype'", LinearLayout.class);
    target.enroll_ll_carid = Utils.findRequiredViewAsType(source, R.id.enroll_ll_carid, "field 'enroll_ll_carid'", LinearLayout.class);
    target.enroll_ll_carColor = Utils.findRequiredViewAsType(source, R.id.enroll_ll_carColor, "field 'enroll_ll_carColor'", LinearLayout.class);
    target.enroll_ll_insuranceidfront = Utils.findRequiredViewAsType(source, R.id.enroll_ll_insuranceidfront, "field 'enroll_ll_insuranceidfront'", LinearLayout.class);
    target.enroll_ll_taxi_licenseidfront = Utils.findRequiredViewAsType(source, R.id.enroll_ll_taxi_licenseidfront, "field 'enroll_ll_taxi_licenseidfront'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterEnrollActivity target = this.target;
    // A second unbind throws because target was already cleared; clearing it first also drops this
    // binding's reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enro_ll_yingyunype = null;
    target.enroll_ll_carid = null;
    target.enroll_ll_carColor = null;
    target.enroll_ll_insuranceidfront = null;
    target.enroll_ll_taxi_licenseidfront = null;
  }
}
