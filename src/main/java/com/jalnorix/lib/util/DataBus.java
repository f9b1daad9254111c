/*
 * One static HashMap shared across the process. Values are stored and read by string key, and
 * onCreate, onTerminate and clearData each just empty it.
 */
package com.jalnorix.lib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面之间传递对象的全局存储
 */
public class DataBus {

    private static Map<String, Object> data = new HashMap<String, Object>();

    public static void onCreate() {
        data.clear();
    }

    public static void onTerminate() {
        data.clear();
    }

    public static Object get(String key) {
        // Returns null both for a missing key and for a key stored with null.
        return data.get(key);
    }

    public static void put(String key, Object value) {
        data.put(key, value);
    }

    public static void remove(String key) {
        data.remove(key);
    }

    public static void clearData() {
        data.clear();
    }
}
