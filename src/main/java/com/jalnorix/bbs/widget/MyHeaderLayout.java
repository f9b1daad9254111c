package com.jalnorix.bbs.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.callback.ObserverCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.ui.SearchActivity;
import com.jalnorix.bbs.ui.observer.MyObservable;
import com.jalnorix.bbs.ui.observer.MyObserver;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.lib.util.SharedPreferencesUtils;
import com.jalnorix.lib.util.StringUtils;

import java.util.Observable;

/**
 * 自定义控件之 头部
 * 
 * 
 */
public class MyHeaderLayout extends LinearLayout {

    private TextView tv_title;

    private TextView tv_login;

    private TextView tv_msg;

    private ImageView iv_back;

    private ImageView iv_logo;

    private RelativeLayout rl_user;

    private ImageView iv_serach;

    private RelativeLayout rl_msg;

    private RadioGroup rg_check;

    private RadioButton rb_one;

    private RadioButton rb_two;

    private Context context;

    private TypedArray mArray;

    public MyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.forum_header, this);
        this.context = context;
        // 获得配置的资源文件
        mArray = context.obtainStyledAttributes(attrs, R.styleable.Header);
        // 初始化控件
        initView();
        // 初始化控件事件
        setViewListener();
        // 画标题
        drawTitle();
        // 注册登录后观察者
        MyObserver observer = new MyObserver(callback);
        AppConstants.myObservable.addObserver(observer);

        // 回收资源
        mArray.recycle();
    }

    //获取用户信息
    private void getUserInfo() {
        if (!AppConstants.isVerifyLogined && !AppConstants.isLogined) {// 判断是否验证过
            AppConstants.isVerifyLogined = true;// 已验证过

            // 用户信息都存本地
            AppConstants.userInfo = UserConnection.getUserInfoCache(context);
            if (AppConstants.userInfo != null && AppConstants.userInfo.ResultCode == 0) {
                AppConstants.isLogined = true;
                AppConstants.AccessKey = SharedPreferencesUtils.getInstance(context).getConfig("AccessKey", "");
            }
        }
    }

    // 初始化状态
    private void initView() {
        tv_title = (TextView) findViewById(R.id.home_head_title);
        iv_back = (ImageView) findViewById(R.id.home_head_back);
        iv_logo = (ImageView) findViewById(R.id.home_head_logo);
        tv_login = (TextView) findViewById(R.id.home_head_login);
        rl_user = (RelativeLayout) findViewById(R.id.home_head_user);
        iv_serach = (ImageView) findViewById(R.id.home_head_search);
        tv_msg = (TextView) findViewById(R.id.home_head_msg_txt);
        rl_msg = (RelativeLayout) findViewById(R.id.home_head_msg);
        rg_check = (RadioGroup) findViewById(R.id.rg_check);
        rb_one = (RadioButton) findViewById(R.id.rb_one);
        rb_two = (RadioButton) findViewById(R.id.rb_two);

        // 只显示标题
        iv_back.setVisibility(View.GONE);
        iv_logo.setVisibility(View.GONE);
        rl_user.setVisibility(View.GONE);
        rl_msg.setVisibility(View.GONE);
        rg_check.setVisibility(View.GONE);

       
        if (AppConstants.isLogined) {
            tv_login.setVisibility(View.GONE);
            rl_user.setVisibility(View.VISIBLE);
            rl_user.setOnClickListener(userClickListener);
        } else {
            tv_login.setVisibility(View.VISIBLE);
            rl_user.setVisibility(View.GONE);
            tv_login.setOnClickListener(loginClickListener);
        }

        if (AppConstants.isLogined) {
            tv_login.setVisibility(View.GONE);
            rl_user.setVisibility(View.VISIBLE);
            rl_user.setOnClickListener(userClickListener);
            int sixin = AppConstants.userInfo.UnreadPrivateMessageCount;
            int xitong = AppConstants.userInfo.UnreadSystemMessageCount;
            int count = sixin + xitong;
            if (count <= 0) {
                rl_msg.setVisibility(View.GONE);
            } else {
                rl_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(count + "");
            }
        } else {
            tv_login.setVisibility(View.VISIBLE);
            rl_user.setVisibility(View.GONE);
            tv_login.setOnClickListener(loginClickListener);
        }

    }

    // 初始化事件
    private void setViewListener() {
        iv_serach.setOnClickListener(searchClickListener);
    }

    // 画标题
    private void drawTitle() {
        // 设置文本
        String title = mArray.getString(0);
        boolean visible = mArray.getBoolean(1, true);
        tv_title.setText(title);
        tv_title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 显示LOGO
    public void showLogo() {
        iv_logo.setVisibility(View.VISIBLE);
        tv_title.setText(context.getString(R.string.forum_name));
        iv_back.setVisibility(View.GONE);
    }

    // 设置返回按钮事件
    public void setBtnBackOnClickListener(OnClickListener listener) {
        if (listener != null) {
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(listener);
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_logo.setVisibility(View.VISIBLE);
        }
    }

    // 设置登录事件
    public void setBtnLoginOnClickListener(OnClickListener listener) {
        if (listener != null) {
            loginClickListener = listener;
        }
    }

    // 设置用户事件
    public void setBtnUserOnClickListener(OnClickListener listener) {
        if (listener != null) {
            userClickListener = listener;
        }
    }

    // 设置搜索事件
    public void setBtnSearchOnCllickListener(OnClickListener listener) {
        if (listener != null) {
            iv_serach.setVisibility(View.VISIBLE);
            iv_serach.setOnClickListener(listener);
        }
    }

    // 设置标题
    public void setTitleText(String title) {
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    // 移除用户按钮
    public void removeUser() {
        rl_user.setVisibility(View.GONE);
    }

    // 移除搜索
    public void removeSearch() {
        iv_serach.setVisibility(View.GONE);
    }

    public void setOnHeaderCheckListener(final OnHeaderCheckListener checkListener) {
        if (checkListener != null) {
            rg_check.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    boolean isLeft = checkedId == R.id.rb_one ? true : false;
                    checkListener.onCheckListener(rg_check, isLeft ? rb_one : rb_two, isLeft);
                }
            });
        }
    }

    // 显示顶部两个按钮
    public void setHeaderChechTitle(String leftTitle, String rightTitle) {
        rg_check.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);

        rb_one.setText(leftTitle);
        rb_two.setText(rightTitle);
        setSelectCheckIsLeft(false);
    }

    //设置顶部默认选择左边还是右边
    public void setSelectCheckIsLeft(boolean isLeft) {
        if (isLeft) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }
    }

    private OnClickListener loginClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            UiUtils.gotoLoginActivity(context);
        }
    };

    private OnClickListener userClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            UiUtils.gotoUserinfoActivity(context, 0);
        }

    };

    private OnClickListener searchClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        }
    };

    private ObserverCallback callback = new ObserverCallback() {
        @Override
        public void update(Observable observable, Object data) {
            MyObservable myObservable = (MyObservable) observable;
            UiUtils.log("更新头部控件");
            if (AppConstants.isLogined) {
                tv_login.setVisibility(View.GONE);
                rl_user.setVisibility(View.VISIBLE);
                rl_user.setOnClickListener(userClickListener);

                if (myObservable.getCode() <= 0) {
                    rl_msg.setVisibility(View.GONE);
                } else {
                    rl_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(myObservable.getCode() + "");
                }
            } else {
                tv_login.setVisibility(View.VISIBLE);
                rl_user.setVisibility(View.GONE);
                tv_login.setOnClickListener(loginClickListener);
            }
        }
    };

    public interface OnHeaderCheckListener {
        public void onCheckListener(RadioGroup group, RadioButton bt, boolean isLeft);
    }
}
