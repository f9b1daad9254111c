/*
 * Six no-argument set-up hooks. An implementer splits its start-up work across them, and the
 * declaring framework classes fix the order they run in.
 */
package com.talnelin.heartstoneyp.implement;

/**
 * The set-up steps Framework_Activity and Framework_Fragment run in order.
 */
public abstract interface OnFrameworkEvent {
	public abstract void onInitContent();

	public abstract void onInitData();

	public abstract void onInitCallBack();

	public abstract void onInitView();

	public abstract void onInitAction();

	public abstract void onInitProgress();
}
