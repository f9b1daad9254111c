/*
 * Runs the user-centre screen: an account login form with a QQ authorization button, and, once
 * signed in, a panel of profile, message, friend, favourite and settings links. An account login
 * runs HttpProvider.login on a worker thread and posts a result code to the handler field, which
 * updates the UI and saves the credentials on the main thread. Logout follows the same pattern
 * through LogOutThread, which then starts AonoLoginThread to sign in an anonymous user. The
 * activity, its inner threads and the listeners share the views, the ReturnInfo fields and three
 * preference files.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.HeartSettings;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.tools.Hash;
import com.talnelin.heartstoneyp.tools.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback for the handlers field and View.OnClickListener for every clickable
 * view registered in findViews and initData.
 */
public class GMYUserCentreActivity extends Activity implements Handler.Callback,
		View.OnClickListener {

	LinearLayout centre_login, centre_usercentre;
	ImageView shezhi;
	EditText uname, pwd;
	CheckBox ischw;
	TextView login_btn, register_btn, user_name, usercentre_userinfo,
			usercentre_shequ, usercentre_usermessage, usercentre_userpayfor,
			usercentre_friends, usercentre_logout_tv;
	ImageView user_img;
	/**
	 * fullUser holds the account user after LOGINOK; anonUser holds the anonymous user after
	 * AonoLoginThread succeeds.
	 */
	FullUser fullUser, anonUser;
	private SharedPreferences sp;
	/**
	 * Each ReturnInfo is written by a worker thread and read later by the handler or the timeout
	 * runnable, so the fields pass results between threads.
	 */
	ReturnInfo returnInfo, logoutReturn, anonInfo;
	private TextView usercentre_shoucang;
	SharedPreferences sp1;

	/**
	 * Follows the ischaohaowan checkbox and is saved as ISCHAOHAOWAN on login, on logout and by
	 * LogOutReceiver.
	 */
	boolean flagIsChaoHaoWan = false;// 超级玩登录参数
	String uri;// 登录参数
	/**
	 * Loaded from the anonUser preferences when logout is clicked; empty means no earlier
	 * anonymous id to reuse.
	 */
	String anonName = "";// 临时用户登录名

	public static final int LOGINOK = 100;
	public static final int LOGINERROR = 101;
	public static final int LOGINREGISTEREDBUTNOTVERIFY = 102;
	public static final int LOGOUTOK = 103;// 注销成功
	public static final int LOGOUTERROR = 104;// 注销失败
	private ProgressDialog dialog;
	private Context context = this;
	private Context mContext;

	LogOutReceiver logOutReceiver;
	private Tencent tencent;// 腾讯qq
	private TextView btn_sina;
	private TextView btn_Tenent;

	private Handler handlers;

	private HSApplication app;

	/**
	 * Main-thread handler that receives the codes posted by the login and logout threads, so every
	 * view change below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 登陆成功
			case LOGINOK:
				// The same progress dialog is shown for each login attempt and closed by whichever
				// of this handler or the 5 s timeout runs first.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// The global flag is set before the user object is stored, so other screens see a
				// logged-in state together with the new FullUser.
				HSApplication.signLogined = true;

				// 登录成功后获取用户对象
				fullUser = (FullUser) returnInfo.getObject();
				app.setFullUser(fullUser);

				// The userInfo file gets the auto-check flag, the checkbox state and the trimmed
				// name and password; logout and LogOutReceiver overwrite the same keys with
				// AUTO_ISCHECK false.
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("AUTO_ISCHECK", true).commit();
				editor.putBoolean("ISCHAOHAOWAN", flagIsChaoHaoWan).commit();
				editor.putString("USER_NAME", uname.getText().toString().trim());
				editor.putString("PASSWORD", pwd.getText().toString().trim());
				editor.commit();

				// HeartSettings keeps a second copy of the login state; LOGOUTOK and
				// LogOutReceiver reset isLogin and isPass.
				HeartSettings.setPref(context, "userName", uname.getText()
						.toString());
				HeartSettings.setPref(context, "isLogin", true);
				HeartSettings
						.setPref(context, "userPass", pwd.getText().toString());
				HeartSettings.setPref(context, "isPass", true);
				centre_login.setVisibility(View.GONE);
				centre_usercentre.setVisibility(View.VISIBLE);
				usercentre_logout_tv.setVisibility(View.VISIBLE);
				AsyncImage.getInstance().loadImage(user_img,
						fullUser.getImg());
				user_name.setText(fullUser.getName());
				Toast.makeText(GMYUserCentreActivity.this,
						getString(R.string.login_ok), Toast.LENGTH_LONG)
						.show();
				// Stores the account name so findViews can fill the user-name box the next time
				// this screen opens.
				HSApplication.getInstance().setUserAccount(
						uname.getText().toString().trim());
				// Hides the soft keyboard left open by the form; this needs a view with focus for
				// its window token.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				break;
			// 登录失败
			case LOGINERROR:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The server's error text arrives in the message bundle under "Desc" and is added
				// to the failure toast.
				String desc = msg.getData().getString("Desc");
				Toast.makeText(GMYUserCentreActivity.this,
						getString(R.string.login_failed) + desc,
						Toast.LENGTH_LONG).show();
				break;
			// 未登录，注册过但未验证跳转到验证页面
			case LOGINREGISTEREDBUTNOTVERIFY:
				// Retn 1 means the account is registered but not verified: the typed account is
				// passed to GMYVerify_Activity and this screen finishes.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(
						GMYUserCentreActivity.this,
						getString(R.string.login_failed)
								+ returnInfo.getDesc() + "，请填写收到的验证码！",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(GMYUserCentreActivity.this,
						GMYVerify_Activity.class);
				intent.putExtra("account", uname.getText().toString().trim());// 传递帐号给验证界面
				GMYUserCentreActivity.this.startActivity(intent);
				GMYUserCentreActivity.this.finish();
				break;
			// Switches back to the login panel and saves AUTO_ISCHECK false while keeping the
			// typed name and password.
			case LOGOUTOK:
				Toast.makeText(GMYUserCentreActivity.this, "注销成功！",
						Toast.LENGTH_LONG).show();
				HeartSettings.setPref(context, "isLogin", false);
				HeartSettings.setPref(context, "isPass", false);

				centre_login.setVisibility(View.VISIBLE);
				centre_usercentre.setVisibility(View.GONE);
				usercentre_logout_tv.setVisibility(View.GONE);
				// Each value is written through a separate commit in the same editor; the last
				// commit writes the name and password.
				SharedPreferences.Editor editor2 = sp.edit();

				editor2.putBoolean("AUTO_ISCHECK", false).commit();
				editor2.putBoolean("ISCHAOHAOWAN", flagIsChaoHaoWan).commit();
				editor2.putString("USER_NAME",
						uname.getText().toString().trim());
				editor2.putString("PASSWORD", pwd.getText().toString().trim());
				editor2.commit();
				break;
			// Sent only when LogOutThread receives retn -1; the toast shows logoutReturn's
			// description.
			case LOGOUTERROR:
				Toast.makeText(
						GMYUserCentreActivity.this,
						"注销失败！失败原因：" + logoutReturn.getDesc(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The sharpandroid file holds the Tencent token and its expiry time.
	 */
	protected SharedPreferences sharedPreferences;
	private String openid;
	private String token_tencent;
	private HashMap<String, Object> hashMap;
	private ProgressDialog progressDialog;
	/**
	 * Static so getHandler can give it to other classes; onCreate replaces it with a new Handler
	 * on each creation.
	 */
	private static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmyusercentreactivity);
		this.mContext = this;
		// Made on the main thread, so showResult can post to it from a worker thread and dismiss
		// the dialog on the UI thread.
		this.mHandler=new Handler();
		sharedPreferences = getSharedPreferences("sharpandroid", Context.MODE_PRIVATE);
		progressDialog = new ProgressDialog(this);

		// initView must run before initData because initData attaches listeners to the buttons
		// initView looks up.
		initView();// 腾讯
		initData();// 腾讯
		findViews();
	}

	// 腾讯分享
	private void initView() {
		// Handler that sends its messages to this activity's handleMessage callback.
		handlers = new Handler(this);
		btn_sina = (TextView) findViewById(R.id.oauth_sina1);
		btn_Tenent = (TextView) findViewById(R.id.oauth_qq);
		// Creates the Tencent SDK client from the app id in string resources; logonToTencent reads
		// its session state.
		tencent = Tencent.createInstance(getString(R.string.qq_app_id), getApplicationContext());
	}

	// 腾讯
	private void initData() {
		btn_sina.setOnClickListener(this);
		btn_Tenent.setOnClickListener(this);
	}

	// 腾讯
	@Override
	public boolean handleMessage(Message msg) {
		// Dispatch uses arg1, not what: arg1 1 opens ShowInfoActivity with msg.obj turned to a
		// string, and any other value does nothing.
		switch (msg.arg1) {
		case 1:
			Intent intent = new Intent(this, ShowInfoActivity.class);
			intent.putExtra("data", String.valueOf(msg.obj));
			startActivity(intent);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	// 友盟
	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 腾讯登录请求，已登录则注销
	private void logonToTencent() {

		// Acts as a toggle: without a valid session it starts login with scope "all", and with one
		// it logs out.
		if (!tencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
				}
			};
			tencent.login(this, "all", listener);
		} else {
			tencent.logout(this);
		}
	}

	/**
	 * @param jsonText
	 * @return 返回用户信息 Hashmap
	 */
	protected HashMap<String, Object> getMessage_Renren(String jsonText) {
		// Any JSONException is caught and printed, so the method returns the fields put before the
		// failing key, or an empty map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Cuts the text from the first "{" up to, not including, the last "]"; for "[{...}]" this
		// leaves "{...}". Text without either character makes substring throw, which is not caught
		// here.
		jsonText = jsonText.substring(jsonText.indexOf("{"),
				jsonText.lastIndexOf("]"));
		JSONObject json;
		JSONObject user;
		try {
			json = new JSONObject(jsonText);
			// Takes the first element of the "response" array as the user.
			user = json.getJSONArray("response").getJSONObject(0);
			map.put("id", user.get("id"));
			map.put("name", user.get("name"));
			map.put("id", user.get("id"));
			map.put("work", user.get("work").toString());
			map.put("education", user.get("education").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.err.println(map);
		return map;
	}

	/**
	 * 获取主线程的handler 便于在主线程中 更新ui
	 * 
	 * @return
	 */
	public static Handler getHandler() {
		// Creates the handler lazily when onCreate has not run yet; a handler made this way binds
		// to the calling thread's looper.
		if (null == mHandler) {
			mHandler = new Handler();
		}
		return mHandler;
	}

	/**
	 * 认证结束后关闭进度框
	 */
	private void showResult(final String base, final String msg) {
		// Posted to mHandler because the callers may run on a worker thread while the dialog must
		// be closed on the UI thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void findViews() {
		app = HSApplication.getInstance();
		// The userInfo file is where the login and logout paths save the credentials and flags.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		// 登录框和个人中心的框的切换
		centre_login = (LinearLayout) findViewById(R.id.centre_login);
		centre_usercentre = (LinearLayout) findViewById(R.id.centre_usercentre);
		// The starting panel follows the application's login state: signed-in users see the user
		// centre and others see the login form.
		if (HSApplication.getInstance().isLogined()) {
			centre_usercentre.setVisibility(View.VISIBLE);
			centre_login.setVisibility(View.GONE);
		} else {
			centre_usercentre.setVisibility(View.GONE);
			centre_login.setVisibility(View.VISIBLE);
		}

		usercentre_userinfo = (TextView) findViewById(R.id.usercentre_userinfo);
		usercentre_userinfo.setOnClickListener(this);

		// 用户中心，给用户的帖子
		usercentre_shequ = (TextView) findViewById(R.id.usercentre_shequ);
		usercentre_shequ.setOnClickListener(this);

		// 用户中心，我的消息
		usercentre_usermessage = (TextView) findViewById(R.id.usercentre_usermessage);
		usercentre_usermessage.setOnClickListener(this);

		usercentre_userpayfor = (TextView) findViewById(R.id.usercentre_userpayfor);
		usercentre_userpayfor.setOnClickListener(this);

		// 登录按钮用成了text，会更加好看点
		login_btn = (TextView) findViewById(R.id.login_btn_tv);
		login_btn.setOnClickListener(this);

		// 注册按钮，跳到注册页面
		register_btn = (TextView) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);

		// 登录框，用户名的输入框
		uname = (EditText) findViewById(R.id.uname);
		// Fills the name box with the last account set by a successful login, if there is one.
		if (HSApplication.getInstance().getUserAccount() != null) {
			uname.setText(HSApplication.getInstance().getUserAccount());
		}
		// 登录框，密码的输入框
		pwd = (EditText) findViewById(R.id.pwd);

		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示");
		dialog.setMessage("正在登录中");
		dialog.setIndeterminate(false);
		// A cancelable dialog lets the user close the spinner before the worker thread finishes;
		// the thread still runs and posts its result.
		dialog.setCancelable(true);

		ischw = (CheckBox) findViewById(R.id.ischaohaowan);
		ischw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saved only when a login or logout result is processed, not when the box changes.
				flagIsChaoHaoWan = isChecked;
			}
		});

		user_img = (ImageView) findViewById(R.id.user_img);
		// 判断是否有用户登录，如果有，则获取用户对象数据
		if (HSApplication.getInstance().isLogined()) {
			// Only called when logged in, because getFullUser supplies the image and name of the
			// current user.
			AsyncImage.getInstance().loadImage(
					user_img,
					HSApplication.getInstance().getFullUser().getImg());
		}

		user_name = (TextView) findViewById(R.id.user_name);
		if (HSApplication.getInstance().isLogined()) {
			user_name
					.setText(HSApplication.getInstance().getFullUser().getName());
		}
		// 注销用户按钮
		usercentre_logout_tv = (TextView) findViewById(R.id.usercentre_logout_tv);
		if (HSApplication.getInstance().isLogined()) {
			usercentre_logout_tv.setVisibility(View.VISIBLE);
		}
		usercentre_logout_tv.setOnClickListener(this);

		shezhi = (ImageView) findViewById(R.id.shezhi);
		shezhi.setOnClickListener(this);

		// 好友列表
		usercentre_friends = (TextView) findViewById(R.id.usercentre_friends);
		usercentre_friends.setOnClickListener(this);

		usercentre_shoucang = (TextView) findViewById(R.id.usercentre_shoucang);
		usercentre_shoucang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = "";
		int id = 0;
		String url = "";
		boolean isSearch = false;
		switch (v.getId()) {
		// 登录
		case R.id.login_btn_tv:
			// Checks run in order: empty name, name over 30 characters (31 fails, 30 passes),
			// empty password, no network. Each failure shows a toast and returns before the dialog
			// opens.
			if (("").equals(uname.getText().toString().trim())) {
				Toast.makeText(GMYUserCentreActivity.this,
						getString(R.string.user_name_cantnull),
						Toast.LENGTH_LONG).show();
				return;
			} else if (30 < uname.getText().toString().trim().length()) {
				Toast.makeText(GMYUserCentreActivity.this,
						getString(R.string.usernametolang), Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (("").equals(pwd.getText().toString().trim())) {
				Toast.makeText(GMYUserCentreActivity.this,
						getString(R.string.user_psw_cantnull),
						Toast.LENGTH_LONG).show();
				return;
			}

			if (!NetUtil.isNetAvaliable(this)) {
				Toast.makeText(this, getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
				return;
			} else {
				dialog.show();
			}
			// 网络超时5s
			returnInfo = null;
			// Five seconds after the click, the timeout runnable closes the dialog and shows a
			// timeout toast if no result has arrived; returnInfo is cleared first so an older
			// result cannot stop it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Any non-null result, success or failure, counts as arrival here, even when
					// the handler has not processed it yet.
					if (returnInfo == null) {
						dialog.dismiss();
						Toast.makeText(GMYUserCentreActivity.this,
								getString(R.string.net_connect_timeout),
								Toast.LENGTH_LONG).show();
					}
				}
			}, 5000);

			new Thread() {

				@Override
				public void run() {

					uri = HSAPI.LOGIN_URI;
					String user = uname.getText().toString().trim();
					String pass = pwd.getText().toString().trim();
					// The password is hashed with Hash.hash before sending; the plain text from
					// the box is what the preferences later store.
					pass = Hash.hash(pass);// 密码加密
					// params
					Map<String, String> params = new HashMap<String, String>();
					params.put("account", user);
					params.put("pass", pass);

					returnInfo = HttpProvider.login(uri, params);
					// Maps the server code to a message: 0 is success, 1 is registered but not
					// verified, and any other value, for example 2, is a failure with its
					// description.
					if (returnInfo.getRetn() == 0) {
						handler.sendEmptyMessage(LOGINOK);
					} else if (1 != returnInfo.getRetn()) {
						Message msg = new Message();
						msg.what = LOGINERROR;
						Bundle b = new Bundle();
						b.putString("Desc", returnInfo.getDesc());
						msg.setData(b);
						handler.sendMessage(msg);
					} else if (1 == returnInfo.getRetn()) {
						handler.sendEmptyMessage(LOGINREGISTEREDBUTNOTVERIFY);
					}
				}
			}.start();
			break;

		// 腾讯
		case R.id.oauth_qq:
			logonToTencent();
			break;

		// 注册跳转
		case R.id.register_btn:
			Intent regintent = new Intent(GMYUserCentreActivity.this,
					GMYRegisterActivity.class);
			// Request code 40 is shared with the favourites screen; onActivityResult handles both
			// the same way.
			startActivityForResult(regintent, 40);
			break;

		// 个人中心删除用户按钮
		case R.id.usercentre_logout_tv:
			// 登录临时用户（注销成功后由LogOutThread启动临时登录线程）
			sp1 = getSharedPreferences("anonUser",
					Context.MODE_PRIVATE);
			// Loads the stored anonymous id before logout so AonoLoginThread can ask for the same
			// anonymous account again.
			if (sp1 != null) {
				anonName = sp1.getString("anonName", "");
			}

			// 注销用户线程
			LogOutThread logOut = new LogOutThread();
			logOut.start();
			break;

		// 个人中心设置按钮
		case R.id.shezhi:
			Intent intentSetting = new Intent(GMYUserCentreActivity.this,
					GMYSetting.class);
			GMYUserCentreActivity.this.startActivity(intentSetting);
			break;

		case R.id.usercentre_userinfo:
			FullUser fulluser = HSApplication.getInstance().getFullUser();
			Intent intentUser = new Intent(GMYUserCentreActivity.this,
					Activity_User.class);
			// Reads the user from the application, so this branch expects a signed-in user;
			// Activity_User receives isCurrentUser true.
			intentUser.putExtra("userId", fulluser.getId());
			intentUser.putExtra("userName", fulluser.getName());
			intentUser.putExtra("isCurrentUser", true);
			startActivity(intentUser);
			break;
		case R.id.usercentre_usermessage:
			Intent intentMessage = new Intent(GMYUserCentreActivity.this,
					GMYMessageNotice.class);
			GMYUserCentreActivity.this.startActivity(intentMessage);
			break;
		case R.id.usercentre_userpayfor:
			Toast.makeText(this, "模块正在开发中，敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.usercentre_friends:
			Intent goFriends = new Intent();
			goFriends.setClass(GMYUserCentreActivity.this,
					Activity_Friends.class);
			startActivity(goFriends);
			break;

		// 用户中心-收藏-历史
		case R.id.usercentre_shoucang:
			Intent intentshou = new Intent(GMYUserCentreActivity.this,
					GMYFavAndHistoryActivity.class);
			startActivityForResult(intentshou, 40);
			break;
		}
		// Opens the article list only when a branch has set a positive channel id.
		if (id > 0) {
			showArticleList(id, name, url, isSearch);
		}

	}

	private void showArticleList(int id, String name, String url,
			boolean isSearch) {
		// Passes the channel id, name, url and search flag as extras to
		// TJLPageArticleListActivity.
		Intent intent = new Intent(context, TJLPageArticleListActivity.class);
		intent.putExtra("channel_id", id);
		intent.putExtra("channel_name", name);
		intent.putExtra("channel_url", url);
		intent.putExtra("is_search", isSearch);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with data for request 40 copies its "account" extra into the name box,
		// whether it came from registration or favourites.
		if (40 == requestCode && data != null) {
			String name = data.getExtras().getString("account");
			uname.setText(name);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is registered each time the activity starts, for the "logoutok" broadcast
		// action.
		logOutReceiver = new LogOutReceiver();
		IntentFilter logOutIntentFilter = new IntentFilter();
		logOutIntentFilter.addAction("logoutok");
		registerReceiver(logOutReceiver, logOutIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onStart.
		unregisterReceiver(logOutReceiver);
	}

	/**
	 * Handles a logout broadcast from elsewhere in the app: it shows the login form and saves the
	 * same userInfo values as LOGOUTOK, without a toast or HeartSettings changes.
	 */
	public class LogOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			centre_login.setVisibility(View.VISIBLE);
			centre_usercentre.setVisibility(View.GONE);
			usercentre_logout_tv.setVisibility(View.GONE);

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("AUTO_ISCHECK", false).commit();
			editor.putBoolean("ISCHAOHAOWAN", flagIsChaoHaoWan).commit();
			editor.putString("USER_NAME", uname.getText().toString().trim());
			editor.putString("PASSWORD", pwd.getText().toString().trim());
			editor.commit();
		}
	}

	// 临时用户登录
	class AonoLoginThread extends Thread {

		@Override
		public void run() {
			String uri = HSAPI.LOGIN_ANON;
			Map<String, String> params = new HashMap<String, String>();
			// An empty anonName sends no name parameter; otherwise the stored id is sent so the
			// server can reuse that anonymous account.
			if (!("").equals(anonName))
			{
				params.put("name", anonName);
			}
			anonInfo = HttpProvider.aonoLogin(uri, params);
			// Only retn 0 changes state: the app is marked anonymous and not signed in, and other
			// codes leave everything as it was.
			if (anonInfo.getRetn() == 0) {
				HSApplication.signLogined = false;
				HSApplication.getInstance().setAnon(true);
				// 登录成功后获取用户对象
				anonUser = (FullUser) anonInfo.getObject();
				sp1 = getSharedPreferences("anonUser", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp1.edit();
				// The anonymous user's id is saved as anonName, which the next logout click reads
				// and sends back here.
				editor.putString("anonName", anonUser.getId());
				editor.commit();
			}
		}
	}

	// 用户注销
	class LogOutThread extends Thread {
		@Override
		public void run() {
			super.run();
			String uri = HSAPI.LOGOUT;
			logoutReturn = HttpProvider.logout(uri);
			// Retn 0 triggers the UI update and then the anonymous login; -1 sends LOGOUTERROR,
			// and any other code sends no message.
			if (logoutReturn.getRetn() == 0) {
				handler.sendEmptyMessage(LOGOUTOK);
				// 启动临时登录线程
				new AonoLoginThread().start();

			} else if (-1 == logoutReturn.getRetn()) {
				handler.sendEmptyMessage(LOGOUTERROR);
			}
		}
	}

	// 腾讯微博
	private class BaseUiListener implements IUiListener {
		// 授权成功后执行的代码
		public void onComplete(JSONObject response) {
			doComplete(response);

			JSONObject jsonObject;
			try {
				// Parses a copy of the response to read openid, access_token and expires_in; a
				// missing key throws JSONException, which is printed, and the token is not saved.
				jsonObject = new JSONObject(response.toString());
				openid = jsonObject.getString("openid");
				token_tencent = jsonObject.getString("access_token");
				// expires_in is in seconds and is changed to an absolute time in milliseconds; for
				// "3600" the stored value is now plus 3,600,000.
				long expirse_time = Long.parseLong(jsonObject
						.getString("expires_in")) * 1000 + System.currentTimeMillis();
				/** 保存Token到SharedPreferences */
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("token_Tencent", token_tencent);
				editor.putLong("expires_in", expirse_time);
				editor.commit();
				Toast.makeText(GMYUserCentreActivity.this, "认证成功", Toast.LENGTH_SHORT).show();

				// Hands the main handler field to the thread in toHttpTencentURL, which posts to
				// it with what 0.
				toHttpTencentURL(handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// 显示进度框，并在线程中把用户信息发给handler
		private void toHttpTencentURL(final Handler handler) {
			// Keeps the new dialog in progressDialog so that showResult, run by the thread,
			// dismisses the same one.
			progressDialog = ProgressDialog.show(GMYUserCentreActivity.this, "",
					"登录中，请稍候…");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sends the hashMap field with what 0 to the given handler, then asks
					// showResult to close the progress dialog.
					handler.obtainMessage(0, hashMap).sendToTarget();
					showResult("", "");

				}
			}).start();

		}

		/**
		 * @param token
		 *            用户登录获取的token
		 * @param oauthcK
		 *            申请应用时分配的AppKey
		 * @param openid
		 *            用户授权时生成
		 * @return 空字符串
		 */
		@SuppressWarnings("unused")
		private String onClickUserInfo(String token, String oauthcK,
				String openid) {
			Log.e("开始获取用户资料信息", "");
			String access_token = "access_token=" + token;
			String oauth_consumer_key = "&oauth_consumer_key=" + oauthcK;
			String open_id = "&openid=" + openid;
			String query = access_token + oauth_consumer_key + open_id;
			return "";
		}

		protected HashMap<String, Object> getMessage_Tencent(String jsonText) {
			HashMap<String, Object> hash = null;
			// Returns null for empty or blank text; if parsing fails partway, the map returned
			// holds only the fields put before the error.
			if (jsonText != "" && jsonText != null && jsonText.trim().length()>0) {
				hash = new HashMap<String, Object>();
				JSONObject json;
				JSONObject data;
				try {
					json = new JSONObject(jsonText);
					data = json.getJSONObject("data");
					hash.put("sex", data.getInt("sex"));
					hash.put("name", data.getString("nick"));
					hash.put("sign", data.getString("introduction"));
					hash.put("location", data.getString("location"));
					// Adds "/120" to the head URL from the response data.
					hash.put("head_image", data.getString("head")+"/120");
					// Builds the age value by joining birth_year, birth_month and birth_day with
					// "-", for example 1990, 5 and 3 give "1990-5-3".
					hash.put(
							"age"  ,  
							data.get("birth_year") + "-"
									+ data.get("birth_month") + "-"
									+ data.get("birth_day"));
					hash.put("mail", data.get("email"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return hash;
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			showResult("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "");
		}
	}
	// 腾讯结束
}
