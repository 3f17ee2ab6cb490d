/*
 * Fills AboutRalritoActivity's two bound text views by looking up their ids under a root view, and
 * clears them again in unbind.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrito.longjiu_kehu.R;

public class AboutRalritoActivity_ViewBinding implements Unbinder {
  private AboutRalritoActivity target;

  @UiThread
  public AboutRalritoActivity_ViewBinding(AboutRalritoActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutRalritoActivity_ViewBinding(AboutRalritoActivity target, View source) {
    this.target = target;

    target.version_show_tv = Utils.findRequiredViewAsType(source, R.id.version_show_tv, "field 'version_show_tv'", TextView.class);
    target.about_detail_tv = Utils.findRequiredViewAsType(source, R.id.about_detail_tv, "field 'about_detail_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutRalritoActivity target = this.target;
    // Because target is nulled first, a second unbind fails with this exception instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version_show_tv = null;
    target.about_detail_tv = null;
  }
}
