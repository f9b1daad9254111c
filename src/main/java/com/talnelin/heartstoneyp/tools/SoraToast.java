/*
 * Shows one toast at a time through a shared instance: a long progress toast, or a short text
 * toast built from a string resource or a string. Each show first cancels the current toast. The
 * custom views are inflated on first use and reused by every later toast.
 */
package com.talnelin.heartstoneyp.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelin.heartstoneyp.R;

public class SoraToast {

    private Toast toast;
    private View progressView;
    private TextView textView;

    /**
     * Created lazily by getInstance and kept for the life of the process, so the cached views
     * below live as long as it does.
     */
    private static SoraToast instance;


    /**
     * 获取SoraToast的实例。
     */
    public final static SoraToast getInstance() {
        try {
            if (instance == null) {
                instance = new SoraToast();
            }
            return instance;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 获取一个Toast的进度视图。
     */
    private View getprogressView(Context context) {
        // The view is inflated with the first caller's context, and that same view is given to
        // every later progress toast.
        if (this.progressView == null)
            this.progressView = LayoutInflater.from(context).inflate(
                    R.layout.toast_progress, null);
        return this.progressView;
    }

    /**
     * 获取一个Toast的textView的视图。
     */
    private View gettextView(Context context, int resId) {
        // One TextView serves all text toasts. Its text is overwritten each time, so only the
        // newest message shows.
        if (this.textView == null)
            this.textView = ((TextView) LayoutInflater.from(context).inflate(
                    R.layout.toast_normal, null));
        System.out.println("SoraToast paramInt:" + resId);
        // setText(int) looks up a string resource id, so resId must name a string resource.
        this.textView.setText(resId);
        return this.textView;

    }

    /**
     * 获取一个Toast的textView的视图。
     */
    private View gettextView(Context context, String text) {
        if (this.textView == null)
            this.textView = ((TextView) LayoutInflater.from(context).inflate(
                    R.layout.toast_normal, null));
        System.out.println("SoraToast paramInt:" + text);
        this.textView.setText(text);
        return this.textView;
    }

    /**
     * 获取一个Toast的textView的视图。
     */
    private View gettextView(Context context, CharSequence text) {
        if (this.textView == null)
            this.textView = ((TextView) LayoutInflater.from(context).inflate(
                    R.layout.toast_normal, null));

        this.textView.setText(text);
        return this.textView;
    }

    /**
     * 清除Toast，实际上是隐藏。
     */
    public final void clearToast() {
        // Setting the field to null after cancel lets the next show build a fresh Toast and makes
        // repeated clears do nothing.
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
    }

    /**
     * 显示菊花图标的Toast
     */
    public final void showProgressToast(Context context) {
        // The progress toast lasts LENGTH_LONG, while text toasts last LENGTH_SHORT.
        clearToast();
        this.toast = new Toast(context);
        this.toast.setView(getprogressView(context));
        this.toast.setDuration(Toast.LENGTH_LONG);
        this.toast.show();
    }

    /**
     * 显示正常的Toast.
     */
    public final void showToast(Context context, int resId) {
        clearToast();
        // A null context only clears the current toast and shows nothing.
        if (context != null) {
            this.toast = new Toast(context);
            this.toast.setDuration(Toast.LENGTH_SHORT);
            this.toast.setView(gettextView(context, resId));
            this.toast.show();
        }
    }

    /**
     * 显示正常的Toast.
     */
    public final void showToast(Context context, String text) {
        clearToast();
        if (context != null) {
            this.toast = new Toast(context);
            this.toast.setDuration(Toast.LENGTH_SHORT);
            this.toast.setView(gettextView(context, text));
            this.toast.show();
        }

    }
}
