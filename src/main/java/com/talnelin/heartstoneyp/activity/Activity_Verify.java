/*
 * Verification-code screen: it shows where the code was sent, submits the typed code, and runs a
 * 60-second countdown before a new code can be requested. Network calls run on plain threads
 * (ConfirmVerifyCode, VerifyThread), which store their ReturnInfo in shared fields and then post
 * message codes. mHandler and vHandler handle those codes on the main thread and read the shared
 * fields to update the UI. Mytask, driven by a Timer, posts the countdown ticks to mHandler. At
 * zero the handler arms the resend button and cancels the timer; pressing resend disarms the
 * button, requests a new code and starts a fresh timer.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class Activity_Verify extends Framework_Activity implements android.view.View.OnClickListener {
	Button verify_submit;
	Button reVerify;
	ImageView verfiy_back_im;
		
	private HSApplication app;

	protected static final String TAG = Activity_Verify.class.getName();
	private String phoneOrEmail;
	private String countryId;
	private String countryName;
	private String code;
	private String pass ;
	private String nike_name;
	private int type = 0;
	private EditText verifyCode;
	private TextView verifyText;
	private ProgressDialog progressDialog;

	/**
	 * Returns null when context is null. The caller supplies the "account", "type", "pass" and
	 * "name" extras that onInitContent reads.
	 */
	public static Intent createIntent(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, Activity_Verify.class);
			return intent;
		}

		return null;
	}

	@Override
	public final void onBackPressed() {
		this.end();
	}

	@Override
	public final void onInitAction() {

	}

	@Override
	public final void onInitCallBack() {

	}

	@Override
	public final void onInitContent() {
		setContentView(R.layout.activity_verify);

        Intent intent = super.getIntent();
		phoneOrEmail = intent.getStringExtra("account");
		// A type of 1 shows the account as an email; any other value, including the default 0,
		// shows it as a phone number.
		type = intent.getIntExtra("type", 0);
		if(intent.getStringExtra("pass") != null)
			pass = intent.getStringExtra("pass");
		if (intent.getStringExtra("name") != null) {
			nike_name = intent.getStringExtra("name");
		}
		// initUI must run after setContentView so its findViewById calls resolve. progressDialog
		// is created afterwards, which works only because initUI merely attaches click listeners
		// that use it later.
		initUI();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);

		verfiy_back_im = (ImageView) findViewById(R.id.verfiy_back_im);
		verfiy_back_im.setOnClickListener(this);
	}


	
	private void initUI(){
		verify_submit = (Button) findViewById(R.id.verify_submit);
		verify_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog.show();
				new ConfirmVerifyCode().start();
			}
		});
		
		reVerify = (Button) findViewById(R.id.reSubmit);
		// The resend button starts with no listener, so it cannot be pressed until the first
		// countdown reaches zero.
		removeBtnListener();
		
		verifyText = (TextView) findViewById(R.id.verfiyString);
		verifyCode = (EditText) findViewById(R.id.verify_code);
		
		String verifyString = getString(R.string.verifyText); 
		
		if(type == 1){
			 verifyString += (getString(R.string.email_l)+phoneOrEmail);
		}else {
			verifyString += (getString(R.string.tel)+ "\t" +  phoneOrEmail);
		}
		
		verifyText.setText(verifyString);	
		// The first tick comes after one second and then one each second: ticks 1 to 60 display 60
		// down to 1, and tick 61 sends message 1.
		mtimer = new Timer();
		Mytask task = new Mytask();
		mtimer.schedule(task,1000,1000);
	}
	
	
	private HttpHandler<String> httpHandler = null;
	/**
	 * On failure this clears the stored user and token. On success it parses a FullUser, stores
	 * and persists it, starts the special update when notifications are enabled, and closes with
	 * RESULT_OK.
	 */
	private RequestCallBack<String> userCallBack = new RequestCallBack<String>() {

		@Override
		public final void onFailure(HttpException error, String msg) {
			Activity_Verify.this.hideActionProgress();
			Activity_Verify.this.httpHandler = null;
			Activity_Verify.this.showToast(2131099744);
			Activity_Verify.this.app.clearUser();
			Activity_Verify.this.app.clearToken();
		}

		@Override
		public final void onSuccess(ResponseInfo<String> responseInfo) {
			Activity_Verify.this.hideActionProgress();

			FullUser fullUser = FullUser.fromJson(responseInfo.result);
			Activity_Verify.this.app.setFullUser(fullUser);
			Activity_Verify.this.app.writeUser();

			
			if (Activity_Verify.this.app.getSetting().isNotification())
				Activity_Verify.this.app.startSpecialUpdate();

			Activity_Verify.this.setResult(Activity.RESULT_OK);
			Activity_Verify.this.onBackPressed();
		}

	};
    public void addBtnListener() {
		reVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog(Activity_Verify.this);
				// Clearing the listener at once stops a second tap from starting another request
				// and another timer before the countdown takes over.
				reVerify.setOnClickListener(null);
				new VerifyThread().start();
				// A new Timer is needed because the previous one was cancelled, and a cancelled
				// java.util.Timer rejects new tasks.
				mtimer = new Timer();
				Mytask task = new Mytask();
				mtimer.schedule(task,1000,1000);
			}
		});
	}
	public void removeBtnListener() {
		reVerify.setOnClickListener(null);
	}
	public void showProgressDialog(Context context) {
		progressDialog.show();
	}
	class VerifyThread extends Thread {
		@Override
		public void run() {
			String uri = HSAPI.SEND_CHECK_CODE;//重新获取验证码
			String account = phoneOrEmail;
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			// Blocks on the network off the main thread. A retn of 0 posts 2, which only dismisses
			// the dialog; -1 posts -1, which shows the returned description.
			reSendCheckInfo = HttpProvider.reSend_Check_code(uri, params);
			if (reSendCheckInfo.getRetn() == 0) {
				mHandler.sendEmptyMessage(2);

			} else if (-1 == reSendCheckInfo.getRetn()) {
				mHandler.sendEmptyMessage(-1);
				System.out.println("失败原因;" + reSendCheckInfo.getDesc());
			}
		}
	}
	ReturnInfo reSendCheckInfo;
	ReturnInfo returnVerify;
    class ConfirmVerifyCode extends Thread {
		@Override
		public void run() {			
			String uri = HSAPI.CHECK_ACCOUNT;//真正去做验证
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("account", phoneOrEmail);
			// The typed code is trimmed so stray spaces around it are not sent to the server.
			parms.put("check_code", verifyCode.getText().toString().trim());
			returnVerify = HttpProvider.checkVerifyCode(uri, parms);
			if (returnVerify.getRetn() == 0) {
				vHandler.sendEmptyMessage(0);
			} else if (-1 == returnVerify.getRetn()) {
				vHandler.sendEmptyMessage(-1);
			}
	    }
       
	}
    private Timer mtimer;  
	private class Mytask extends TimerTask{  
		/**
		 * Remaining seconds; each tick posts the current value as arg1 before decrementing it.
		 */
		int index = 60;
		@Override  
		public void run() {  
			if(index > 0){
				mHandler.obtainMessage(0, index, -1).sendToTarget();
				index--;
			}else {
				mHandler.sendEmptyMessage(1);
				index--;
			}
		}  
	}  
	/**
	 * Created while the activity is constructed on the main thread, so the messages posted by the
	 * timer and worker threads are handled there and may touch views.
	 */
	private Handler mHandler = new Handler(){  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch(msg.what)  
            {  
                case -1:
                	// reSendCheckInfo was assigned by VerifyThread before it posted this message,
                	// so it holds the failed response.
                	Toast.makeText(Activity_Verify.this, "请求验证码失败，错误原因："+reSendCheckInfo.getDesc(), 3000).show();
                	break;
                case 0:
                	 reVerify.setText(msg.arg1+"秒后可重新发送");
                	break;
                case 1:  
                	reVerify.setText(R.string.repeat_send);
                    addBtnListener();
                    // Cancelling ends the timer thread. A later resend press builds a new Timer in
                    // addBtnListener.
                    mtimer.cancel();  
                    break;
                case 2:
                	if(progressDialog.isShowing()){
                		progressDialog.dismiss();
                	}
                	break;
                case 3:
                	progressDialog.dismiss();
                	Toast.makeText(Activity_Verify.this, "验证失败", 3000).show();
                	break;
            }	
        }  
    }; 
    
    /**
     * Handles ConfirmVerifyCode results: -1 shows the server's description; 0 reports success and
     * closes the screen with finish, not end.
     */
    Handler vHandler = new Handler(){
    	public void handleMessage(Message msg) {  
    		super.handleMessage(msg);  
    		switch(msg.what)  
    		{    
    		case -1:
    			if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
    			Toast.makeText(Activity_Verify.this, "验证失败，失败原因："+returnVerify.getDesc(), Toast.LENGTH_LONG).show();  
                	break;
    		case 0:
				if (progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(Activity_Verify.this, "绑定成功！", Toast.LENGTH_LONG).show();
				finish();
		   }	
        }

    };

	@Override
	public final void onInitData() {

	}

	@Override
	public final void onInitProgress() {

	}

	@Override
	public final void onInitView() {
	}

	@Override
	public final void onMenuCreate() {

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

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.verfiy_back_im:
				this.finish();
				break;
		}
	}
	
	private long exitTime = 0;
	/**
	 * Same back-key rule as elsewhere: the first back key-down finishes the activity, and presses
	 * within the next 2000 ms are consumed without calling finish again.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				this.finish();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
}
