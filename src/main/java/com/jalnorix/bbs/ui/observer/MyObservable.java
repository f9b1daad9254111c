/*
 * Keeps one int code. setCode alone notifies no one; change() sets the changed flag, without which
 * notifyObservers does nothing.
 */
package com.jalnorix.bbs.ui.observer;

import java.util.Observable;

/**
 * Holds the unread-message code (-1 logged out) and tells the observers when it changes.
 */
public class MyObservable extends Observable {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void change() {
        setChanged();
        notifyObservers();
    }
}
