/*
 * Converts density-independent pixels to pixels, rounding to the nearest pixel the same way
 * UiUtils.Dp2Px does.
 */
package com.jalnorix.lib.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ViewUtils {

    public static int dip2pixel(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
