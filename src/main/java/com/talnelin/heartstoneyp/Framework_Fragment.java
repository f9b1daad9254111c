/*
 * Base fragment that mirrors Framework_Activity. onCreateView supplies an empty FrameLayout, and
 * onActivityCreated runs the init hooks, during which setContentView fills that layout and injects
 * views. Toasts, progress and activity starts are passed to the host, which has to be a
 * Framework_Activity; when no host is attached these calls do nothing.
 */
package com.talnelin.heartstoneyp;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.talnelin.heartstoneyp.implement.OnFrameworkEvent;

/**
 * Fragment框架基类
 */
public abstract class Framework_Fragment extends Fragment
    implements OnFrameworkEvent {

    // Fragment顶层布局
    private FrameLayout framework;

    // 日志Tag
    protected static final String TAG = "Framework_Fragment";

    /**
     * 显示土丝
     *
     * @param resId 土丝显示资源ID
     */
    public final void showToast(int resId) {
        // Skipped when the fragment is not attached, because getFrameworkActivity then returns
        // null.
        Framework_Activity activity = getFrameworkActivity();
        if (activity != null) {
            activity.showToast(resId);
        }
    }

    /**
     * 显示土丝
     *
     * @param text 土丝显示文字
     */
    public final void showToast(String text) {
        Framework_Activity activity = getFrameworkActivity();
        if (activity != null) {
            activity.showToast(text);
        }
    }

    /**
     * 显示ActionBar进度
     */
    public final void showActionProgress() {
        Framework_Activity activity = getFrameworkActivity();
        if (activity != null) {
            activity.showActionProgress();
        }
    }

    /**
     * 隐藏ActionBar进度
     */
    public void hideActionProgress() {
        Framework_Activity activity = getFrameworkActivity();
        if (activity != null) {
            activity.hideActionProgress();
        }
    }

    /**
     * 创建Fragment顶层布局，禁止重写
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
        // A new container is created each time the view is made; subclasses cannot override this
        // method and supply content only through setContentView.
        framework = new FrameLayout(inflater.getContext());
        framework.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return framework;
    }

    /**
     * Fragment模拟Activity的生命周期流程
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the activity, onInitContent and onInitCallBack run first and there is no
        // onMenuCreate step. The framework layout already exists at this point, so setContentView
        // can be called from onInitContent on.
        onInitContent();
        onInitCallBack();
        onInitData();
        onInitView();
        onInitAction();
        onInitProgress();
    }

    /**
     * 获取当前Context
     */
    @Override
    public Context getContext() {
        if (getActivity() != null) {
            // Returns the host's application context, or null when no activity is attached.
            return getActivity().getApplicationContext();
        }
        return null;
    }

    /**
     * 获取当前Context的FrameworkActivity引用
     * @return 当前Context的FrameworkActivity
     */
    public Framework_Activity getFrameworkActivity() {
        // Casting null gives null when detached; a host that is not a Framework_Activity throws
        // ClassCastException here.
        Framework_Activity activity = (Framework_Activity) getActivity();
        return activity;
    }

    /**
     * 加载Fragment的布局文件
     * @param layoutResID 布局资源文件ID
     */
    public final void setContentView(int layoutResID) {
        // Earlier content is removed first, so a second call replaces the layout instead of
        // stacking it. framework is only set once onCreateView has run, so this has to be called
        // after that.
        framework.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, framework);
        ViewUtils.inject(this, framework);
    }

    /**
     * 加载Fragment的布局View
     * @param view 布局View对象
     */
    public final void setContentView(View view) {
        framework.removeAllViews();
        framework.addView(view);
        ViewUtils.inject(this, framework);
    }

    public View findViewById(int resId) {
        // Searches only inside this fragment's layout, so views elsewhere in the activity are not
        // found.
        return framework.findViewById(resId);
    }

    /**
     * <pre>
     * 启动Activity，以打开形式跳转
     *
     * &#064;param intent
     *            跳转意图
     * </pre>
     */
    public final void start(Intent intent) {
        // A null intent and a missing host are both ignored without error; the transition
        // animation comes from Framework_Activity.start.
        if (intent != null) {
            Framework_Activity activity = getFrameworkActivity();
            if (activity != null) {
                activity.start(intent);
            }
        }
    }

    /**
     * <pre>
     * 启动Activity，以打开形式跳转
     *
     * &#064;param intent
     *            跳转意图
     * &#064;param requestCode
     *            回调请求码
     * </pre>
     */
    public final void start(Intent intent, int requestCode) {
        if (intent != null) {
            Framework_Activity activity = getFrameworkActivity();
            if (activity != null) {
                activity.start(intent, requestCode);
            }
        }
    }
}
