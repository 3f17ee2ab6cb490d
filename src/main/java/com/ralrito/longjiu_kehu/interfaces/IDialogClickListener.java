/*
 * Callback contract with two no-argument methods for confirming or cancelling a dialog.
 */
package com.ralrito.longjiu_kehu.interfaces;

public interface IDialogClickListener {
	public void onOK();
	public void onCancel();
}
