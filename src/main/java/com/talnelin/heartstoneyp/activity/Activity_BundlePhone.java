/*
 * Lets the user enter a phone number to bind to their account. A tap on submit checks the network
 * and the number's format, opens the verification screen, starts a background request to the bind
 * endpoint, and closes this screen without waiting for the result. A failed bind is passed back to
 * the main thread through mHandler as message -1, carrying the server's description. The handler
 * also handles message 0, which saves a password to the "userInfo" preferences and marks the app
 * as logged in. The back key and the back image both close the screen.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class Activity_BundlePhone extends Framework_Activity implements View.OnClickListener{
	EditText bundlephonenum;
	LinearLayout submit;
	private SharedPreferences sp;   
	private ProgressDialog dialog;
	String uri;
	 HttpPost httppost;  
	 ReturnInfo returnInfo;
	 Matcher m;
	 Pattern p;  
	 private HttpEntity httpEntity;
	 HttpGet httpGet;
	 String Desc;
	 ImageView bundlephone_back_im;
	 HttpClient httpclient;
	 HttpResponse response;
	 int Retn = -10000;
	@Override
	public final void onInitContent() {		
		setContentView(R.layout.activity_bundlephone);		
		findViews();	
	}
	/**
	 * Submit goes to MyOnClickListener and the back image goes to this activity's own onClick. The
	 * "userInfo" preferences opened here are only written by handler case 0.
	 */
	private void findViews(){
		submit = (LinearLayout)findViewById(R.id.submit);
		bundlephonenum = (EditText)findViewById(R.id.bundlephonenum);
		submit.setOnClickListener(new MyOnClickListener());
		
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(R.string.info_Notification_Hint);
		dialog.setMessage(getString(R.string.updatetoserver));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		bundlephone_back_im = (ImageView)findViewById(R.id.bundlephone_back_im);
		bundlephone_back_im.setOnClickListener(this);
	}
	
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {			
			if(!NetUtil.isNetAvaliable(Activity_BundlePhone.this)){
				Toast.makeText(Activity_BundlePhone.this,getString(R.string.network_error),Toast.LENGTH_LONG).show();
			}else if(bundlephonenum.getText().toString().trim() != null && !"".equals(bundlephonenum.getText().toString().trim())){
			 	
				if(Tools.checkPhone(bundlephonenum.getText().toString().trim())){
					
				 // The verify screen is started before the bind request is sent, so the user moves
				 // on whatever the server answers.
				 Intent intent = new Intent(Activity_BundlePhone.this,Activity_Verify.class);
				 intent.putExtra("account", bundlephonenum.getText().toString().trim());
				 startActivity(intent);//打开验证了页面
				 
				 //再发送一条消息 来绑定手机号
				 new Thread(){
						
						public void run() {
							super.run();
							
							String uri = HSAPI.BIND_ACCOUNT;
							final String account = bundlephonenum.getText().toString().trim();
							Map<String,String> params = new HashMap<String, String>();
							params.put("account", account);
							returnInfo = HttpProvider.bundle_Account(uri, params);

							// A retn of 0 is treated as success and only logged. Any other value
							// is forwarded with its description.
							if(returnInfo.getRetn() == 0){
								System.out.println("绑定接口成功！");
							}else{
								System.out.println("失败原因;" + returnInfo.getDesc());
								// Posting through mHandler moves the error toast onto the main
								// thread, which the background thread cannot touch.
								android.os.Message msg = mHandler.obtainMessage(-1);
								msg.getData().putString("Desc", returnInfo.getDesc());
								msg.sendToTarget();
							}
						}
				 }.start();
				
				 // Runs straight after start, so the thread and any later -1 message outlive this
				 // screen's finish.
				 finish();
				}else{
					Toast.makeText(Activity_BundlePhone.this, getString(R.string.phoneformate), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(Activity_BundlePhone.this,getString(R.string.phonenumcantnull), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Built during field initialisation on the main thread, so it binds to the main looper and its
	 * cases may update the UI.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
		super.handleMessage(msg);
		switch (msg.what) {
		case -1:

			dialog.dismiss();
			String error;
			Bundle failDate = msg.getData();
			error = failDate.getString("Desc");
			System.out.println("进入登录失败handler，错误原因为：" + error);
			Toast.makeText(Activity_BundlePhone.this, getString(R.string.changepasserror) + error, Toast.LENGTH_LONG).show();		
			break;
		// Case 0 stores the "psw" extra under the PASSWORD key, sets the global logged-in flag,
		// then closes the screen.
		case 0:
			
			dialog.dismiss();
			HSApplication.signLogined = true;
			
			Bundle data = msg.getData();
			String psw = data.getString("psw");
			if(sp != null){
				sp.edit().putString("PASSWORD", psw).commit();
			}
			finish();
			Toast.makeText(Activity_BundlePhone.this, getString(R.string.changepassok), Toast.LENGTH_LONG).show();
					
			break;
	}
	}
	};
	
	@Override
	public void onInitAction() {
		
	}

	@Override
	public void onInitCallBack() {
		
	}

	@Override
	public void onInitData() {
		
	}

	@Override
	public void onInitProgress() {
		
	}

	@Override
	public void onInitView() {
		
	}
	@Override
	public void onMenuCreate() {
		
	}	
	
	@Override
	public final void onBackPressed() {
		end();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics session brackets each time the screen is
		// visible.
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
		boolean flag = false;
		// Only back-key presses are intercepted, and they always return true, so onBackPressed is
		// not reached this way. exitTime starts at 0, so the first press always finishes. A second
		// press within 2000 ms is swallowed without effect.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {				
				exitTime = System.currentTimeMillis();
				this.finish();
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back image closes the screen directly, with none of the key-handling timing.
		case R.id.bundlephone_back_im:
			this.finish();
			break;
		}
	}
	
}
