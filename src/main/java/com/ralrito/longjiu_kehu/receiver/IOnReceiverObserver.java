/*
 * Callback that INearSJReceiver forwards each received broadcast's context and intent to.
 */
package com.ralrito.longjiu_kehu.receiver;

import android.content.Context;
import android.content.Intent;

public interface IOnReceiverObserver {
    void onReceive(Context context, Intent intent);
}
