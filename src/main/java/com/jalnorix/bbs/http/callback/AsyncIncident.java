/*
 * Defines one piece of background work that produces a single result object.
 */
package com.jalnorix.bbs.http.callback;

public interface AsyncIncident {

	Object incident();
}
