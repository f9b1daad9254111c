/*
 * Holds two callback methods, init and onResult, whose bodies are empty.
 */
package com.talnelin.heartstoneyp.tools;

public class WeiboListener {

    public void init(boolean login) {

    }

    public void onResult() {
    }

}
