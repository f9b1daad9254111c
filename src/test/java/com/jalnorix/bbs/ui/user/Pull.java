package com.jalnorix.bbs.ui.user;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.talnelin.heartstoneyp.AppHost;

/** A finger dragging a pull-to-refresh list past its end and letting go. */
final class Pull {

    private Pull() {
    }

    static void up(View list) {
        drag(list, -1);
    }

    static void down(View list) {
        drag(list, 1);
    }

    private static void drag(View list, int direction) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float from = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        float y = from;
        for (int i = 1; i <= 12; i++) {
            y = from + direction * 60 * i;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.settle();
    }
}
