package com.jalnorix.bbs.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnelin.heartstoneyp.AppHost;

/** Test glue: the user scrolls a pull-to-refresh list to its end, pulls it up and lets go. */
final class PullUp {

    private PullUp() {
    }

    static void atTheEnd(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < 50 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            rows.scrollListBy(rows.getHeight() / 2);
        }
        // from near the list's bottom edge, 300 px upwards
        long t = SystemClock.uptimeMillis();
        int from = rows.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int dy = 20; dy <= 300; dy += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, 50, from - dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, from - 300, 0));
        AppHost.settle();
    }
}
