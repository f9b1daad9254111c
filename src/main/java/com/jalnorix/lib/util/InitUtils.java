/*
 * Starts the forum library: initForum reads the saved access key from SharedPreferencesUtils, runs
 * init, then calls DataBus.onCreate. init fills static fields of AppConstants in a fixed order,
 * configures the global ImageLoader, builds the User-Agent string, and last starts an asynchronous
 * check of the saved key. That check is the only step here that contacts the server. Its callback
 * either records the logged-in user and broadcasts the result, or erases the stored key. All
 * results land in AppConstants, so they are in place only once initForum has run, and the user
 * data only once the callback fires.
 */
package com.jalnorix.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.openudid.OpenUDID_manager;

public class InitUtils {

    /**
     * An empty string is the default when no access key has been saved, and DataBus.onCreate runs
     * only after init has returned.
     */
    public static void initForum(Context context) {
        String accessKey = SharedPreferencesUtils.getInstance(context).getConfig("AccessKey", "");
        init(context, accessKey);
        DataBus.onCreate();
    }

    /**
     * Same as the one-argument form, except that AppConstants.isLog is assigned only after init
     * has finished, so init itself runs while the field still holds its previous value.
     */
    public static void initForum(Context context, boolean isLog) {
        String accessKey = SharedPreferencesUtils.getInstance(context).getConfig("AccessKey", "");
        init(context, accessKey);
        AppConstants.isLog=isLog;
        DataBus.onCreate();
    }


    /**
     * Order matters here: initPackageVersion must come before getUserAgent, because the agent
     * string is built from PACKAGE_NAME, CHANNEL_NAME and VERSION_NAME, which it sets. Resetting
     * isVerifyLogined first lets initUserInfo send a fresh check on every init.
     */
    private static void init(Context context, String accessKey) {
        AppConstants.isVerifyLogined = false;
        initImageLoader(context);
        initDeviceKey(context);
        initPackageVersion(context);
        AppConstants.USER_AGENT = getUserAgent(context);
        UiUtils.log("USER_AGENT:" + AppConstants.USER_AGENT);
        UiUtils.log(AppConstants.DeviceKey);
        initUserInfo(context, accessKey);
    }

    private static void initUserInfo(final Context context, String accessKey) {
        // Nothing is stored or verified when StringUtils.isEmail accepts the key.
        if (!StringUtils.isEmail(accessKey)) {
            AppConstants.AccessKey = accessKey;
            if (!AppConstants.isVerifyLogined && !AppConstants.isLogined) {
                //如果验证时未登录，而且，当前用户是未登录状态，就可以去验证是否登录
                AppConstants.isVerifyLogined = true;
                // The flag is set before the request goes out, so a further call before the next
                // init starts no second check, whatever the outcome.
                UserConnection connection = new UserConnection(context);
                connection.getUserinfo(new ConnectionCallback() {
                    @Override
                    public void result(Object result) {
                        UserInfoResponse response = (UserInfoResponse) result;
                        // A non-null response whose Id is not 0 counts as a valid login. Anything
                        // else, including a null result, is treated as an invalid key.
                        if (response != null && response.Id != 0) {
                            //如果登录成功
                            AppConstants.userInfo = response;
                            SharedPreferencesUtils.getInstance(context).setConfig("AccessKey", AppConstants.AccessKey);
                            AppConstants.isLogined = true;
                            // The code is the sum of both unread counts, so 2 private plus 3
                            // system messages gives 5. change() is called only after the new code
                            // is set.
                            AppConstants.myObservable.setCode(response.UnreadPrivateMessageCount
                                    + response.UnreadSystemMessageCount);
                            AppConstants.myObservable.change();
                            // The check-in flag is sent under the key isCheckin, before the
                            // separate login-success broadcast.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("isCheckin", response.HasCheckin);
                            UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.WebCheckinMain", map);
                            UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.LoginSuccess");
                        } else {
                            // On failure the key is cleared both in preferences and in memory, so
                            // the next initForum starts without it.
                            SharedPreferencesUtils.getInstance(context).setConfig("AccessKey", "");
                            AppConstants.AccessKey = "";
                            AppConstants.userInfo = null;
                        }
                    }
                });
            }
        }
    }


    private static void initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // The memory cache gets an eighth of the maximum heap, capped at 8 MiB. A 32 MiB heap
        // gives 4 MiB, while a 128 MiB heap hits the 8 MiB cap.
        int memoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 1024 * 1024 * 8);
        MemoryCacheAware<String, Bitmap> memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
        // Disk cache files are named by an MD5 hash, tasks run first-in first-out, and only one
        // size of each image is kept in memory.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(memoryCache)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        imageLoader.init(configuration);
    }

    private static void initDeviceKey(Context context) {
        OpenUDID_manager.sync(context);
        // DeviceKey is assigned only when OpenUDID_manager reports that it is initialized after
        // sync; otherwise the field keeps its previous value.
        if (OpenUDID_manager.isInitialized()) {
            AppConstants.DeviceKey = OpenUDID_manager.getOpenUDID();
        }
    }

    /**
     * Created on first use and kept for later calls, so only the first call constructs a WebView.
     */
    static WebView webview=null;
    private static String getUserAgent(Context context) {
        if(webview==null){
            webview=new WebView(context);
        }
        WebSettings wSet = webview.getSettings();
        // Appends the package name, TQ_VERSION, the channel after "dis:" and the version name to
        // the WebView's default agent string.
        String useragent = wSet.getUserAgentString() + ";" + AppConstants.PACKAGE_NAME + "/18touch.com/" + AppConstants.TQ_VERSION + "/dis:" + AppConstants.CHANNEL_NAME + ":" + AppConstants.VERSION_NAME;
        return useragent;
    }

    private static void initPackageVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            AppConstants.PACKAGE_NAME = context.getPackageName();
            // The version code and name come from this app's own installed package entry.
            PackageInfo pinfo = pm.getPackageInfo(AppConstants.PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
            AppConstants.VERSION_CODE = pinfo.versionCode;
            AppConstants.VERSION_NAME = pinfo.versionName;
            ApplicationInfo appInfo = pm.getApplicationInfo(AppConstants.PACKAGE_NAME, PackageManager.GET_META_DATA);
            // The channel is read from the application's UMENG_CHANNEL meta-data entry. A
            // NameNotFoundException is only printed, and the fields after the failing lookup keep
            // their earlier values.
            AppConstants.CHANNEL_NAME = appInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


}
