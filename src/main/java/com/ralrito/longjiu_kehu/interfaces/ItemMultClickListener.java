/*
 * Item callback whose sub-view click passes the position and the clicked view's id rather than the
 * View itself.
 */
package com.ralrito.longjiu_kehu.interfaces;

import android.view.View;

public interface ItemMultClickListener {
	void onItemClick(View view, int position);

	void onItemSubViewClick(int position, int viewId);
}
