/*
 * A LinearLayout that inflates empty_data_layout into itself and lets setMessage change the text
 * of its tip TextView. Only the constructor with an AttributeSet exists, so it is created from
 * layout XML.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;

public class EmptyDataLayout extends LinearLayout {
    
    private TextView tv_tip;

    public EmptyDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.empty_data_layout, this);
        initView();
        setViewListener();
    }
    
    private void initView() {
        tv_tip = (TextView) this.findViewById(R.id.tv_empty_tip);
    }

    private void setViewListener() {
    }

    public void setMessage(String msg) {
        tv_tip.setText(msg);
    }
}
