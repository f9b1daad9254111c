/*
 * Holds the app's server endpoints as string constants, each built by joining one of three roots
 * to a fixed path. The roots and the URLs derived from them are static finals, computed when the
 * class initializes. A system property must therefore be set before HSAPI is first touched,
 * because a later change leaves every URL unchanged. Several names resolve to the same path, so
 * changing one constant does not move its twin. A few mutable statics for host, port and boundary
 * sit alongside, and any code can reassign them at runtime.
 */
package com.talnelin.heartstoneyp.api;

public class HSAPI {

	// Server roots; each can be pointed elsewhere with its JVM system property.
	public static final String ROOT = System.getProperty("hs.api", "http://203.0.113.10:1080");
	public static final String NEWS_ROOT = System.getProperty("hs.news", "http://www.18touch.com");
	public static final String COMMUNITY_ROOT = System.getProperty("hs.community", "http://tq.18touch.com");
	
	/**
	 * Unlike the final roots, this host and CLIENTPORT are plain mutable statics, so a
	 * reassignment is seen by every later reader in the process.
	 */
	public static String HOSTIPD = "10.0.0.102";
	public static final int HOSTPORT = 2080;
	public static int CLIENTPORT = 8099;
	/**
	 * Also public and not final, so its value can be replaced at runtime by any code.
	 */
	public static String boundary = "|Y$A&!7@ZF8|";

	/**
	 * This is the same string as REQUEST_COMMENTS; both are the bare base that the other ROOT
	 * endpoints extend.
	 */
	public static final String LOCALHOST_FORTEST = ROOT + "/api/hearthstone";
	public static final String KEEP_ALIVE = ROOT + "/api/hearthstone/keep_alive";
	/**
	 * GET_PAY and GET_CHANNEL resolve to the identical get_channel URL, so changing one constant
	 * leaves the other pointing at the old path.
	 */
	public static final String GET_PAY = ROOT + "/api/hearthstone/get_channel";
	public static final String GET_FAV = ROOT + "/api/hearthstone/get_fav";
	    //周趋势
	public static final String HSWEEKLY =  NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=炉石传说每周趋势";
	//每日一卡
	public static final String HSEVERYDAYCARD = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=每日一卡";
	
	//攻略心得
	public static final String HSGONGLUEXINDE = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=攻略心得";
	//卡组推荐
	public static final String HSCARDRECOMMEND = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=牌组推荐";
	//赛事活动
	public static final String HSMATCH = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=赛事活动";
	//趣味谜题
	public static final String HSGUESS = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=趣味谜题";
	//新闻资讯
	public static final String HSHOTNEWS = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=新闻资讯";
	//玩转炉石
	public static final String HSPLAY = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=玩转炉石";
	//专题集锦
	public static final String HSSUBJECT = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=专题集锦";
	//官方蓝贴
	public static final String HSBLUETIE = NEWS_ROOT + "/api/gg/cat/?g=炉石传说&id=官方蓝贴";
	/**
	 * This is the same path as GET_HISTORY2 further down, so the two constants must be kept in
	 * step by hand.
	 */
	public static final String GET_HISTORY = ROOT + "/api/hearthstone/get_history";
	public static final String POST_MSG = ROOT + "/api/hearthstone/post_msg";
	public static final String GET_SIGN_INFO = ROOT + "/api/hearthstone/get_sign_info";
	public static final String GET_LIVE = ROOT + "/api/hearthstone/get_live_channels";
	public static final String GET_CHANNEL = ROOT + "/api/hearthstone/get_channel";
	
	/**
	 * These two already carry their own query string, unlike the path-only endpoints around them.
	 */
	public static final String GET_VERSION = ROOT + "/api/hearthstone/down/android/get_android_ver.php?app=hearthstone";
	public static final String APK_URL = ROOT + "/down_android?app=hearthstone";
	public static final String GET_BANNER = ROOT + "/api/hearthstone/get_banner";
	public static final String GET_BEST = ROOT + "/api/hearthstone/get_best";
	public static final String GET_SPECIAL = ROOT + "/api/hearthstone/get_special";
	public static final String GET_START = ROOT + "/api/hearthstone/get_start";
	public static final String GET_START_VIDEO = ROOT + "/api/hearthstone/get_relevant_videos";
	public static final String GET_TAGS = ROOT + "/api/hearthstone/get_tags";
	/**
	 * This is identical to LOGIN_URI below, so both names reach the same login path.
	 */
	public static final String LOGIN_ANON = ROOT + "/api/hearthstone/login";
	public static final String LOGOUT = ROOT + "/api/hearthstone/logout";
	
	public static final String REQUEST_COMMENTS = ROOT + "/api/hearthstone";
	public static final String REQUEST_VIDEOS_VIDEOID_COMMENTS = ROOT + "/api/hearthstone/post_comment";
	
	/**
	 * This is the only constant built on COMMUNITY_ROOT, so the hs.community property affects
	 * nothing else here.
	 */
	public static final String COMMUNITY = COMMUNITY_ROOT + "/Forum/1304";
	public static final String GET_COMMENT =   ROOT + "/api/hearthstone/get_comment";
	public static final String GET_HISTORY2 =   ROOT + "/api/hearthstone/get_history";
	public static final String ADD_T0_FAV = ROOT + "/api/hearthstone/add_to_fav";
	public static final String ADD_TO_HISTORY = ROOT + "/api/hearthstone/add_to_history";
	public static final String ADD_PLAY_NUM = ROOT + "/api/hearthstone/add_play_count";
	
	public static final String SIGN = ROOT + "/api/hearthstone/sign";
	public static final String GET_FRIEND_LIST = ROOT + "/api/hearthstone/get_friend_list";
	public static final String ADD_FRIEND = ROOT + "/api/hearthstone/add_friend";
	public static final String GET_FRIEND_ACTION = ROOT + "/api/hearthstone/get_friend_action";
	public static final String ACCEPT_FRIEND = ROOT + "/api/hearthstone/accept_friend";
	
	public static final String LOGIN_URI = ROOT + "/api/hearthstone/login";
	public static final String REGISTER = ROOT + "/api/hearthstone/register";
	public static final String MODI_INFO = ROOT + "/api/hearthstone/modi_user_info";
	public static final String SEND_CHECK_CODE = ROOT + "/api/hearthstone/send_check_code";
	public static final String GET_USERINFO = ROOT + "/api/hearthstone/api/get_user_info.php";
	
	public static final String UPLOADFACE = ROOT + "/api/hearthstone/upload_user_img";
	public static final String GET_USER_LIST = ROOT + "/api/hearthstone/get_user_list";
	public static final String BIND_ACCOUNT = ROOT + "/api/hearthstone/bind_account";
	public static final String CHECK_ACCOUNT = ROOT + "/api/hearthstone/check_account";
	public static final String DEL_T0_HIS = ROOT + "/api/hearthstone/del_from_history";
	public static final String DEL_T0_FAV = ROOT + "/api/hearthstone/del_from_fav";
	
	public static final String SEARCH = ROOT + "/api/hearthstone/search";
	public static final String FEEDBACK= ROOT + "/api/hearthstone/feedback";

	
}
