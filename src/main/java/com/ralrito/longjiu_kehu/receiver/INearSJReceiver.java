/*
 * Adapts BroadcastReceiver to the IOnReceiverObserver callback, so a component can handle
 * broadcasts without subclassing the receiver. Each received broadcast is forwarded unchanged to
 * the one observer given at construction.
 */
package com.ralrito.longjiu_kehu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 把收到的广播交给观察者处理
 */
public class INearSJReceiver extends BroadcastReceiver {
    private IOnReceiverObserver observer;

    public INearSJReceiver(IOnReceiverObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        observer.onReceive(context, intent);
    }
}
