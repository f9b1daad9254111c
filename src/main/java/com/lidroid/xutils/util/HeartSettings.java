/*
 * Static helpers that store and read strings, ints and booleans in one private SharedPreferences
 * file, plus the key names used with it. Each setter opens an editor and commits at once. Each
 * getter returns the caller's default when the key is missing or the read throws. Every method
 * opens the file by the same name, so a value written through one is visible to all the others.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户配置信息
 *
 */
public class HeartSettings {

    /**
     * The file name used by every method; changing it leaves previously saved values unreachable.
     */
    public  static final String SHARED_NAME_INVEST = "sharedName";

    /**
     * 用户名
     */
    public static final String KEY_USER_NAME = "userName";

    /**
     * 真实姓名
     */
    public static final String USER_REAL_NAME = "realname";

    /**
     * user id
     */
    public static final String KEY_USER_ID = "uid";

    /**
     * 密码
     */
    public static final String KEY_USER_PASS = "userPass";

    public static final String KEY_MESS = "key_mess";
    public  static final String KEY_MESS1 = "key_mess_two";


    public static final String KEY_DESC1 = "keyDesc1";
    public static final String KEY_DESC2 = "keyDesc2";


    public static final String IS_LOGIN = "isLogin";

    public static final String IS_PASS = "isPass";

    /**
     * Not final, so any code can reassign this key name at runtime.
     */
    public static String KEY_INDEX = "index";



//--------------------------我的相关设置信息-------------------------------------

    public static final String IS_SIGN = "签到";


    /**
     *此方法保存字符串的值
     **/
    public static void setPref(Context context, String Key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit();
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.putString(Key, value).commit();
    }

    /**
     *此方法获取字符串的值
     **/
    public static String getPref(Context context, String key, String defaultValue) {
        // Any exception, such as the key holding an int or boolean, yields the default.
        String value = defaultValue;
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE);
            value = prefs.getString(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 根据键值移除保存的数据
     */
    public static void remove(Context context, String key) {
        // Removes the key whatever type it holds; an absent key is a no-op.
        context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     *此方法获取Integer的值
     **/
    public static int getPref(Context context, String key, Integer defaultValue) {
        // A plain int literal as the default selects this overload through boxing, for example
        // getPref(ctx, "index", 0).
        int value = defaultValue;
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE);
            // A key stored as a string or boolean makes getInt throw, and the catch returns the
            // default.
            value = prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     *此方法保存Integer的值
     **/
    public static void setPref(Context context, String Key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit();
        editor.putInt(Key, value).commit();
    }

    /**
     *此方法获取Setting的值
     **/
    public static int getSettingPref(Context context, String key, int defaultValue) {
        // Reads the same file as the int getPref, so both return the same stored int for a key.
        int value = defaultValue;
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE);
            value = prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     *此方法保存Boolean的值
     **/
    public static void setPref(Context context, String Key, boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE).edit();
        // Stored as a boolean, so reading this key with the string or int getter returns their
        // default.
        editor.putBoolean(Key, value).commit();
    }

    /**
     *此方法根据键值获取Boolean的值
     **/
    public static boolean getPref(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_NAME_INVEST, Context.MODE_PRIVATE);
            value = prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static void removePref(Context mContext,String key){
        // Unlike remove, this reads the key first and edits only when a string is stored under it;
        // a missing key is left untouched.
        String value = mContext.getSharedPreferences(SHARED_NAME_INVEST,Context.MODE_PRIVATE).getString(key, null);
        if(value != null){
            SharedPreferences.Editor editor = mContext.getSharedPreferences(SHARED_NAME_INVEST,Context.MODE_PRIVATE).edit();
            editor.remove(key).commit();
        }
    }

}
