/*
 * Shows a screen where the user types a verification code sent to the phone or email account
 * passed in the launching Intent, then checks that code with the server on a background thread. A
 * Timer-driven countdown keeps the resend button inactive for 60 seconds. When the countdown ends,
 * the button gets a listener that sends the code again and restarts the countdown. Worker threads
 * store the server reply in a field before posting a message, and two Handlers then update the
 * dialog, toasts and navigation. A confirmed code opens the tab host screen and finishes this one.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.TabHostActivity;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 *  获取验证码
 */
public final class GMYVerify_Activity extends Framework_Activity{

	/**
	 * Returns null when context is null, otherwise an explicit Intent with no extras; the caller
	 * adds the account, type, pass and name extras that onInitContent reads.
	 */
	public static Intent createIntent(final Context context){
		Intent intent = null;
		if(context != null){
			intent = new Intent();
			intent.setClass(context, GMYVerify_Activity.class);
		}
		return intent;
	}
	protected static final String TAG = GMYVerify_Activity.class.getName();	
	private HSApplication app;
	private HttpHandler<String> httpHandler = null;
	private String phoneOrEmail;
	private String pass;
	private String code;
	private EditText verifyCode;
	private TextView verifyText;
	Button reVerify;
	private Timer mtimer;
	private int type=0;
	private String countryId;
	private String countryName;
	private String nike_name;
	ReturnInfo returnVerify;//验证码验证返回结果
	ReturnInfo reSendCheckInfo;//重复发送验证码
	private ProgressDialog progressDialog;
	
	@Override
	public final void onInitProgress(){}
	@Override
	public final void onInitData(){}
	@Override
	public final void onInitView(){}
	@Override
	public final void onMenuCreate(){}
	@Override
	public final void onInitCallBack(){}
	@Override
	public final void onInitAction(){}
	@Override
	public final void onBackPressed(){
		end();
	}	
	@Override
	public final void onInitContent(){
		this.setContentView(R.layout.activity_verify);		
		Intent lastIntent = super.getIntent();
		phoneOrEmail = lastIntent.getStringExtra("account");
		// Type 1 labels the account as an email in the prompt; any other value, including the
		// default 0 when the extra is absent, labels it as a phone number.
		type = lastIntent.getIntExtra("type", 0);
		if(lastIntent.getStringExtra("pass") != null){	
			pass = lastIntent.getStringExtra("pass");
		}
		if(lastIntent.getStringExtra("name") != null){
			nike_name = lastIntent.getStringExtra("name");
		}
		initUI();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		
	}

	Button verify_submit;
	private void initUI(){
		verify_submit = (Button) this.findViewById(R.id.verify_submit);
		verify_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog.show();
				new ConfirmVerifyCode().start();
				
			}
		});
		reVerify = (Button) this.findViewById(R.id.reSubmit);
		// The resend button starts with no listener and only gets one when the countdown ends, so
		// no resend can happen during the first 60 seconds.
		removeBtnListener();
		verifyText = (TextView) this.findViewById(R.id.verfiyString);
		verifyCode = (EditText) this.findViewById(R.id.verify_code);
		String verifyString = getString(R.string.verifyText);
		if(type == 1){
			verifyString += getString(R.string.email_l) +phoneOrEmail;
		}else{
			verifyString += getString(R.string.tel) + "\t" +phoneOrEmail;

		}
		verifyText.setText(verifyString);
		mtimer = new Timer();
		Mytask task = new Mytask();
		mtimer.schedule(task,1000,1000);
	}
	/**
	 * 再次发送验证码
	 */
	public void addBtnListener(){
		reVerify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog(GMYVerify_Activity.this);
				// Dropping its own listener before sending keeps repeated taps from sending again
				// until the new countdown ends and re-adds it.
				reVerify.setOnClickListener(null);
				new VerifyThread().start();
				// A fresh Timer is needed because the previous one was cancelled when its
				// countdown ended, and a cancelled Timer cannot schedule new tasks.
				mtimer = new Timer();
				Mytask task = new Mytask();	
				mtimer.schedule(task,1000,1000);
			}
		});
	}
	/**
	 * 去除回调方法
	 */
	public void removeBtnListener(){
		reVerify.setOnClickListener(null);
	}

	public void showProgressDialog(Context context){
		progressDialog.show();
		
	}
	
	//倒计时
	private class Mytask extends TimerTask{
		/**
		 * Trace: the ticks show 60, 59, down to 1 as message 0 with the count in arg1. The 61st
		 * tick, with index 0, sends message 1, and handling that message cancels the Timer.
		 */
		int index = 60;
		@Override
		public void run(){
			if(index > 0){
				mHandler.obtainMessage(0,index,-1).sendToTarget();
			}else{
				mHandler.sendEmptyMessage(1);
			}
			index--;
		}
	}
	/**
	 * Built with the no-argument constructor while the activity is constructed on the UI thread,
	 * so messages from Timer and worker threads are handled on the thread that may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://显示倒计时
				reVerify.setText(msg.arg1+"秒后可重新发送");
				break;
			case -1:
				// VerifyThread assigns reSendCheckInfo before posting this message, so the field
				// is set when it is read here.
				Toast.makeText(GMYVerify_Activity.this, "请求验证码失败，错误原因："+reSendCheckInfo.getDesc(), 3000).show();
				break;
			case 1://倒计时结束，允许重新发送
				reVerify.setText(R.string.repeat_send);
				addBtnListener();
				mtimer.cancel();
				break;
			case 2:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			case 3:
				progressDialog.dismiss();
				Toast.makeText(GMYVerify_Activity.this, "验证失败", 3000).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * On failure it clears the stored user and token. On success it parses the reply into a
	 * FullUser, persists it, and starts the special update only when notifications are enabled in
	 * settings. It then sets RESULT_OK and closes through onBackPressed.
	 */
	private final RequestCallBack<String> userCallBack = new RequestCallBack<String>(){

		@Override
		public final void onFailure(final HttpException e, final String msg){
			hideActionProgress();
			httpHandler = null;
			showToast(2131099744);
			app.clearUser();
			app.clearToken();
		}
		@Override
		public final void onSuccess(final ResponseInfo<String> ri){
			hideActionProgress();
			app.setFullUser(FullUser.fromJson(ri.result));
			app.writeUser();
			if(app.getSetting().isNotification()){
				app.startSpecialUpdate();
			}
			setResult(RESULT_OK);
			GMYVerify_Activity.this.onBackPressed();
		}
	};
	/**
	 * 重复发送验证码
	 */
	class VerifyThread extends Thread{

		@Override
		public void run(){
			//API地址
			String uri = HSAPI.SEND_CHECK_CODE;
			String account = phoneOrEmail;
			Map<String,String>parmas = new HashMap<String,String>();
			parmas.put("account", account);
			reSendCheckInfo = HttpProvider.reSend_Check_code(uri, parmas);
			// Only retn 0 dismisses the progress dialog and only -1 shows the failure reason; any
			// other code posts no message.
			if(reSendCheckInfo.getRetn()==0){
				mHandler.sendEmptyMessage(2);
			}else if(-1==reSendCheckInfo.getRetn()){
				mHandler.sendEmptyMessage(-1);
			}
		}
	}
	/**
	 * Handles ConfirmVerifyCode results: message 0 means retn 0, and every other code arrives as
	 * -1 with returnVerify holding the server's reason.
	 */
	Handler vHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(GMYVerify_Activity.this, "绑定成功！", Toast.LENGTH_LONG).show();
				Intent intent =new Intent(GMYVerify_Activity.this,TabHostActivity.class);
				intent.putExtra("from", "4");
				startActivity(intent);
				HSApplication.getInstance().setUserAccount(phoneOrEmail);
				finish();
				break;
			case -1:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(GMYVerify_Activity.this, "验证失败，失败原因："+returnVerify.getDesc(), Toast.LENGTH_LONG).show();
				break;
				
			default:
				break;
			}
		}
	};
	
	
	class ConfirmVerifyCode extends Thread{
		@Override
		public void run(){
			String uri = HSAPI.CHECK_ACCOUNT;
			Map<String,String>parmas = new HashMap<String,String>();
			parmas.put("account", phoneOrEmail);
			parmas.put("check_code", verifyCode.getText().toString().trim());
			returnVerify  = HttpProvider.checkVerifyCode(uri, parmas);
			if(returnVerify.getRetn()==0){
				vHandler.sendEmptyMessage(0);
			}else{
				vHandler.sendEmptyMessage(-1);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event ){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown( keyCode, event );
	}
}
