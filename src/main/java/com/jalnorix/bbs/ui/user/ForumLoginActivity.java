/*
 * Signs the user in with name and password or through QQ, Sina Weibo or Tencent Weibo via
 * ShareTools. Third-party results come back as an "OpenLogin" broadcast, and OpenLoginReceiver
 * turns them into a socialLogin request. Both routes end in doLogin, which first takes the
 * AccessKey from the login reply and then fetches the full profile. Only then does it update the
 * global login state, the unread badge and the check-in and login broadcasts, and close the
 * screen. The "action" extra selects sign-in mode or third-party binding mode, and in binding mode
 * the broadcast starts no request. Receivers registered here and on the register button are
 * removed in onDestroy.
 */
package com.jalnorix.bbs.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.OpenLogin;
import com.jalnorix.bbs.db.entity.UserInfo;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;
import com.jalnorix.lib.share.ShareTools;
import com.jalnorix.lib.util.SharedPreferencesUtils;
import com.jalnorix.lib.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ForumLoginActivity extends Activity {
	/**
	 * Values of the "action" extra; ACTION_Login is the default.
	 */
	public static final int ACTION_Login = 0;// 超好玩登陆
	public static final int ACTION_BindThirdParty = 1;// 绑定第三方社交账号

	Button btnQQ, btnQQWeibo, btnWeibo, btnLogin;
	EditText etName, etPwd;
	CheckBox chbAuto;
	TextView tvRetrievePwd, tvRegister;

	TextView head_title;
	Button head_back;
	MyHeaderChildLayout myHeaderChildLayout;
	LinearLayout loginview;
	InputMethodManager imm;

	Context context;

	String nickname, pwd;

	OpenLoginReceiver openLoginReceiver;

	int action;
	String redirect_url = "";
	/**
	 * When true, a successful login also opens the user info screen; defaults to true.
	 */
	boolean isJump = true;

	private UserConnection userConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_login2);
		context = this;
		action = getIntent().getIntExtra("action", ACTION_Login);
		isJump = getIntent().getBooleanExtra("isJump", true);
		redirect_url = getIntent().getStringExtra("redirect_url");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Stays registered for the whole life of the screen and is unregistered in onDestroy.
		openLoginReceiver = new OpenLoginReceiver();
		registerReceiver(openLoginReceiver, new IntentFilter(
				"com.jalnorix.bbs.action.OpenLogin"));

		InitView();
		// It is assigned after InitView, which is enough because it is used only in click and
		// broadcast handlers that run after onCreate returns.
		userConnection = new UserConnection(context);
	}

	private void InitView() {
		myHeaderChildLayout = (MyHeaderChildLayout) findViewById(R.id.header);
		myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		myHeaderChildLayout.setBtnRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also registers a receiver for the CloseLogin action so the registration flow can
				// close this screen; onDestroy removes it by that action name.
				startActivity(new Intent(context, RegisterActivity.class));

				// 注册接受关闭发送关闭的广播，结束登陆相关页面
				BroadcastReceiverCallback receiver = new BroadcastReceiverCallback() {
					@Override
					public void receiver(Context context, Intent intent) {
						finish();
					}
				};
				UiUtils.registerSimpleReceiver(context, "com.jalnorix.bbs.action.CloseLogin", receiver);
			}
		});

		loginview = (LinearLayout) findViewById(R.id.center_login_chaohaowan);
		btnQQ = (Button) findViewById(R.id.center_login_qq);
		btnWeibo = (Button) findViewById(R.id.center_login_weibo);
		btnQQWeibo = (Button) findViewById(R.id.center_login_qqweibo);
		btnLogin = (Button) findViewById(R.id.center_login_login);
		etName = (EditText) findViewById(R.id.center_login_name);
		etPwd = (EditText) findViewById(R.id.center_login_pwd);
		chbAuto = (CheckBox) findViewById(R.id.center_login_auto);
		tvRetrievePwd = (TextView) findViewById(R.id.center_login_retrievePwd);

		// Binding mode hides the name and password form and leaves only the third-party buttons.
		if (action == ACTION_BindThirdParty) {
			// 绑定第三方账号
			head_title.setText("绑定第三方社交账号");
			loginview.setVisibility(View.GONE);
		}

		// Prefills the last nickname that doLogin saved after a successful login.
		etName.setText(SharedPreferencesUtils.getInstance(context).getConfig(
				"loginUserName", ""));

		btnQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareTools.loginQQ(ForumLoginActivity.this);
			}
		});

		btnWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareTools.loginSina(ForumLoginActivity.this);
			}
		});

		btnQQWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareTools.loginTencent(ForumLoginActivity.this);
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nickname = etName.getText().toString();
				pwd = etPwd.getText().toString();
				final boolean isAutoLogin = chbAuto.isChecked();

				// The nickname is checked before the password, and only the first empty field is
				// reported.
				if (StringUtils.isEmpty(nickname)) {
					UiUtils.toast(context, "请输入昵称！");
				} else if (StringUtils.isEmpty(pwd)) {
					UiUtils.toast(context, "请输入密码！");
				} else {
					Loading.showLoading(context);
					userConnection.Login(nickname, pwd, isAutoLogin,
							loginCallback);
				}
			}
		});
	}

	/**
	 * Reads the auto-login checkbox when the reply arrives, not when the button was pressed.
	 */
	private ConnectionCallback loginCallback = new ConnectionCallback() {
		@Override
		public void result(Object obj) {
			UserInfoResponse response = (UserInfoResponse) obj;
			doLogin(response, chbAuto.isChecked());
		}
	};

	/**
	 * The loading indicator stays up across both requests and is dismissed by whichever branch
	 * ends the chain. AppConstants.AccessKey is assigned before getUserinfo is called.
	 */
	private void doLogin(final UserInfoResponse response, final boolean isAuto) {
		if (response != null) {
			if (response.ResultCode == 0) {
				// The name is saved whether or not auto-login is on.
				SharedPreferencesUtils.getInstance(context).setConfig(
						"loginUserName", response.Nickname);

				AppConstants.AccessKey = response.AccessKey;
				UserConnection userConnection = new UserConnection(context);
				userConnection.getUserinfo(new ConnectionCallback() {
					@Override
					public void result(Object obj) {
						// 获取用户数据结果
						Loading.dismissLoading();
						UserInfoResponse userInfo = (UserInfoResponse) obj;
						if (userInfo == null)
							UiUtils.toast(context, "登录失败");
						else {
							if (userInfo.ResultCode == 0) {
								// The key is persisted only with auto-login; otherwise it lives
								// only in AppConstants for this run.
								if (isAuto) {
									SharedPreferencesUtils.getInstance(context)
											.setConfig("AccessKey",
													response.AccessKey);
								}
								UiUtils.toast(context, "登录成功");

								AppConstants.isLogined = true;
								AppConstants.userInfo = userInfo;

								// 红点提示更新
								AppConstants.myObservable.setCode(userInfo.UnreadPrivateMessageCount
										+ userInfo.UnreadSystemMessageCount);
								AppConstants.myObservable.change();
								Map<String, Object> data = new HashMap<String, Object>();
								// Passes the check-in state along for the main screen's check-in
								// receiver.
								data.put("isCheckin", userInfo.HasCheckin);
								// 签到状态更新
								UiUtils.sendReceiver(context,
										"com.jalnorix.bbs.action.WebCheckinMain", data);
								// 登陆状态更新
								UiUtils.sendReceiver(context,
										"com.jalnorix.bbs.action.LoginSuccess");
								if (isJump) {
									UiUtils.gotoUserinfoActivity(context, 0);
								}
								finish();
							} else {
								UiUtils.toast(
										context,
										StringUtils
												.isEmpty(userInfo.ResultDescripts) ? "登录失败"
												: userInfo.ResultDescripts);
							}
						}
					}
				});
			} else {
				// The login itself was rejected, so there is no second request and the loading
				// ends here.
				Loading.dismissLoading();
				UiUtils.toast(context,
						StringUtils.isEmpty(response.ResultDescripts) ? "登录失败"
								: response.ResultDescripts);
			}
		} else {
			// A null reply is reported as a likely network failure.
			Loading.dismissLoading();
			UiUtils.toast(context, "登录失败，请检查是否网络原因");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the soft keyboard.
		if (imm.isActive())
			imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (openLoginReceiver != null) {
			unregisterReceiver(openLoginReceiver);
		}
		// Removes the CloseLogin receiver registered by the register button, looked up by its
		// action name.
		UiUtils.destroySimpleReceiver(context, "com.jalnorix.bbs.action.CloseLogin");
	}

	// 第三方授权结果通过广播触发登陆
	public class OpenLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String channel = intent.getStringExtra("openlogin_type");
			String channelid = intent.getStringExtra("openlogin_uid");
			String token = intent.getStringExtra("openlogin_token");
			String expiretime = intent.getStringExtra("openlogin_expiretime");
			String nickname = intent.getStringExtra("openlogin_nickname");
			// Gender defaults to 1 when the broadcast carries none.
			int gender = intent.getIntExtra("openlogin_gender", 1);
			String avatar = intent.getStringExtra("openlogin_avatar");

			OpenLogin openlogin = new OpenLogin();
			openlogin.Channel = channel;
			openlogin.ChannelId = channelid;
			openlogin.Token1 = token;
			openlogin.ExpireTime = expiretime;
			UserInfo uinfo = new UserInfo();
			uinfo.Profile.Nickname = nickname;
			uinfo.Profile.Gender = gender;
			uinfo.Profile.Avatar = avatar;

			final boolean isAutoLogin = chbAuto.isChecked();// 自动登陆标志
			// Only sign-in mode sends a request; in binding mode the broadcast is read and
			// dropped.
			if (action == ACTION_Login) {
				// 登录超好玩
				Loading.showLoading(context, "登录中");
				userConnection.socialLogin(openlogin, isAutoLogin,
						new ConnectionCallback() {
							@Override
							public void result(Object obj) {
								UserInfoResponse response = (UserInfoResponse) obj;
								doLogin(response, isAutoLogin);
							}
						});
			}
		}
	}
}
