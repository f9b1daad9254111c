/*
 * Lets a caller handle a received broadcast through one method.
 */
package com.jalnorix.bbs.http.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 广播回调
 */
public interface BroadcastReceiverCallback {

	void receiver(Context context, Intent intent);
}
