/*
 * Single-method callback that receives a NearSJ record when an order is marked.
 */
package com.ralrito.longjiu_kehu.interfaces;

import com.ralrito.longjiu_kehu.model.NearSJ;

public interface IOnMarkOrderObserver {
	public void onMarkOrder(NearSJ nearSJ);
}
