/*
 * A LinearLayout that inflates loading_layout into itself when created from XML and adds no
 * behavior of its own.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalnorix.bbs.R;

public class LoadingLayout  extends LinearLayout {
    
    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loading_layout, this);
    }
}
