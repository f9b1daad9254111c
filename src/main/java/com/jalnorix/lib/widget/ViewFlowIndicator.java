package com.jalnorix.lib.widget;

/**
 * 指示器实现接口
 */
public interface ViewFlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * 设置 ViewFlow
	 * @param view
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * 滚动view
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
