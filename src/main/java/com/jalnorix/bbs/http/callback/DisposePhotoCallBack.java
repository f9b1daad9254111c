/*
 * Receives every resulting path together in one array, not one path at a time.
 */
package com.jalnorix.bbs.http.callback;

/**
 * 图片处理完成回调，参数为处理后的图片路径
 */
public interface DisposePhotoCallBack {

	void disposeFinish(String[] paths);
}
