// Stand-in for the Vitamio media player (io.vov.vitamio.utils), which no Maven registry serves: its log helper,
// a format string and its arguments, handed on to android.util.Log.
package io.vov.vitamio.utils;

import java.util.IllegalFormatException;

public class Log {

    private static final String TAG = "Vitamio";

    private Log() {
    }

    public static void e(String msg, Object... args) {
        android.util.Log.e(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }
}
