/*
 * Limits typed input to the characters in the lettersnum_input string resource and reports the
 * field as masked password text. getAcceptedChars reads that resource through the stored context
 * on every call, so the context passed in must stay usable while the listener is attached.
 */
package com.ralrito.longjiu_kehu.listener;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;

import com.ralrito.longjiu_kehu.R;

public class MyDigitsKeyListener extends DigitsKeyListener {
	
	Context mContext;
	public MyDigitsKeyListener(Context context) {
		this.mContext = context;
	}

	@Override
	protected char[] getAcceptedChars() {
		char[] accepted = mContext.getResources().getString(R.string.lettersnum_input).toCharArray();
        return accepted;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}

	
	
}
