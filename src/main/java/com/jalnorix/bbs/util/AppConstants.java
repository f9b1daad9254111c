/*
 * Process-wide settings. Four service base addresses are read once, when the class loads, from
 * system properties with built-in defaults. The remaining mutable static fields, such as the keys,
 * user agent and login state, are filled in and read by other code. The shared myObservable
 * carries the unread-message notifications.
 */
package com.jalnorix.bbs.util;

import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.ui.observer.MyObservable;

/**
 * 论坛模块的全局常量与运行状态
 */
public class AppConstants {

    /**
     * 论坛接口地址（无结尾的 "/"，路径以 "/" 开头拼接在后面）
     */
    public static final String ACCESS_LINK = System.getProperty("bbs.access", "http://www.bbs.example/api");

    /**
     * 礼包接口地址
     */
    public static final String ACCESS_LINK_LB = System.getProperty("bbs.lb", "http://ka.bbs.example/api");

    /**
     * 私信接口地址
     */
    public static final String ACCESS_BBS_LINK = System.getProperty("bbs.msg", "http://msg.bbs.example");

    /**
     * 系统消息接口地址
     */
    public static final String ACCESS_LINK_OTHER = System.getProperty("bbs.other", "http://other.bbs.example/api");

    /**
     * 写入 User-Agent 的接口版本
     */
    public static final String TQ_VERSION = "1";

    /**
     * 用户令牌（查询参数 ak），未登录为 ""
     */
    public static String AccessKey = "";

    /**
     * 设备标识（查询参数 dk）
     */
    public static String DeviceKey = "";

    /**
     * Http.execute sends this as the User-Agent header only while it is non-empty.
     */
    public static String USER_AGENT = "";

    public static String PACKAGE_NAME = "";

    /**
     * Stays 0 until assigned.
     */
    public static int VERSION_CODE;

    public static String VERSION_NAME = "";

    public static String CHANNEL_NAME = "";

    /**
     * 最多可选图片数
     */
    public static int LIMIT = 8;

    /**
     * 日志开关
     */
    public static boolean isLog = false;

    public static boolean isLogined = false;

    public static boolean isVerifyLogined = false;

    /**
     * 当前登录用户
     */
    public static UserInfoResponse userInfo;

    /**
     * 未读消息数的通知
     */
    public static final MyObservable myObservable = new MyObservable();
}
