// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: logging tagged with the caller's class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void e(String msg, Throwable tr) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.e(className.substring(className.lastIndexOf('.') + 1), String.valueOf(msg), tr);
    }
}
