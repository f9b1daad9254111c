/*
 * Bridges java.util.Observable notifications to an ObserverCallback: each update remembers the
 * sender as a MyObservable, logs its code and forwards both arguments unchanged.
 */
package com.jalnorix.bbs.ui.observer;

import com.jalnorix.bbs.http.callback.ObserverCallback;
import com.jalnorix.lib.util.UiUtils;

import java.util.Observable;
import java.util.Observer;

public class MyObserver implements Observer {

    private MyObservable myObservable;
    private ObserverCallback callback;

    public MyObserver(ObserverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast throws ClassCastException if this observer is registered with any Observable
        // other than a MyObservable.
        myObservable = (MyObservable) observable;
        UiUtils.log("观察者", "观察者得到更新，code="+myObservable.getCode());
        callback.update(observable, data);
    }

    public MyObservable getMyObservable() {
        return myObservable;
    }

    public void setMyObservable(MyObservable myObservable) {
        this.myObservable = myObservable;
    }
}
