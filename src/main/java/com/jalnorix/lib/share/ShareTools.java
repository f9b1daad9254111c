/*
 * Stand-in for the share and third-party sign-in service (QQ, Sina Weibo, Tencent Weibo), which
 * cannot run here. It lets the code run: sharing shows a toast and nothing else, and every
 * sign-in reports that it was cancelled, so no OpenLogin broadcast (and no identity) is ever sent.
 */
package com.jalnorix.lib.share;

import android.app.Activity;
import android.widget.Toast;

import com.jalnorix.lib.share.entity.ShareInfoEntity;

public class ShareTools {

    /**
     * 打开分享面板
     */
    public static void openShare(Activity activity, ShareInfoEntity shareInfo) {
        // A null share does nothing. Any other share shows the same toast, and none of its fields
        // is read.
        if (shareInfo == null) {
            return;
        }
        Toast.makeText(activity, "分享服务不可用", Toast.LENGTH_SHORT).show();
    }

    /**
     * QQ 登录
     */
    public static void loginQQ(Activity activity) {
        // All three sign-in methods behave the same way, through loginCancelled.
        loginCancelled(activity);
    }

    /**
     * 新浪微博登录
     */
    public static void loginSina(Activity activity) {
        loginCancelled(activity);
    }

    /**
     * 腾讯微博登录
     */
    public static void loginTencent(Activity activity) {
        loginCancelled(activity);
    }

    /**
     * Only shows a short toast through the given activity; nothing is returned.
     */
    private static void loginCancelled(Activity activity) {
        Toast.makeText(activity, "授权已取消", Toast.LENGTH_SHORT).show();
    }
}
