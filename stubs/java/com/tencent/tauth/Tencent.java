// Stand-in for the Tencent open SDK sign-in (com.tencent.tauth), which no Maven registry serves. It is a sign-in
// service with no server behind it: no session is ever valid, and login answers the listener with an error (the
// service is not available) on the main thread. It never hands out an identity.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_SERVICE_UNAVAILABLE, "QQ sign-in is not available",
                        "no sign-in service for app " + appId));
            }
        });
        return 0;
    }

    /**
     * There is nothing to clear here because no session is ever held; the SDK's logout drops its
     * stored token.
     */
    public void logout(Context context) {
    }
}
