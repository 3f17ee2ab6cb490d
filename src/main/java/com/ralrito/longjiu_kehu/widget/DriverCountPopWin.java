/*
 * Builds a full-width, content-height, focusable popup from popwin_driver_count. Its three count
 * items share the caller's listener, and its cancel item closes the popup.
 */
package com.ralrito.longjiu_kehu.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.Util;

/**
 * 选择司机数量：各数量项（tag 为数量）交给调用方的点击监听处理
 */
public class DriverCountPopWin extends PopupWindow {

    public DriverCountPopWin(final Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popwin_driver_count, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.driver_count_1).setOnClickListener(listener);
        view.findViewById(R.id.driver_count_2).setOnClickListener(listener);
        view.findViewById(R.id.driver_count_3).setOnClickListener(listener);
        view.findViewById(R.id.driver_count_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent background combined with outside touch lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // Every dismissal, whether by cancel, an outside tap or the back key, resets the window
        // alpha to 1, so a dim set through Util.backgroundAlpha does not remain.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.backgroundAlpha(activity, 1f);
            }
        });
    }
}
