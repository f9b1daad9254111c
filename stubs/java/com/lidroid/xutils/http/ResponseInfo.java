// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: a reply handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
