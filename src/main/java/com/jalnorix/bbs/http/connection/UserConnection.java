/*
 * Wraps the user endpoints: each public method builds its address with formatApiUrl and hands a
 * blocking WebRequest2 call to the shared background runner, so results reach the callback on the
 * main thread, and are null on failure. Form posts go through post(), which sends a map of values,
 * and list pages go through getPage, which caches only page 0. The current user's record is cached
 * under USER_INFO_CACHE by getUserinfo and removed by loginOut, and getUserInfoCache reads it from
 * anywhere with just a Context.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.OpenLogin;
import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ForumInfoListResponse;
import com.jalnorix.bbs.http.response.GeneralResponse;
import com.jalnorix.bbs.http.response.UserForumResponse;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关：登录、注册、资料、签到、手机绑定、用户的帖子/回复/入驻版块
 */
public class UserConnection extends BaseConnector {

    /**
     * All paths are relative, so formatApiUrl prefixes ACCESS_LINK and adds ak and dk; the list
     * paths take userid, page and page size in that order.
     */
    private static final String API_USER = "/User";
    private static final String API_USER_BY_ID = "/User/%s";
    private static final String API_CHECKIN = "/User/Checkin";
    private static final String API_LOGOUT = "/User/Logout";
    private static final String API_LOGIN = "/User/Login";
    private static final String API_OPEN_LOGIN = "/User/OpenLogin";
    private static final String API_REGISTER = "/User/Register";
    private static final String API_PASSWORD = "/User/Password";
    private static final String API_PROFILE = "/User/Profile";
    private static final String API_AVATAR = "/User/Avatar";
    private static final String API_VERIFY_CODE = "/User/VerifyCode";
    private static final String API_MOBILE = "/User/Mobile";
    private static final String API_USER_TOPICS = "/User/%s/Topics?page=%s&pl=%s";
    private static final String API_USER_REPLIES = "/User/%s/Replies?page=%s&pl=%s";
    private static final String API_USER_FORUMS = "/User/%s/Forums?page=%s&pl=%s";
    private static final String API_LUCKY = "/Lucky";

    /**
     * Rows per page for the user lists, sent as pl.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 当前登录用户信息的缓存
     */
    private static final String USER_INFO_CACHE = "user_info_data";

    public UserConnection(Context context) {
        super(context);
    }

    /**
     * 缓存的当前用户信息，没有时为 null
     */
    public static UserInfoResponse getUserInfoCache(Context context) {
        // Reads the cache file on the caller's thread and returns null when nothing is cached.
        return (UserInfoResponse) FileUtils.getCacheData(context, USER_INFO_CACHE, UserInfoResponse.class);
    }

    /**
     * 试手气（签到抽奖）页面地址
     */
    public String getLuckUrl() {
        // Carries the ak and dk parameters like any other API address.
        return formatApiUrl(API_LUCKY);
    }

    /**
     * 取 AccessKey 对应的当前用户；登录有效的结果存为缓存。立即返回此前的缓存
     */
    public UserInfoResponse getUserinfo(ConnectionCallback callback) {
        // Read before the request starts, so the value returned is the record saved earlier, not
        // this response.
        UserInfoResponse cache = getUserInfoCache(context);
        final String url = formatApiUrl(API_USER);
        AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                byte[] bytes = new WebRequest2().SyncGet(url);
                UserInfoResponse response = (UserInfoResponse) FileUtils.ReadFromJsonData(bytes, UserInfoResponse.class);
                // Caches only a successful answer for a real user, with ResultCode 0 and Id not 0.
                // A logged-out or failed reply still reaches the callback but leaves the old cache
                // in place.
                if (response != null && response.ResultCode == 0 && response.Id != 0) {
                    try {
                        FileUtils.saveDataToFile(context, USER_INFO_CACHE, new String(bytes, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }
        }, callback);
        // Null when nothing was cached yet; callers that need fresh data must wait for the
        // callback.
        return cache;
    }

    /**
     * 取另一个用户的信息
     */
    public void getUserinfo(int userid, ConnectionCallback callback) {
        // Not cached; userid is formatted into the path through %s.
        AsyncGet(formatApiUrl(API_USER_BY_ID, userid), UserInfoResponse.class, callback);
    }

    /**
     * 签到，结果为 UserInfoResponse（ResultCode 0 成功）
     */
    public void checkIn(ConnectionCallback callback) {
        // A PUT with an empty body; the reply parses as UserInfoResponse.
        AsyncPut(formatApiUrl(API_CHECKIN), UserInfoResponse.class, callback);
    }

    /**
     * 退出登录：删除本地缓存的用户信息，并通知服务器使 AccessKey 失效
     */
    public void loginOut(ConnectionCallback callback) {
        // The file is deleted before the request, so the local record is gone even if the server
        // call fails.
        new File(context.getFilesDir(), USER_INFO_CACHE).delete();
        // Sent with the current ak still in the address, since AppConstants.AccessKey is not
        // changed here.
        AsyncPut(formatApiUrl(API_LOGOUT), GeneralResponse.class, callback);
    }

    /**
     * IsAutoLogin is sent as the text "true" or "false". The reply is not cached here; only
     * getUserinfo writes the user cache.
     */
    public void Login(String nickname, String password, boolean isAutoLogin, ConnectionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Nickname", nickname);
        params.put("Password", password);
        params.put("IsAutoLogin", String.valueOf(isAutoLogin));
        post(API_LOGIN, params, UserInfoResponse.class, callback);
    }

    /**
     * 第三方账号登录
     */
    public void socialLogin(OpenLogin openLogin, boolean isAutoLogin, ConnectionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // valueOf turns missing fields into empty strings, so every key is present in the form.
        params.put("Channel", valueOf(openLogin.Channel));
        params.put("ChannelId", valueOf(openLogin.ChannelId));
        params.put("Token1", valueOf(openLogin.Token1));
        params.put("ExpireTime", valueOf(openLogin.ExpireTime));
        params.put("IsAutoLogin", String.valueOf(isAutoLogin));
        post(API_OPEN_LOGIN, params, UserInfoResponse.class, callback);
    }

    /**
     * Same form as Login without IsAutoLogin, and the reply parses as UserInfoResponse.
     */
    public void register(String nickname, String password, ConnectionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Nickname", nickname);
        params.put("Password", password);
        post(API_REGISTER, params, UserInfoResponse.class, callback);
    }

    /**
     * 修改密码，成功时返回新的 AccessKey
     */
    public void updatePassword(String oldPassword, String newPassword, ConnectionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("OldPassword", oldPassword);
        params.put("NewPassword", newPassword);
        // This method does not store any new key; AppConstants.AccessKey stays as it was.
        post(API_PASSWORD, params, UserInfoResponse.class, callback);
    }

    /**
     * 修改资料；sex 1 男 2 女
     */
    public void updateUserinfo(String nickname, int sex, String phone, String email, ConnectionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Nickname", nickname);
        // Gender is sent as number text, so sex 2 becomes "2".
        params.put("Gender", String.valueOf(sex));
        // A null phone or email is sent as an empty string.
        params.put("Phone", valueOf(phone));
        params.put("Email", valueOf(email));
        post(API_PROFILE, params, UserInfoResponse.class, callback);
    }

    /**
     * 上传头像图片
     */
    public void updateAvatar(final File avatar, ConnectionCallback callback) {
        final String url = formatApiUrl(API_AVATAR);
        AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                // Uses the File-array overload of SyncPost with a single element.
                byte[] bytes = new WebRequest2().SyncPost(url, new File[]{avatar});
                return FileUtils.ReadFromJsonData(bytes, GeneralResponse.class);
            }
        }, callback);
    }

    /**
     * 向手机发送绑定验证码
     */
    public void getYanzhengma(String mobile, ConnectionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", mobile);
        post(API_VERIFY_CODE, params, GeneralResponse.class, callback);
    }

    /**
     * 用验证码绑定手机
     */
    public void bangdingMobile(String mobile, String code, ConnectionCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", mobile);
        params.put("Code", code);
        post(API_MOBILE, params, GeneralResponse.class, callback);
    }

    /**
     * 用户发表的帖子；userid 0 为当前用户，page 从 0 开始。第 0 页缓存，立即返回此前的缓存
     */
    public ForumInfoListResponse getUserArticles(int userid, int page, ConnectionCallback callback) {
        // The cache name includes userid, so each user's first page is cached apart, for example
        // user_articles_data0 for userid 0.
        return (ForumInfoListResponse) getPage(API_USER_TOPICS, "user_articles_data" + userid, userid, page,
                ForumInfoListResponse.class, callback);
    }

    /**
     * 用户回复过的帖子
     */
    public ForumInfoListResponse getUserCommentArticles(int userid, int page, ConnectionCallback callback) {
        return (ForumInfoListResponse) getPage(API_USER_REPLIES, "user_comment_articles_data" + userid, userid,
                page, ForumInfoListResponse.class, callback);
    }

    /**
     * 用户入驻的版块
     */
    public UserForumResponse getUserForums(int userid, int page, ConnectionCallback callback) {
        return (UserForumResponse) getPage(API_USER_FORUMS, "user_forums_data" + userid, userid, page,
                UserForumResponse.class, callback);
    }

    private Object getPage(String api, String cacheName, int userid, int page, Class<?> cls,
                           ConnectionCallback callback) {
        // For example, userid 7 and page 2 give "/User/7/Topics?page=2&pl=20" before ak and dk are
        // added.
        String url = formatApiUrl(api, userid, page, PAGE_SIZE);
        // Only the first page is cached and returned at once; later pages return null and arrive
        // only through the callback.
        if (page == 0) {
            return AsyncGet(url, cacheName, cls, callback);
        }
        return AsyncGet(url, cls, callback);
    }

    /**
     * params must be complete before the call, because the map is read later on the worker thread.
     */
    private void post(String api, final Map<String, Object> params, final Class<?> cls, ConnectionCallback callback) {
        final String url = formatApiUrl(api);
        AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                return FileUtils.ReadFromJsonData(new WebRequest2().SyncPost(url, params), cls);
            }
        }, callback);
    }

    /**
     * Keeps nulls out of the form map.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
