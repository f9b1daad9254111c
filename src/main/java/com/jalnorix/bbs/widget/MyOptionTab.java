/*
 * A two-button tab switch in which exactly one button is selected at a time. The constructor
 * inflates the layout, wires both buttons to this class's onClick, and uses the XML attributes to
 * choose the starting tab and the labels before recycling the array. A click selects the clicked
 * button (white text) and deselects the other (black text), then reports the side to the optional
 * listener. All selection changes go through selectedTab, which keeps the two buttons opposite.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnorix.bbs.R;
import com.jalnorix.lib.util.StringUtils;

/**
 * 自定义控件之 选项卡
 * 
 * 
 */
public class MyOptionTab extends LinearLayout implements View.OnClickListener {

    /**
     * Valid only during the constructor; drawTab must read it before the recycle call.
     */
    private TypedArray typedArray;

    private Button btn_left;// 左边按钮

    private Button btn_right;// 右边按钮

    /**
     * Null until set; onClick checks it before each call.
     */
    private OptionChangeListener changeListener;// 选项改变事件

    public MyOptionTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.my_option_tab, this);
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyOptionTab);
        // 初始化控件
        initView();
        // 初始化事件
        setViewListener();
        // 画选项卡
        drawTab();
        // 回收资源
        typedArray.recycle();
    }

    /**
     * 设置选项卡改变事件
     */
    public void setOptionChangeListener(OptionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    // 初始化控件
    private void initView() {
        btn_left = (Button) findViewById(R.id.option_tab_leftbtn);
        btn_right = (Button) findViewById(R.id.option_tab_rightbtn);
    }

    // 初始化事件
    private void setViewListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

    }

    // 画选项卡
    private void drawTab() {
        // Read by index into R.styleable.MyOptionTab, so these positions must follow its
        // declaration order.
        boolean isLeft = typedArray.getBoolean(1, false);
        boolean isRight = typedArray.getBoolean(3, false);

        String leftText = typedArray.getString(0);
        String rightTxet = typedArray.getString(2);

        // Left wins if both flags are set and is also the default when neither is; only isRight
        // alone selects the right tab.
        if (isLeft) {
            selectedTab(true);
        } else if (isRight) {
            selectedTab(false);
        } else {
            selectedTab(true);
        }

        // 设置文本
        btn_left.setText(StringUtils.isEmpty(leftText) ? "" : leftText);
        // Missing labels become empty strings on both buttons.
        btn_right.setText(StringUtils.isEmpty(rightTxet) ? "" : rightTxet);
    }

    // 选择哪个选项卡
    private void selectedTab(boolean isLeft) {
        // Selection and text colour are always set together and in opposition, so the two buttons
        // never both look selected.
        btn_left.setSelected(isLeft);
        btn_left.setTextColor(isLeft ? Color.WHITE : Color.BLACK);

        btn_right.setSelected(!isLeft);
        btn_right.setTextColor(isLeft ? Color.BLACK : Color.WHITE);

    }

    @Override
    public void onClick(View v) {
        // The listener fires even when the clicked tab is already selected.
        if (v.getId() == R.id.option_tab_leftbtn) {
            selectedTab(true);
            if (changeListener != null) {
                changeListener.TabChange(v, true);
            }

        } else if (v.getId() == R.id.option_tab_rightbtn) {
            selectedTab(false);
            if (changeListener != null) {
                changeListener.TabChange(v, false);
            }

        }

    }

    /**
     * 选择框改变接口
     */
    public interface OptionChangeListener {
        /**
         * view is the clicked button; isLeft is true for the left one.
         */
        public void TabChange(View view, boolean isLeft);
    }

}
