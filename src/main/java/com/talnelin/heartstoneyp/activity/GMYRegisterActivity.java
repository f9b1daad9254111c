/*
 * Registration screen that collects a nickname, an account and a password, checks them, and
 * submits them to the server on a background thread. The click listener fills the shared fields
 * account, nike_name and registerInfo, shows a spinner and starts the thread. The thread calls
 * HttpProvider.register and reports the Retn code to the main-thread Handler as message codes 0,
 * -1 or 1. A delayed task posts -2 after five seconds if the spinner is still up. The Handler then
 * returns the account to the caller, shows the server's error, or opens the verification screen.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.HeartSettings;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.NetUtil;
import com.talnelin.heartstoneyp.tools.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;

/**
 * 注册界面
 **/

public final class GMYRegisterActivity extends Framework_Activity {
	protected static final String TAG = GMYRegisterActivity.class.getName()
			.toString().trim();
	EditText uName, uPwd, uPwdConfirm, rg_nike;
	LinearLayout submit;
	ImageView register_back_im, register_display, register_undisplay;
	/**
	 * Captured so the Handler can pass it to HeartSettings.setPref.
	 */
	private Context context = this;
	String nike_name;
	ReturnInfo registerInfo;
	String uri;
	private ProgressDialog dialog;
	int code;
	String account, Desc;
	private HSApplication app;
	List<Cookie> cookies;
	HttpClient httpclient;
	private HttpEntity httpEntity;
	HttpResponse response;
	int Retn = -1000;
	HttpPost httppost;
	boolean ISPHONE, ISEMAIL, ISOTHER;
	Pattern p;
	Matcher m;
	Message msg;
	int type = -1;
	private long state;

	/**
	 * Returns null when context is null; otherwise an explicit intent aimed at this activity.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = null;
		if (null != context) {
			intent = new Intent();
			intent.setClass(context, GMYRegisterActivity.class);
		}
		return intent;
	}

	/**
	 * 初始化界面数据
	 */
	@Override
	public final void onInitContent() {
		setContentView(R.layout.lv_register);
		rg_nike = (EditText) findViewById(R.id.rg_nike);
		uName = (EditText) findViewById(R.id.rg_phone);
		uPwd = (EditText) findViewById(R.id.rg_pwd);

		submit = (LinearLayout) findViewById(R.id.phone_submit);
		register_display = (ImageView) findViewById(R.id.register_display);
		// Shows the password as plain text and swaps the two eye icons. register_undisplay is
		// assigned a few lines below, before any click can arrive.
		register_display.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				register_display.setVisibility(View.GONE);
				register_undisplay.setVisibility(View.VISIBLE);
			}
		});
		register_undisplay = (ImageView) findViewById(R.id.register_undisplay);
		register_undisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				register_display.setVisibility(View.VISIBLE);
				register_undisplay.setVisibility(View.GONE);
			}
		});
		submit.setOnClickListener(new SubmitListener());
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示");
		dialog.setMessage("正在注册中");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		register_back_im = (ImageView) findViewById(R.id.register_back_im);
		// 对返回按钮进行监听
		register_back_im.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 编辑框设置去空格
		uName.addTextChangedListener(new TextWatcher() {
			String tmp = "";
			// Any character found in this string is dropped from the account, so both spaces and
			// apostrophes are stripped: typing "ab c'd" leaves "abcd".
			String digits = "' '";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end, including after the cleaned text is written back by
				// setText.
				uName.setSelection(s.length());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// setText re-enters these callbacks. The nested pass re-sets the cleaned text once
				// more, and the pass after that sees text equal to tmp and stops the recursion.
				if (!str.equals(tmp)) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(str.charAt(i)) < 0) {
							sb.append(str.charAt(i));
						}
					}
					tmp = sb.toString();
					uName.setText(tmp);
				}

			}
		});

	}

	/**
	 * 初始化建立数据连接
	 */
	@Override
	public final void onInitAction() {

	}

	/**
	 * 初始化界面进度条显示
	 */
	@Override
	public final void onInitProgress() {

	}

	/**
	 * 初始化数据
	 */
	@Override
	public final void onInitData() {
		app = HSApplication.getInstance();
	}

	/**
	 * 初始化界面空间和信息的关联
	 */
	@Override
	public final void onInitView() {

	}

	/**
	 * 发送广播消息
	 */
	private void sendPostMsg(String tab_tag, String filter) {

		// The filter is used as the broadcast action, with tab_tag carried as an extra.
		Intent msgIntent = new Intent(filter);
		msgIntent.putExtra("tab_tag", tab_tag);
		getContext().sendBroadcast(msgIntent);
	}

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes come from the register thread (0, -1, 1) or from the five-second timeout task
			// (-2).
			switch (msg.what) {
			// 注册成功返回
			case 0:
				// 关闭计时的对话框
				dialog.dismiss();
				// 返回登录界面
				HeartSettings.setPref(context, "isLogin", false);
				Intent data = new Intent();
				data.putExtra("account", account);
				// Result code 40 with the account extra tells the calling screen that registration
				// succeeded.
				GMYRegisterActivity.this.setResult(40, data);
				finish();
				break;
			// 注册失败
			case -1:
				dialog.dismiss();
				// Appends the server's description from the registerInfo field that the register
				// thread set before sending -1.
				Toast.makeText(
						GMYRegisterActivity.this,
						getString(R.string.registerfailed)
								+ registerInfo.getDesc(), Toast.LENGTH_LONG)
						.show();
				break;
			case -2:
				// Acts only while the spinner is showing. A timeout that fires after success or
				// failure has already dismissed the dialog, so it does nothing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					Toast.makeText(GMYRegisterActivity.this,
							getString(R.string.serverconnectionfailed),
							Toast.LENGTH_LONG).show();
				}
				break;
			// 尚未获取验证码，跳转获取验证码的界面
			case 1:
				// 关闭计时的对话框
				dialog.dismiss();
				// 跳转手机短信验证界面
				Intent intent = new Intent(GMYRegisterActivity.this,
						GMYVerify_Activity.class);
				// 带入注册信息
				type = Tools.checkEmail(account) ? 1 : 0;
				intent.putExtra("type", type);
				intent.putExtra("name", nike_name);
				intent.putExtra("account", account);
				// The password is read from the field again here, not taken from the thread's
				// copy.
				intent.putExtra("pass", uPwd.getText().toString().trim());
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 注册按钮监听类
	 */
	class SubmitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			p = Pattern.compile("[a-zA-Z]");
			m = p.matcher(uPwd.getText().toString().trim());
			// Checks run in order: empty account, account longer than 30 characters after
			// trimming, empty password, then network availability. Only the first failure is
			// reported.
			if ("".equals(uName.getText().toString().trim())) {
				Toast.makeText(GMYRegisterActivity.this,
						getString(R.string.user_name_cantnull),
						Toast.LENGTH_LONG).show();
			} else if (30 < uName.getText().toString().trim().length()) {
				Toast.makeText(GMYRegisterActivity.this,
						getString(R.string.nametolang),
						Toast.LENGTH_LONG).show();
			} else {
				nike_name = rg_nike.getText().toString().trim();
				account = uName.getText().toString().trim();
				if ("".equals(uPwd.getText().toString().trim())) {
					Toast.makeText(GMYRegisterActivity.this,
							getString(R.string.user_psw_cantnull),
							Toast.LENGTH_LONG).show();
				} else {
					if (NetUtil.isNetAvaliable(GMYRegisterActivity.this)) {
						// 创建一个5秒的定时器，如果5秒没有响应的话提示错误
						TimerTask task = new TimerTask() {
							public void run() {
								if (dialog != null && dialog.isShowing()) {
									handler.sendEmptyMessage(-2);
								}
							}
						};
						// 5秒定时
						handler.postDelayed(task, 5000);
						// 启动注册对话框
						dialog.show();
						// 开通注册线程，将输入的内容传入参数后给服务器
						new Thread() {
							public void run() {
								msg = new Message();
								uri = HSAPI.REGISTER;
								// This local shadows the field of the same name, which was already
								// set from the same text on the main thread.
								String account = uName.getText().toString()
										.trim();
								String pass = uPwd.getText().toString().trim();
								Map<String, String> params = new HashMap<String, String>();
								params.put("account", account);
								params.put("name", nike_name);
								params.put("pass", pass);
								// Blocking network call. The result goes into a field so that case
								// -1 of the Handler can read its description.
								registerInfo = HttpProvider.register(uri,
										params);
								// A Retn other than 0, -1 or 1 sends no message, so the spinner
								// stays up until the timeout posts -2.
								if (registerInfo.getRetn() == 0) {
									// 将账号和密码设置到全局变量中
									HSApplication.getInstance().setUserAccount(account);
									HSApplication.getInstance().setUserPsw(pass);
									handler.sendEmptyMessage(0);
								} else if (-1 == registerInfo.getRetn()) {
									handler.sendEmptyMessage(-1);
								} else if (1 == registerInfo.getRetn()) {
									handler.sendEmptyMessage(1);
								}
							};
						}.start();
					} else {
						Toast.makeText(
								GMYRegisterActivity.this,
								getString(R.string.network_error),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * On failure it hides the progress, drops httpHandler, shows a toast and clears the stored
	 * user and token. On success it parses the JSON body into a FullUser and persists it. It
	 * starts updates only when notifications are enabled, then returns RESULT_OK and goes back.
	 */
	private RequestCallBack<String> userCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			hideActionProgress();
			httpHandler = null;
			showToast(R.string.errorNetConn);
			app.clearUser();
			app.clearToken();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			hideActionProgress();
			app.setFullUser(FullUser.fromJson(responseInfo.result));
			app.writeUser();
			if (app.getSetting().isNotification())
				app.startSpecialUpdate();
			setResult(RESULT_OK);
			onBackPressed();
		}

	};

	private HttpHandler<String> httpHandler = null;

	@Override
	public final void onMenuCreate() {

	}

	@Override
	public final void onInitCallBack() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back-key press is always consumed. The activity finishes only when more than 2000 ms
		// have passed since exitTime. With exitTime still 0, the first press finishes at once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Time of the last back press that finished the screen, in milliseconds; it starts at 0.
	 */
	private long exitTime = 0;
}
