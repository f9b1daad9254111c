/*
 * Header bar built from a layout inflated into itself, with a title, a back image and a right-hand
 * text button. The constructor first finds the child views, then reads the XML attributes that set
 * the title and the right button's text, visibility and background, and finally recycles the
 * attribute array. That array is only valid during construction, so every read of it has to happen
 * before the recycle. Afterwards, callers attach click handlers and change the title through the
 * public setters.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.lib.util.StringUtils;

public class MyHeaderChildLayout extends LinearLayout {
    /**
     * Only readable inside the constructor; it is recycled there and must not be used later.
     */
    private TypedArray mArray;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_right;

    public MyHeaderChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before initView, otherwise findViewById would not find the header's children.
        inflate(context, R.layout.forum_header_child, this);

        // 获得配置的资源文件
        mArray = context.obtainStyledAttributes(attrs, R.styleable.Header);
        // 初始化控件
        initView();
        // 初始化控件事件
        setViewListener();
        // 画标题
        drawTitle();
        // 画Right
        drawRightBtn();
        // 回收资源
        mArray.recycle();

    }

    // 初始化控件
    private void initView() {
        tv_title = (TextView) findViewById(R.id.home_head_title);
        iv_back = (ImageView) findViewById(R.id.home_head_back);
        tv_right = (TextView) findViewById(R.id.home_head_right);
    }

    // 此处可以给控件添加事件监听
    private void setViewListener() {
        
    }

    // 画右边按钮
    private void drawRightBtn() {
        // Attributes are read by index into R.styleable.Header, so these positions must match that
        // styleable's declaration order.
        String title = mArray.getString(6);
        boolean visible = mArray.getBoolean(5, true);
        // -1 means no resource was given, and the layout's own background is kept.
        int dw = mArray.getResourceId(7, -1);

        if (dw != -1) {
            tv_right.setBackgroundResource(dw);
        }
        tv_right.setText(title);
        // With the attribute absent the button stays visible; GONE also frees its space in the
        // row.
        tv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    // 画标题
    private void drawTitle() {
        // 设置文本
        String title = mArray.getString(0);
        boolean visible = mArray.getBoolean(1, true);

        tv_title.setText(title);
        tv_title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //------------------------------------------------------------
    // 给外部调用的方法----------------------------------------------
    //------------------------------------------------------------

    // 设置返回按钮事件
    public void setBtnBackOnClickListener(OnClickListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            iv_back.setOnClickListener(listener);
        }
    }

    // 设置右边按钮事件
    public void setBtnRightOnClickListener(OnClickListener listener) {
        if (listener != null) {
            tv_right.setOnClickListener(listener);
        }
    }

    // 设置标题
    public void setTitleText(String title) {
        // A title that StringUtils.isEmpty accepts is ignored, and the current text stays.
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

}
