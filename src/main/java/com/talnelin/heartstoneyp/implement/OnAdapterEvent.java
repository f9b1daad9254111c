/*
 * Callbacks through which an adapter reports its loading lifecycle (start, completion, error,
 * refresh, clearing) and whether it is empty.
 */
package com.talnelin.heartstoneyp.implement;

public interface OnAdapterEvent {
    // 第一次添加数据
    public abstract void onStart();

    // 添加数据完成
    public abstract void onComplete();

    // 添加数据出错
    public abstract void onError(int error);

    // 刷新adapter
    public abstract void onRefresh();

    // 删除所有数据
    public abstract void onClear();

    public abstract boolean isEmpty();
}
