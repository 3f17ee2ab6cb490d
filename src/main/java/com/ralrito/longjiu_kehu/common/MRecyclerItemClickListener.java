/*
 * Callback for list item clicks that passes the position, an id and views.
 */
package com.ralrito.longjiu_kehu.common;

import android.view.View;

/**
 * RecyclerItem点击事件
 *
 */
public interface MRecyclerItemClickListener {
    void onItemClick(int position, int id, View... view);
}
