/*
 * Sends a friend request for the user id passed in the launch intent, with a short message typed
 * by the user. onInitData reads the target id from the "userid" extra, and onInitContent inflates
 * the layout and wires the views. Tapping send checks the message length, shows a spinner and
 * starts AddFriendRequestThread, which posts the request through HttpProvider.add_Friend. The
 * thread hands the result to mHandler, which hides the spinner, shows a toast and closes the page
 * on success. A text watcher strips spaces and apostrophes from the input, and Umeng analytics is
 * told of each resume and pause.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 加好友框框的页面
 */
public class Activity_AddUserOnLine extends Framework_Activity implements
		OnActionBarEvent {
	private View.OnClickListener clickEvent;
	EditText et_confirmmsg;
	Button sendrequest;
	ImageView adduseronline_back_im;
	ReturnInfo returnInfo;
	private ProgressDialog dialog;
	String userId;
	String msg;//输入框里的内容

	/**
	 * No "userid" extra is added here, so callers must put it on the intent themselves or userId
	 * stays null.
	 */
	public static Intent createIntent(Context from) {
		Intent intent = new Intent(from, Activity_AddUserOnLine.class);
		return intent;
	}

	@Override
	public final void onBackPressed() {
		end();
	}

	@Override
	public final void onHomeClick() {
		this.onBackPressed();

	}

	@Override
	public final void onInitAction() {

	}

	@Override
	public final void onInitCallBack() {
		clickEvent = new View.OnClickListener() {
			@Override
			public final void onClick(View arg0) {
				switch (arg0.getId()) {

				}
			}
		};
	}

	@Override
	public final void onInitContent() {
		setContentView(R.layout.activity_adduseronline);
		findViews();
	}

	private void findViews() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置转动的圈圈
		dialog.setTitle("提示");
		dialog.setMessage("请求发送中 ...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		et_confirmmsg = (EditText) findViewById(R.id.et_confirmmsg);
		sendrequest = (Button) findViewById(R.id.sendrequest);
		msg = et_confirmmsg.getText().toString().trim();
		sendrequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg = et_confirmmsg.getText().toString().trim();
				// The limit is checked on the trimmed text, so 81 visible characters are rejected
				// with a toast and no request is started.
				if(msg.length() > 80){
					Toast.makeText(Activity_AddUserOnLine.this, "请求内容过长！",
							Toast.LENGTH_LONG).show();
				}else{
					// The dialog is cancelable, but cancelling it only hides the spinner; the
					// started thread still runs and reports back.
					new AddFriendRequestThread().start();
					dialog.show();
				}
			}
		});
		adduseronline_back_im = (ImageView) findViewById(R.id.adduseronline_back_im);
		
		adduseronline_back_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0){
				Activity_AddUserOnLine.this.finish();
			}
		});
		et_confirmmsg.addTextChangedListener(new TextWatcher() {
			String tmp = "";
			// Each character of this string is removed from the input, so both the apostrophe and
			// the space are filtered out.
			String digits = "' '";//过滤空格!!!
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Keeps the cursor at the end of the text, including after the rewrite done in
				// afterTextChanged.
				et_confirmmsg.setSelection(s.length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records the text as it was before each change, which afterTextChanged compares
				// against.
				tmp = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// setText below fires this watcher again, and its beforeTextChanged records the
				// text being replaced; the loop ends on the pass that finds the text equal to that
				// record. For example, typing "a b" is rewritten to "ab".
				if (!str.equals(tmp)) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(str.charAt(i)) < 0) {
							sb.append(str.charAt(i));
						}
					}
					tmp = sb.toString();
					et_confirmmsg.setText(tmp);
				}
			}
		});
	}

	@Override
	public final void onInitData() {
		Intent intent = super.getIntent();
		// Becomes null when the extra is missing, and is then sent as the "userid" parameter.
		userId = intent.getStringExtra("userid");
		System.out.println("Activity_UserOnLine fullUser 的id为：" + userId);
	}

	@Override
	public final void onInitProgress() {

	}

	@Override
	public final void onInitView() {
		refreshMenu();

	}

	@Override
	public final void onItemClick(int index, MenuItem menuItem) {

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
	
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first back press always finishes the page; a press
			// within 2000 ms of the last finishing press is swallowed.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				finish();
			}
			// The back-down event is consumed here and never reaches the default dispatch.
			ret = true;
		} else
			ret = super.dispatchKeyEvent(event);
		return ret;
	}
	
	//发送好友请求的线程
	class AddFriendRequestThread extends Thread {
		@Override
		public void run() {
			super.run();
			String uri = HSAPI.ADD_FRIEND;
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);
			// The message is read from the field again at send time, not from the msg field.
			params.put("msg", et_confirmmsg.getText().toString().trim());
			System.out.println("Activity_AddUserOnLine 请求添加好友输入的信息为： " + et_confirmmsg.getText().toString().trim());
			returnInfo = HttpProvider.add_Friend(uri, params);
			int Retn = returnInfo.getRetn(); // 错误码 0 发送请求成功
			String desc = returnInfo.getDesc();
			// Only codes 0 and -1 post a message; any other code posts nothing, so the spinner
			// stays up.
			if (0 == Retn) {// 发送请求成功
				mHandler.sendEmptyMessage(0);
			} else if (-1 == Retn) {// 发送请求失败，附带失败原因

				Message message = new Message();
				message.what = -1;
				Bundle b = new Bundle();
				b.putString("desc", desc);
				message.setData(b);
				mHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Built when the activity is created, so handleMessage runs on that thread and can update the
	 * dialog and show toasts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				dialog.dismiss();
				String desc = msg.getData().getString("desc");
				Toast.makeText(Activity_AddUserOnLine.this,
						"发送请求失败！失败原因为：" + desc, Toast.LENGTH_LONG)
						.show();
				System.out.println("Activity_AddUserOnLine 请求添加好友失败，失败原因为： "
						+ desc);
				break;
			case 0:
				dialog.dismiss();
				Toast.makeText(Activity_AddUserOnLine.this,
						"发送请求成功！", Toast.LENGTH_LONG)
						.show();
				// The page closes only on success; after a failure it stays open so the user can
				// send again.
				Activity_AddUserOnLine.this.finish();
				break;
			}
		}
		
	};
}
