/*
 * Shares one Gson instance, created at class load, across callers.
 */
package com.jalnorix.lib.util;

import com.google.gson.Gson;

public class GsonUtil {

    private final static Gson gson = new Gson();

    public static Gson getGsonInstance(){
        return gson;
    }
}
