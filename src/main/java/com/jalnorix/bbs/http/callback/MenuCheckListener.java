/*
 * Receives the dialog and the index of the chosen menu entry.
 */
package com.jalnorix.bbs.http.callback;

import android.content.DialogInterface;

/**
 * 菜单选择回调
 */
public interface MenuCheckListener {

	void check(DialogInterface dialog, int which);
}
