/*
 * A PopupWindow subclass whose constructor passes every argument unchanged to PopupWindow.
 */
package com.ralrito.longjiu_kehu.widget;

import android.view.View;
import android.widget.PopupWindow;

public class MyPopupwindow extends PopupWindow {

    public MyPopupwindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
