/*
 * Adapts a BroadcastReceiverCallback into a BroadcastReceiver so UiUtils.registerSimpleReceiver
 * can listen for an action without a receiver class of its own.
 */
package com.jalnorix.lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;

/**
 * 把收到的广播交给回调
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    private BroadcastReceiverCallback callback;

    public MyBroadcastReceiver(BroadcastReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Context and intent pass through unchanged; receivers registered without a Handler, as
        // UiUtils does, run here on the main thread.
        callback.receiver(context, intent);
    }
}
