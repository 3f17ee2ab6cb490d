/*
 * Gives fragments a content view that is built once and then reused. onAttach caches the activity,
 * App, Engine and the stored user model. The first onCreateView calls initView, setListener and
 * processLogic in that order, and initView must call setContentView before any getViewById. Later
 * onCreateView calls return the same view after taking it out of its old parent. onResume reloads
 * the user model, and subclasses treat null as not signed in.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrito.longjiu_kehu.application.App;
import com.ralrito.longjiu_kehu.engine.Engine;
import com.ralrito.longjiu_kehu.model.UserModel;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.ToastUtil;

/**
 * Base for the fragments, as BaseActivity is for the screens: initView, setListener and
 * processLogic run once, on the first onCreateView, and the view they build is kept.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected App mApp;
    protected Engine mEngine;
    protected UserModel userModel;
    protected Activity mActivity;
    protected View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mApp = App.getInstance();
        mEngine = mApp.getEngine();
        userModel = (UserModel) SPUtils.readObject(mApp, "usermodel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userModel = (UserModel) SPUtils.readObject(mApp, "usermodel");
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected void setContentView(@LayoutRes int layoutResID) {
        // Inflated with no parent and left unattached; onCreateView returns it so the fragment can
        // attach it.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutResID, null);
    }

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(@IdRes int id) {
        // The unchecked cast lets callers assign the result to any view type, and a mismatch
        // throws ClassCastException at that assignment.
        return (VT) mContentView.findViewById(id);
    }

    @Override
    public void onClick(View v) {

    }

    public void showToast(String text) {
        ToastUtil.show(text);
    }
}
