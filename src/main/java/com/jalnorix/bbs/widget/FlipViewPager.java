/*
 * A ViewPager that, after normal dispatch, controls whether its parent may intercept the gesture.
 * A touch starts with the parent blocked. Once a move is more vertical than horizontal, the
 * touchToParent flag releases the parent for the rest of the gesture, and UP or CANCEL resets the
 * flag.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 表情用的ViewPager：横向拖动时不让父控件拦截事件，纵向拖动时交给父控件处理。
 */
public class FlipViewPager extends ViewPager {

    private float currentY, currentX;
    private float moveY, moveX;
    private boolean touchToParent = false;

    public FlipViewPager(Context context) {
        super(context);
    }

    public FlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // super runs first so paging still sees every event, and its result is returned unchanged.
        boolean result = super.dispatchTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下
                currentY = ev.getY();
                currentX = ev.getX();
                if (!touchToParent) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:// 手指抬起
                if (!touchToParent) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                touchToParent = false;
                break;
            case MotionEvent.ACTION_MOVE:// 手指拖动
                // Deltas are measured from the previous MOVE, not from DOWN, because the last
                // point is updated below. A step of 8 px down and 3 px across counts as vertical.
                moveY = ev.getY() - currentY;
                moveX = ev.getX() - currentX;
                if (Math.abs(moveY) > Math.abs(moveX)) {
                    touchToParent = true;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                currentY = ev.getY();
                currentX = ev.getX();
                if (!touchToParent) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!touchToParent) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                touchToParent = false;
                break;
        }
        return result;
    }
}
