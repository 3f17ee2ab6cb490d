/*
 * Shows a title-less dialog built from dialog_share and forwards each of its three option taps to
 * one listener set by the caller.
 */
package com.ralrito.longjiu_kehu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralrito.longjiu_kehu.R;

/**
 * 分享类型弹框：微信好友、朋友圈、取消
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doFriend();

        void doTimeline();

        void doCancel();
    }

    public ShareDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_tv_friend).setOnClickListener(this);
        findViewById(R.id.share_tv_timeline).setOnClickListener(this);
        findViewById(R.id.share_tv_cancel).setOnClickListener(this);
    }

    /**
     * Must be set before the dialog is shown; a tap with no listener set throws a
     * NullPointerException.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself here; each callback decides whether to close it.
        switch (v.getId()) {
            case R.id.share_tv_friend:
                clickListenerInterface.doFriend();
                break;
            case R.id.share_tv_timeline:
                clickListenerInterface.doTimeline();
                break;
            case R.id.share_tv_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }
}
