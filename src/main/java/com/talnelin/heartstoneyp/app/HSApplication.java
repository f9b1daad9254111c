/*
 * Keeps the app's process-wide state in one Application object. The signed-in user and settings
 * are loaded from the default SharedPreferences at startup. Session data such as cookies, tokens
 * and friend lists lives in fields, and a static list collects registered activities. onCreate
 * publishes the instance for getInstance, opens the preferences, records version changes, restores
 * Setting and FullUser from JSON, and starts HeartBeatService. The read and write helpers wrap
 * SharedPreferences with synchronous commits, writeSetting and writeUser serialize through
 * GsonUtil under fixed keys, and an Html.ImageGetter resolves emoticon assets and remote images
 * for rendered HTML.
 */
package com.talnelin.heartstoneyp.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;

import com.lidroid.xutils.DbUtils;
import com.jalnorix.lib.util.InitUtils;
import com.talnelin.heartstoneyp.bean.FavouriteVideo;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.Setting;
import com.talnelin.heartstoneyp.bean.UpdateInfo;
import com.talnelin.heartstoneyp.serviceyp.HeartBeatService;
import com.talnelin.heartstoneyp.tools.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 应用全局设置，在AndroidManifest.xml中注册
 */
public class HSApplication extends Application {
	/**
	 * Set in onCreate and null before then, so getInstance callers rely on the framework having
	 * created the application first.
	 */
	private static HSApplication instance = null;

	public static final String DIR_MISC = "/Misc";
	public static final String DIR_DOWNLOAD = "/Download/";
	
	public static final boolean isDEBUG = true;
	/**
	 * Static and shared by all code; addActivity appends without checking for duplicates, and
	 * removeActivity only empties the list without finishing the activities in it.
	 */
	public static ArrayList<Activity> activityList = new ArrayList<>();
	   
	private Setting setting;
	private FullUser fullUser;
	private String anonymousToken = null;
	private boolean isFirst = false;
	public int PAGER_NUM = 1;
	/**
	 * Because the field is static, setListMoshi called on any instance replaces the one list that
	 * the static getter returns.
	 */
	private static List<String> listMoshi;
	private boolean isAnon = false;
	private String anonName;
	/**
	 * isLogined reads this static flag, and nothing in this class sets it, so it stays false
	 * unless other code assigns it.
	 */
	public static boolean signLogined = false;
	//软件版本号
	private String versionName;
	
	private SharedPreferences preferences;  
	private UpdateInfo  updateInfo; 
	
	private String userAccount;
	private String userPsw;
	//存储当前登录用户的好友列表
	private List<FullUser> myFriends;
	//好友请求列表
	private  List<Friend_request> friendRequest = new ArrayList<Friend_request>();
	
	private ArrayList<FavouriteVideo> myFavVideos;
	
	private String session;
	
	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public static void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	public  static void removeActivity(){

		if(activityList != null)
			activityList.clear();
	}
	
	public String getUserPsw() {
		return userPsw;
	}

	public void setUserPsw(String userPsw) {
		this.userPsw = userPsw;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public List<FullUser> getMyFriends() {
		return myFriends;
	}

	public void setMyFriends(List<FullUser> myFriends) {
		this.myFriends = myFriends;
	}

	public String getAnonName() {
		return anonName;
	}

	public void setAnonName(String anonName) {
		this.anonName = anonName;
	}

	public boolean isAnon() {
		return isAnon;
	}

	public void setAnon(boolean isAnon) {
		this.isAnon = isAnon;
	}

	public int getPAGER_NUM() {
		return PAGER_NUM;
	}

	public void setPAGER_NUM(int pAGER_NUM) {
		PAGER_NUM = pAGER_NUM;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	
	List<Cookie>  cookies ;
	
	public List<Cookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}

	public static List<String> getListMoshi() {
		return listMoshi;
	}

	public void setListMoshi(List<String> listMoshi) {
		HSApplication.listMoshi = null;
		HSApplication.listMoshi = listMoshi;
	}

	public static HSApplication getInstance() {
		return instance;
	}

	/**
	 * Compares the installed versionCode with the one stored under versionCode, which reads 0 on
	 * first launch. Example: stored 3 and installed 4 resets firstHome and firstSpecial to 0 and
	 * stores 4; the next launch at 4 changes nothing. If the package lookup fails, the exception
	 * is swallowed and versionName stays null.
	 */
	private void initFile() {
		DbUtils.DaoConfig dbconfig = new DbUtils.DaoConfig(this);
		dbconfig.setDbName("talnelin.db");
		dbconfig.setDbVersion(1);

		int oldVersionCode = readInt("versionCode", 0);
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;

			if (packageInfo.versionCode > oldVersionCode) {
				writeInt("firstHome", 0);
				writeInt("firstSpecial", 0);
				writeInt("versionCode", packageInfo.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * 根据栏目ID，判定是文章还是视频
	 * 
	 * @param chid
	 *            栏目ID
	 * @return 是文章则返回true
	 */
	public static boolean isArticle(String chid) {
        // Returns false for the five listed ids and true for every other id; chid must not be
        // null, since equals is called on it.
        return !chid.equals("63") &&
			   !chid.equals("73") &&
			   !chid.equals("74") &&
			   !chid.equals("75") &&
		       !chid.equals("110");

	}

	public final void clearCache() {
	}

	public final void clearDir(String dir) {

	}

	public final void clearHistory() {

	}

	public final void clearList(String category) {
		clearDir(category);
	}

	public final void clearToken() {

	}

	/**
	 * Also persists the removal, so the fullUser key no longer holds the old user when readUser
	 * runs at the next start.
	 */
	public final void clearUser() {
		fullUser = null;
		writeUser();
	}

	public final void deleteList(String category) {

	}

	public final void deleteListFile(String id, String category) {
		// category is joined straight after the cache path, so it needs its own leading slash, as
		// DIR_MISC has. Example: id 42 and category /Misc give <cache>/Misc/42.talnelin. A missing
		// file or a directory at that path is left alone.
		File file = new File(getCacheDir().getPath() + category + "/" + id + ".talnelin");
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}


	public final String getAnonymousToken() {
		return anonymousToken;
	}

	public FullUser getFullUser() {
		return fullUser;
	}

	public Setting getSetting() {
		return setting;
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public boolean isAutoFlowControl() {
		return false;
	}

	public final boolean isLogined() {
		return signLogined;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance works for anything started later in this method.
		instance = this;
		//获取SharedPreferences对象        
		preferences= PreferenceManager.getDefaultSharedPreferences(this);
        initFile();
		readSetting();
		readUser();
		// setting cannot be null here, because readSetting substitutes a default.
		if (setting.isNotification()) {
			startSpecialUpdate();
			InitUtils.initForum(getApplicationContext());
		}
		// 启动心跳服务：登录（保存的账号或匿名）后保持在线
		startService(new Intent(this, HeartBeatService.class));
	}

	/**
	 * A missing asset reaches the caller as an exception rather than as a null return.
	 */
	public Drawable readDrawableAsset(String filename) throws Exception {
		InputStream is = null;
		is = getAssets().open(filename);
		return Drawable.createFromStream(is, "src");
	}

	public Drawable readEmotionDrawable(String dir, String filename, boolean sized) {
		InputStream inputStream = null;
		float density = getResources().getDisplayMetrics().density;
		Drawable drawable = null;
		// The width is 50 density-independent pixels converted to pixels, and the height keeps the
		// asset's aspect ratio. Example: density 2 gives w = 100, and a 40×20 gif gives h =
		// 100*20/40 = 50.
		int w = (int) (50 * density);
		int h;
		try {
			inputStream = getAssets().open(dir + "/" + filename + ".gif");
			drawable = Drawable.createFromStream(inputStream, "");
			if (sized) {
				h = w * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
				drawable.setBounds(0, 0, w, h);
			} else
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		} catch (IOException e) {
		}
		// An IOException, such as a missing asset, leaves drawable null, so callers must handle a
		// null result.
		return drawable;
	}

	public int readInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long readLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public final void readSetting() {
		String json = readString("setting", null);
		setting = GsonUtil.fromJson(json, Setting.class);
		// When no Setting comes back, a default is built and written at once, so the key exists
		// for later reads.
		if (setting == null) {
			setting = new Setting();
			writeSetting();
		}
	}

	public String readString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public final void readUser() {
		String s = readString("fullUser", null);
		// fullUser may be left null when nothing usable is stored, and getFullUser then returns
		// null.
		fullUser = FullUser.fromJson(s);
	}

	public final void restartSpecialUpdate() {
		stopSpecialUpdate();
		startSpecialUpdate();
	}

	public final void restoreDefault() {
		setting = new Setting();
		stopSpecialUpdate();
		clearUser();
		clearToken();
	}

	public final void setAnonymousToken(String anonymousToken) {
		this.anonymousToken = anonymousToken;
	}

	public final void setFullUser(FullUser fullUser) {
		this.fullUser = fullUser;
	}

	public final void startSpecialUpdate() {
		if (!isLogined()) {
			return;
		}

	}

	public final void stopSpecialUpdate() {

	}

	public final void writeInt(String key, int value) {
		// commit writes synchronously on the calling thread and returns once the value is stored;
		// writeLong and writeString do the same.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public final void writeLong(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	

	public final void writeSetting() {
		writeString("setting", GsonUtil.toJson(setting));
	}

	public final void writeString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public final void writeUser() {
		if (fullUser == null) {
			// Putting a null string removes the key, so a later readString returns its default.
			writeString("fullUser", null);
		} else {
			writeString("fullUser", GsonUtil.toJson(fullUser));
		}
	}

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			String[] spt = null;
			// Sources of the form emot_<dir>,<name> are split after the five-character prefix.
			// Example: emot_face,smile loads the asset face/smile.gif, sized to a 50dp width. A
			// dir of default yields a null drawable.
			if (source.startsWith("emot_")) {
				String str = source.substring(5);
				spt = str.split(",");
			}
			if (spt != null) {
				if (!spt[0].equals("default")) {
					drawable = readEmotionDrawable(spt[0], spt[1], true);
				}
			} else {
				try {
					// Any other source is treated as a URL and downloaded on the calling thread;
					// any failure, a malformed URL included, returns null.
					URL url = new URL(source);
					InputStream inputStream = url.openStream();
					drawable = Drawable.createFromStream(inputStream, "src");
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				} catch (Exception e) {
				}
			}
			return drawable;
		}
	};
	
	public List<Friend_request> getFriendRequest() {
		return friendRequest;
	}

	public void setFriendRequest(List<Friend_request> friendRequest) {
		this.friendRequest = friendRequest;
	}

	public ArrayList<FavouriteVideo> getMyFavVideos() {
		return myFavVideos;
	}

	public void setMyFavVideos(ArrayList<FavouriteVideo> myFavVideos) {
		this.myFavVideos = myFavVideos;
	}

	public Html.ImageGetter getImageGetter() {
		return imageGetter;
	}

}
