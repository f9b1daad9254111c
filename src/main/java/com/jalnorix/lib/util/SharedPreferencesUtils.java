/*
 * Wraps the private "bbs_config" preferences file with typed getters and setters that store each
 * change at once.
 */
package com.jalnorix.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 论坛模块的配置存储
 */
public class SharedPreferencesUtils {

    private static final String NAME = "bbs_config";

    private SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        // The application context keeps no reference to an activity; Android caches one
        // SharedPreferences object per name, so every wrapper sees the same data.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次按传入 context 的应用取配置文件
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public String getConfig(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getConfig(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setConfig(String key, String value) {
        // commit writes synchronously and blocks until the write finishes; its success flag is not
        // passed back to the caller.
        preferences.edit().putString(key, value).commit();
    }

    public void setConfig(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
