/*
 * Base for the app's screens. onCreate locks portrait, fetches the shared App and its Engine and
 * loads the saved user model. It then calls the subclass hooks initView, setListener and
 * processLogic in that order, before applying window and status-bar settings. Each resume re-reads
 * the user model and takes a fresh screen-bright wake lock, which the next pause releases, so the
 * lock is held from resume to pause. Subclasses also share helpers for a lazily built loading
 * dialog, toasts, hiding the keyboard and opening the dialer.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.application.App;
import com.ralrito.longjiu_kehu.engine.Engine;
import com.ralrito.longjiu_kehu.model.UserModel;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected App mApp;
    /**
     * 网络请求引擎对象
     */
    protected Engine mEngine;

    /**
     * Read from stored preferences under the key usermodel and cast to UserModel; it is loaded in
     * onCreate and again on every resume.
     */
    protected UserModel userModel;
    protected ContentResolver mContentResolver;
    private Context context = this;

    private SweetAlertDialog mLoadingDialog;

    protected android.os.PowerManager.WakeLock wakeLock;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏
        mApp = App.getInstance();
        mEngine = mApp.getEngine();
        userModel = (UserModel) SPUtils.readObject(mApp, "usermodel");
        // Subclasses can rely on this order: views exist when listeners are set, and both exist
        // when processLogic runs.
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentResolver = getContentResolver();
        // Writes 0 to the system setting "lock_pattern_autolock" every time a screen is created, if
        // the app may write system settings.
        setLockPatternEnabled(false);
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .init();
    }

    public void setLockPatternEnabled(boolean enabled) {
        setBoolean("lock_pattern_autolock", enabled);
    }

    public void setBoolean(String systemSettingKey, boolean enabled) {
        // Below Android 6.0 no write permission is checked. From 6.0 on, the value is written only
        // when the app may modify system settings; otherwise it is skipped without notice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
            Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userModel = (UserModel) SPUtils.readObject(mApp, "usermodel");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is created on each resume and replaces the field, whose previous lock onPause
        // has already released. ON_AFTER_RELEASE keeps the screen on briefly after release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "wakeLock");
        wakeLock.acquire();
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * 初始化页面操作
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 设置页面事件监听器
     */
    protected abstract void setListener();

    /**
     * 页面逻辑处理
     */
    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * The default click handler does nothing, so a subclass that registers itself as a listener
     * must override this to react.
     */
    @Override
    public void onClick(View v)
    {

    }

    @SuppressWarnings("unchecked")
    protected <VT extends View>VT getViewById(@IdRes int id) {
        // The cast is unchecked: a view of another type only fails with ClassCastException where
        // the caller assigns the result.
        return (VT) findViewById(id);
    }

    public void showLoadingDialog()
    {
        // The dialog is built once and reused. The user cannot cancel it, so callers must pair
        // each show with dismissLoadingDialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            mLoadingDialog.getProgressHelper()
                    .setBarColor(ContextCompat.getColor(App.getInstance()
                            .getApplicationContext(), R.color.colorPrimary));
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setTitleText("loading");
        }
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog()
    {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(String text)
    {
        ToastUtil.show(text);
    }

    public void showToast(int resId)
    {
        ToastUtil.show(resId);
    }

    public void showNetErrToast()
    {
        ToastUtil.show(R.string.net_err);
    }

    public void callTel(String tel)
    {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
