/*
 * Callback for list items that reports a tap, a long press or an inner-view click along with the
 * item's position.
 */
package com.ralrito.longjiu_kehu.interfaces;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View view, int position);

	void onItemLongClick(View view, int position);

	void onItemSubViewClick(View view, int position);
}
