/*
 * Same wrapper as the small rating bar, but using a larger layout, a height of 48 dp converted to
 * pixels, and editable by default. The public methods pass straight through to the inner
 * RatingBar.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.jalnorix.bbs.R;

public class MyRatingBarLarge extends LinearLayout {

    private RatingBar ratingBar;

    public MyRatingBarLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and attached later by addView; the cast below needs the bar's
        // parent in that XML to be a LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_myratingbar_large, null);
        ratingBar = (RatingBar) view.findViewById(R.id.myRatingBar);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 2.0 gives 96.5, stored as 96; density 1.5 gives 72.
        int height = (int) (48 * scale + 0.5f);
        linearParams.height = height;
        ratingBar.setLayoutParams(linearParams);
        // Editable, so the user's touches change the rating and reach any listener set through
        // setOnRatingBarChangeListener.
        ratingBar.setIsIndicator(false);

        addView(view);
    }

    public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
        ratingBar.setOnRatingBarChangeListener(listener);
    }

    public void setRating(float num) {
        ratingBar.setRating(num);
    }

    public void setRating(int num) {
        ratingBar.setRating(num);
    }

    /**
     * Returns the current value, including any change the user made by touch.
     */
    public float getRating() {
        return ratingBar.getRating();
    }

    public void setIsIndicator(boolean isInid) {
        ratingBar.setIsIndicator(isInid);
    }
}
