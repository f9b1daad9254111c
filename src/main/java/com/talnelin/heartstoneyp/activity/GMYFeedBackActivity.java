/*
 * Collects feedback text, checks its trimmed length and sends it to the feedback endpoint on a
 * background thread. SubmitThread stores the server reply in feedBack and signals mHandler with 0
 * or -1. mHandler runs on the UI thread, shows the result toast and closes the screen on success.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;

import java.util.HashMap;
import java.util.Map;

public class GMYFeedBackActivity extends Activity implements
		View.OnClickListener {

	private Context mContext;
	private ImageView feedback_back_im;
	private Button feedback_submit_btn;
	private EditText feedbakc_content_ev;

	/**
	 * Set by SubmitThread before it sends its message, so mHandler's -1 case reads the reply from
	 * that same submission.
	 */
	ReturnInfo feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmyfeedbackactivity);
		findViews();
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		this.mContext = this;
		this.feedback_back_im = (ImageView) findViewById(R.id.feedback_back_im);
		this.feedback_back_im.setOnClickListener(this);
		this.feedback_submit_btn = (Button) findViewById(R.id.feedback_submit_btn);
		this.feedback_submit_btn.setOnClickListener(this);
		this.feedbakc_content_ev = (EditText) findViewById(R.id.feedbakc_content_ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back_im:// 返回
			finish();
			break;
		case R.id.feedback_submit_btn:// 提交
			// Stored in a field so SubmitThread can read it; accepted lengths are 2 to 200
			// inclusive, e.g. "ok" passes and "a" gets the too-short toast.
			content = feedbakc_content_ev.getText().toString().trim();
			if (null == content
					|| 0 == content.length()) {
				Toast.makeText(mContext, getString(R.string.connentcantnull), Toast.LENGTH_LONG).show();
			}else if (2 > content
					.length()) {
				Toast.makeText(mContext, getString(R.string.connentless), Toast.LENGTH_LONG).show();
			}else if (200 < content
					.length()) {
				Toast.makeText(mContext, getString(R.string.connenttoolang), Toast.LENGTH_LONG).show();
			} else {
				 new SubmitThread().start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Time of the last back press that closed the screen; starting at 0 makes the first press
	 * always exceed the 2000 ms gap.
	 */
	private long exitTime = 0; 
	@Override  
    public boolean dispatchKeyEvent(KeyEvent event) {  
        boolean handled = false;
        // Only the key-down of a back press is acted on, and it is always consumed, so the default
        // back handling never runs.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){  
            if((System.currentTimeMillis()-exitTime) > 2000){  
                exitTime = System.currentTimeMillis();   
                finish();  
            }  
            handled = true;
        } else {
        handled = super.dispatchKeyEvent(event);
        }
            return handled;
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

	String content;

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and can show toasts for
	 * results posted from SubmitThread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, getString(R.string.submitok), Toast.LENGTH_LONG).show();
				finish();
				break;
			case -1:
				Toast.makeText(mContext, getString(R.string.submiterror) + feedBack.getDesc(), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};

	};

	class SubmitThread extends Thread {
		@Override
		public void run() {
			super.run();
			String uri = HSAPI.FEEDBACK;
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("content", content);
			 feedBack = HttpProvider.feedBackHttp(uri,
					mParams);
				// A retn other than 0 or -1 sends no message, so no toast appears.
				if (feedBack.getRetn() == 0) {
					mHandler.sendEmptyMessage(0);
				} else if (-1 == feedBack.getRetn()) {
					mHandler.sendEmptyMessage(-1);
				}
		}
	}

}
