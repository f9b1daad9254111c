/*
 * Starts a 300 ms fade from transparent to opaque on a view; its visibility is left unchanged.
 */
package com.jalnorix.lib.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 视图动画
 */
public class AnimationUtils {

    /**
     * 淡入显示
     */
    public static void showAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
