/*
 * Records analytics events through the Umeng MobclickAgent and keeps the event ids as string
 * constants. Callers pass one of the EVENT_ constants as mainEvent, either alone or with a map of
 * string attributes. Both methods forward directly to MobclickAgent.onEvent, and the context is
 * passed straight through. Neither method changes or checks the id or the map.
 */
package com.jalnorix.lib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计类
 *
 */
public class StatisticalUtils {
    /**
     * Each constant's value is the id handed to the analytics call, so changing a value makes
     * later events arrive under a different id.
     */
    public static final String EVENT_COMMUNITY = "community";

    public static final String EVENT_CENTER_COMMENTS = "center_comments";
    public static final String EVENT_CENTER_MESSAGE = "center_message";
    public static final String EVENT_CENTER_DOWNLOAD = "center_download";
    public static final String EVENT_CENTER_POSTION = "center_postion";
    public static final String EVENT_CENTER_GIFTBAG = "center_giftbag";

    /**
     * The ids that start with main_new_ extend the main id, and each detail id pairs with its
     * list-page id.
     */
    public static final String EVENT_HOME = "main";
    public static final String EVENT_HOT_GAME = "main_new_hotgame";
    public static final String EVENT_NEW_CHAJIAN = "main_new_chajian";
    public static final String EVENT_NEW_CUNDANG = "main_new_cundang";
    public static final String EVENT_NEW_POJIE = "main_new_pojie";
    public static final String EVENT_NEW_GIFBAG = "main_new_giftbag";

    public static final String EVENT_CHAJIAN = "chajian";
    public static final String EVENT_CHAJIAN_DETAIL = "chajian_detail";

    public static final String EVENT_JIAOBEN = "jiaoben";
    public static final String EVENT_CUNDANG = "cundang";
    public static final String EVENT_CUNDANG_DETAIL = "cundang_detail";

    public static final String EVENT_POJIE = "pojie";
    public static final String EVENT_POJIE_DETAIL = "pojie_detail";

    public static final String EVENT_GITBAG = "gitbag";
    public static final String EVENT_SEARCH = "search";

    public static final String EVENT_GOONLUE = "goonlue";
    public static final String EVENT_ZHUANQU = "gonglue_zhuanqu";
    public static final String EVENT_GONGLUE_RECOMMEND = "gonglue_recommend";
    public static final String EVENT_GONGLUE_DETAIL = "gonglue_detail";

    public static final String EVENT_CHATROOM = "chatroom";

    /**
     * 统计基本点击事件
     *
     *
     * @param mainEvent 事件Id
     */
    public static void clickStatiscal(Context context, String mainEvent) {
        // Records only the event id, with no attributes.
        MobclickAgent.onEvent(context, mainEvent);
    }

    /**
     * 统计基本点击事件和附加属性
     *
     * @param mainEvent 事件Id
     * @param map       属性
     */
    public static void attributeStatiscal(Context context, String mainEvent, HashMap<String, String> map) {
        // Each map entry is sent as an attribute of this single event, and the map is passed on as
        // given.
        MobclickAgent.onEvent(context, mainEvent, map);
    }
}
