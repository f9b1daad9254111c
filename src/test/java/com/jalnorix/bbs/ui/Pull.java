/*
 * Fakes a one-finger drag on a list view so that a test can trigger the pull-to-refresh library's
 * load-more (up) or refresh (down). up first scrolls the library's list to its last row, then both
 * directions go through drag, which sends a whole down–move–up gesture to the view and settles the
 * app afterwards.
 */
package com.jalnorix.bbs.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnelin.heartstoneyp.AppHost;

/** Test glue: a finger dragging a pull-to-refresh list past its end (up) or its start (down) and letting go. */
public final class Pull {

    private Pull() {
    }

    /** A list of the pull-to-refresh library is first scrolled to its last row, as the user does. */
    public static void up(View list) {
        if (list instanceof PullToRefreshListView) {
            ListView rows = ((PullToRefreshListView) list).getRefreshableView();
            // At most 50 steps of half a list height each, and it stops as soon as the last row is
            // visible, so an empty or short list is not scrolled.
            for (int i = 0; i < 50 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
                rows.scrollListBy(rows.getHeight() / 2);
            }
        }
        // A direction of -1 makes y shrink, so the finger moves toward the top of the screen.
        drag(list, -1);
    }

    public static void down(View list) {
        drag(list, 1);
    }

    private static void drag(View list, int direction) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float from = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        float y = from;
        // There are 12 moves of 60 px each, 16 ms apart, so the finger travels 720 px in all. On a
        // view 800 px high, a down drag runs from y 400 to 1120, and an up drag ends at -320.
        for (int i = 1; i <= 12; i++) {
            y = from + direction * 60 * i;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts 250 ms after it went down, at the last move's y.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.settle();
    }
}
