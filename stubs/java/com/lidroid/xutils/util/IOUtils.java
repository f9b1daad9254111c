// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: stream helpers.
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
