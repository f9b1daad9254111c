/*
 * Collects an email address, checks it, opens the verification screen with it and then sends it to
 * the account-binding endpoint on a background thread. Failures from that request travel back to
 * the UI thread through mHandler as message -1 carrying a Desc string, which is shown in a toast.
 * The back arrow and the back key close the screen. Analytics session timing is reported in
 * onResume and onPause. onInitContent must run findViews before any click, because findViews wires
 * the listeners and builds the dialog and preferences that the handler uses.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.NetUtil;
import com.talnelin.heartstoneyp.tools.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class Activity_BundleEmail extends Framework_Activity implements View.OnClickListener{
	int Retn = -10000;
	String Desc;
	HttpGet httpGet;
	HttpClient httpclient;
	HttpPost httppost;
	private ProgressDialog dialog;
	String uri;
	HttpResponse response;
	private HttpEntity httpEntity;
	Pattern p;
	Matcher m;
	ReturnInfo returnInfo;
	LinearLayout submit;
	EditText bundlepemailnum;
	ImageView boundemail_back_im;
	private SharedPreferences sp;
	/**
	 * The layout is set before findViews because findViewById returns null until a content view
	 * exists.
	 */
	@Override
	public final void onInitContent() {
		setContentView(R.layout.activity_bundleemail);
		findViews();
	}

	@Override
	public void onMenuCreate() {
	}

	@Override
	public void onInitProgress() {
	}

	@Override
	public void onInitView() {
	}

	@Override
	public void onInitAction() {
	}

	@Override
	public void onInitData() {
	}

	@Override
	public void onInitCallBack() {
	}

	private void findViews() {
		submit = (LinearLayout) findViewById(R.id.submit);
		bundlepemailnum =(EditText) findViewById(R.id.bundlepemailnum);
		submit.setOnClickListener(new MyOnClickListener());
		// The spinner dialog built here is what both handler cases dismiss.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(R.string.info_Notification_Hint);
		dialog.setMessage(getString(R.string.updatetoserver));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		// The "userInfo" preferences are where handler case 0 stores the password.
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		boundemail_back_im = (ImageView)findViewById(R.id.boundemail_back_im);
		boundemail_back_im.setOnClickListener(this);
	}
	
	/**
	 * Checks run in order (network, non-empty, email format), and only the first failing check
	 * shows its toast, so the request starts only when all three pass.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!NetUtil.isNetAvaliable(Activity_BundleEmail.this)) {
				Toast.makeText(Activity_BundleEmail.this,
						getString(R.string.network_error), Toast.LENGTH_LONG)
						.show();
			} else if(null == bundlepemailnum.getText().toString().trim() 
					|| "".equals(bundlepemailnum.getText().toString().trim())){
				Toast.makeText(Activity_BundleEmail.this,
						getString(R.string.emailcantnull), Toast.LENGTH_LONG)
						.show();
			} else if(!Tools.checkEmail(bundlepemailnum.getText().toString().trim())){
				Toast.makeText(Activity_BundleEmail.this,
						getString(R.string.emailformate), Toast.LENGTH_LONG)
						.show();
			} else{
				// The verification screen receives the trimmed address and type 1 before the bind
				// request is even sent.
				Intent intent = new Intent(Activity_BundleEmail.this,Activity_Verify.class);
				intent.putExtra("account", bundlepemailnum.getText().toString().trim());
				intent.putExtra("type", 1);
				startActivity(intent);
				Thread myThread = new Thread(){
					@Override
					public void run() {
						super.run();
						// The request runs off the main thread; any result is passed back through
						// mHandler rather than touching views here.
						String uri = HSAPI.BIND_ACCOUNT;
						String account = bundlepemailnum.getText().toString().trim();
						Map<String, String> reqbody = new HashMap<String, String>();
						reqbody.put("account", account);
						returnInfo = HttpProvider.bundle_Account(uri,reqbody);
						// A Retn of 0 means success and only logs; every other value posts message
						// -1 with the server's description.
						if (0 == returnInfo.getRetn()) {
							System.out.println("绑定接口成功！");
				        } else {
							System.out.println("失败原因;"+
									returnInfo.getDesc());
							Message msg = mHandler.obtainMessage(-1);
							msg.getData().putString("Desc", returnInfo.getDesc());
							msg.sendToTarget();
						}
		    		}	
		    	};
		    	myThread.start();
		    	// The screen closes right after starting the thread, without waiting for the
		    	// response.
		    	finish();
			}			
		}
	}
	
	/**
	 * Created as a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and may show toasts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 0 marks the app as signed in and saves the "psw" extra under "PASSWORD" before
			// closing.
			case 0:
				dialog.dismiss();
				HSApplication.signLogined = true;
				String psw = (String)msg.getData().get("psw");
				if (null != sp){
					sp.edit().putString("PASSWORD", psw).commit();
				}							
				finish();
				Toast.makeText(Activity_BundleEmail.this,
						getString(R.string.changepassok), Toast.LENGTH_LONG)
						.show();
				break;
			case -1:
				dialog.dismiss();
				String desc = msg.getData().getString("Desc");
				System.out.println("进入登录失败handler，错误原因为：" + desc);
				Toast.makeText(Activity_BundleEmail.this,
						getString(R.string.changepasserror) + desc,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public final void onBackPressed() {
		end();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With exitTime starting at 0, the first back press at time t passes the check, sets
			// exitTime to t and finishes; a second press before t+2000 ms is consumed without
			// action.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is routed here; the submit button has its own MyOnClickListener.
		switch (v.getId()){
		case R.id.boundemail_back_im:
			finish();
			break;
		}
	}
}
