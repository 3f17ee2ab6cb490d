/*
 * Connects two views in a login activity's layout to that activity's QQ and WeChat login methods,
 * and detaches them again in unbind. The one-argument constructor searches the window's decor
 * view; the two-argument one takes the root explicitly. unbind can succeed only once.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrito.longjiu_kehu.R;

public class LoginActivity_ViewBinding implements Unbinder {

    /**
     * 第三方登陆
     */
    private android.view.View loginQqView;
    private android.view.View loginWxView;
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, final View view) {
        this.target = target;

        // Throws if the layout lacks this id; the description string is used in that error
        // message.
        View qqView = Utils.findRequiredView(view, R.id.login_qq_rl, "method 'loginByQq'");

        loginQqView = qqView;

        // The debouncing listener drops taps that repeat in quick succession, so one burst of taps
        // starts the QQ login once.
        qqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loginByQq();
            }
        });

        View wxView = Utils.findRequiredView(view, R.id.login_wx_rl, "method 'loginByWx'");
        loginWxView = wxView;
        wxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loginByWx();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind call fails here instead of dereferencing the already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        loginQqView.setOnClickListener(null);
        loginQqView = null;

        loginWxView.setOnClickListener(null);
        loginWxView = null;
    }


}
