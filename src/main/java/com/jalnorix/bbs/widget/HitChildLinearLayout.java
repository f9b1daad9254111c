/*
 * A LinearLayout that passes its touches to a GestureDetector. On a single tap, it reports to an
 * OnChildClickListener the first child whose hit rectangle contains the tap point.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class HitChildLinearLayout extends LinearLayout {
	
	public interface OnChildClickListener{
		public void onChildClick(View child);
	}
	
	OnChildClickListener listener;
	GestureDetector gestureDetector;

	public HitChildLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, createGestureListener());
    }
	
	public void setOnChildClickListener(OnChildClickListener listener){
		this.listener = listener;
	}

	private GestureDetector.OnGestureListener createGestureListener() {
		return new GestureDetector.SimpleOnGestureListener(){
			@Override
            public boolean onDown(MotionEvent e) {
				// Return true to indicate that the tap event has been handled.
				return true;
            }
			
			@Override
            public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX();
				int y = (int) e.getY();
				Rect r = new Rect();
				View child;
				int count = getChildCount();
				for(int i=0; i<count; i++){
					child = getChildAt(i);
					// getHitRect uses this layout's coordinates, the same space as the event's x
					// and y, so no offset is needed. Children are checked in index order, and the
					// first hit wins.
					child.getHitRect(r);
					if(r.contains(x, y) && listener != null){
						listener.onChildClick(child);
						return true;
					}
				}
				
	            // Reached when no child was hit or no listener is set.
	            return super.onSingleTapUp(e);
            }
		};
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
    }
}
