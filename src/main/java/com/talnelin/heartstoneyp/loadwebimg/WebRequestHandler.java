/*
 * Callback receiving a request URL and the raw bytes of its response.
 */
package com.talnelin.heartstoneyp.loadwebimg;

public interface WebRequestHandler {

	public void handleResponse(String url, byte resultdata[]);
}
