/*
 * Receives the result object a connector produces once its request finishes.
 */
package com.jalnorix.bbs.http.callback;

public interface ConnectionCallback {

	void result(Object respond);
}
