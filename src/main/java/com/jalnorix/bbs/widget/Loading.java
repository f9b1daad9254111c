/*
 * A process-wide loading dialog kept in static fields. showLoading creates or reuses one MyDialog,
 * sets its message, restarts a 30 second timeout and shows it; dismissLoading tears everything
 * down. When the timeout fires, a Handler moves the work off the Timer thread, dismisses the
 * dialog and toasts err_message or a default text. MyDialog writes tv_msg in its constructor, so
 * the message view exists before show. isOperate decides whether the back key and outside taps may
 * close the dialog.
 */
package com.jalnorix.bbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.util.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Loading {

    private static MyDialog dialog;
    private static Timer timer;
    /**
     * Timeout in milliseconds, restarted by every showLoading call.
     */
    private static final int overtime = 30000;
    /**
     * Only the errTip overloads write this, and nothing here clears it, so a later call without
     * errTip still shows the earlier text on timeout.
     */
    private static String err_message;
    private static TextView tv_msg;
    /**
     * Last context passed to showLoading. dismissLoading(msg) and dismissLoading(resId) use it for
     * their toast and then clear it.
     */
    private static Context context;

    public static void showLoading(Context context) {
        showLoading(context, "", false);
    }

    public static void showLoading(Context context, int id) {
        showLoading(context, context.getString(id), false);
    }

    public static void showLoading(Context context, String content, String errTip) {
        err_message = errTip;
        showLoading(context, content, false);
    }

    public static void showLoading(Context context, String content) {
        showLoading(context, content, false);
    }

    public static void showLoading(Context context, boolean isOperate) {
        showLoading(context, "", isOperate);
    }

    public static void showLoading(Context context, int id, boolean isOperate) {
        showLoading(context, context.getString(id), isOperate);
    }

    public static void showLoading(Context context, String content, String errTip,
            boolean isOperate) {
        err_message = errTip;
        showLoading(context, content, isOperate);
    }

    public static void showLoading(Context context, String content,
            boolean isOperate) {
        Loading.context = context;
        try {
            if (dialog == null) {
                // A new dialog is built only when none exists; a reused one keeps the context it
                // was first built with.
                dialog = new MyDialog(context);
            } else {
                if (timer != null) { // 取消上次的超时定时器
                    timer.cancel();
                    timer = null;
                }
            }
            if (!StringUtils.isEmpty(content))
                tv_msg.setText(content);
            else
                tv_msg.setText(context.getString(R.string.later));
            // The Handler binds to the calling thread's Looper, so showLoading must run on a
            // thread that has one, normally the UI thread. The TimerTask runs on the Timer's own
            // thread and only posts a message to this Handler.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dismissLoading();
                    UiUtils.toast(
                            context,
                            StringUtils.isEmpty(err_message) ? "操作超时"
                                    : err_message);
                }
            };
            // timer is null here in every case, because it was either never created or cancelled
            // above, so each call schedules a fresh timeout.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }, overtime);
            }

            // show has to come first, because setLoadingIsOperate does nothing unless the dialog
            // is showing.
            dialog.show();
            setLoadingIsOperate(isOperate);
        } catch (Exception e) {
        }
    }

    public static void setMessage(String content) {
        if (tv_msg != null) {
            tv_msg.setText(content);
        }
    }

    public static void dismissLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Clearing dialog and tv_msg makes the next showLoading build a new dialog. context is
        // kept for the toast overloads.
        dialog = null;
        tv_msg = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void dismissLoading(String msg) {
        dismissLoading();
        if (context != null) {
            UiUtils.toast(context, msg);
            context = null;
        }

    }

    public static void dismissLoading(int resId) {
        dismissLoading();
        if (context != null) {
            UiUtils.toast(context, context.getString(resId));
            context = null;
        }
    }

    public static void setLoadingIsOperate(boolean isOperate) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setBackKeyDownIsDismiss(isOperate);
            // The listener compares against the current static dialog, so dismissing an older
            // dialog cannot tear down a newer one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    /** release */
                    if (Loading.dialog == dialog) {
                        Loading.dismissLoading();
                    }
                }
            });
        }
    }

    static class MyDialog extends Dialog {
        private LayoutInflater inflater;
        private View view;
        private WindowManager.LayoutParams lp;
        private boolean isDismiss = false;

        public MyDialog(Context context) {
            super(context, R.style.Dialog);
            this.inflater = LayoutInflater.from(context);
            view = this.inflater.inflate(R.layout.loading_dialog, null);
            // Assigns the shared static tv_msg, which showLoading writes right after construction.
            tv_msg = (TextView) view.findViewById(R.id.loading_tv_msg);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(this.view);
            this.setOutIsClick();
        }

        public MyDialog setOutIsClick() {

            // isDismiss also controls outside touches: when false, taps outside do not close the
            // dialog.
            this.setCanceledOnTouchOutside(this.isDismiss);

            lp = this.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.0f;
            lp.alpha = 1.0f;
            this.getWindow().setAttributes(lp);

            return this;
        }

        public MyDialog setBackKeyDownIsDismiss(boolean isDismiss) {
            this.isDismiss = isDismiss;
            this.setOutIsClick();
            return this;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // A back key press is consumed while isDismiss is false, so the dialog then closes
            // only through code or the timeout.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && !this.isDismiss) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
