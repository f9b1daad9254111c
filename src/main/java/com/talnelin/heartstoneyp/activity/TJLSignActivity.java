/*
 * Shows the daily sign-in screen and signs the user in on the server. InitView binds the views and
 * checks a "签到" flag, stored as JSON under the user's name in HeartSettings, to show the signed-in
 * state. It then starts GetSignThread to fetch the sign-in texts. Tapping the sign button starts
 * GetSignThread2. Each thread stores its ReturnInfo in a shared field (rs or rsSin) and sends a
 * code to the handler hd, which updates the views on the main thread.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.HeartSettings;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.Sign;
import com.talnelin.heartstoneyp.http.HttpProvider;

import org.json.JSONObject;

public class TJLSignActivity extends Activity implements View.OnClickListener{

	private ImageView sign_img;
	private ImageView sign_close;
	private Button sign_site;
	private TextView sign_txt1,sign_txt2;
	private ReturnInfo rs,rsSin;;
	private Context context = this;
	/**
	 * The handler is built when the activity is constructed, so handleMessage runs on the main
	 * thread. Codes 0 and -1 read rs, from the info fetch; codes 2 and -2 read rsSin, from the
	 * sign-in.
	 */
	private Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// Sign-in succeeded: disable the button and remember it for this user
				sign_img.setImageResource(R.drawable.sign_img1);
				sign_site.setBackgroundResource(R.drawable.sign_site1);
				sign_site.setEnabled(false);
				try {
					String userName = HeartSettings.getPref(context, "userName", "");
					JSONObject jo = new JSONObject();
					// Only the flag is written here. On the next start, InitView disables the
					// button but then fails to find keyDesc1 and skips the texts.
					jo.put("签到", true);
		
					HeartSettings.setPref(context, userName, jo.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 0:
				// The cast assumes that HttpProvider.getSign put a Sign object into the result.
				Sign sign = (Sign) rs.getObject();
				sign_txt1.setText(sign.getDesc1());
				sign_txt2.setText(sign.getDesc2());
				break;
			case -1:
				Toast.makeText(TJLSignActivity.this, rs.getDesc(), Toast.LENGTH_LONG)
						.show();
				// This writes a top-level "签到" key and also clears the per-user JSON read in InitView.
				HeartSettings.setPref(context, "签到", false);
				HeartSettings.setPref(context, HeartSettings.getPref(context, "userName", ""), "");
				break;
			case -2:
				Toast.makeText(TJLSignActivity.this, "签到失败！失败原因:"+rsSin.getDesc(), Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tjlsignactivity);
		InitView();
	}
	
	public void InitView(){
		sign_img = (ImageView) findViewById(R.id.sign_img);
		
		sign_close = (ImageView) findViewById(R.id.sign_close);
		sign_close.setOnClickListener(this);
		
		sign_site = (Button) findViewById(R.id.sign_site);
		
		sign_txt1 = (TextView) findViewById(R.id.sign_txt1);
		sign_txt2 = (TextView) findViewById(R.id.sign_txt2);
		
		sign_site.setOnClickListener(this);
		
		try {
			String userName = HeartSettings.getPref(context, "userName", "");
			// If nothing is stored, the default "" makes the JSONObject constructor throw. The
			// catch then leaves the screen in its not-signed state.
			String json = HeartSettings.getPref(context, userName, "");
			
			JSONObject jsonJ = new JSONObject(json);
			boolean list = jsonJ.getBoolean("签到");
			 
			if(list){
				sign_img.setImageResource(R.drawable.sign_img1);
				sign_site.setBackgroundResource(R.drawable.sign_site1);
				sign_site.setEnabled(false);
				
				// getString throws when the key is missing, so the texts may stay unset while the
				// button remains disabled.
				String keyDesc = jsonJ.getString("keyDesc1");
				sign_txt1.setText(keyDesc);
				
				keyDesc = jsonJ.getString("keyDesc2");
				sign_txt2.setText(keyDesc);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The info fetch runs on every start, whatever the stored flag says.
		new GetSignThread().start();
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sign_close:
			finish();
			break;
		case R.id.sign_site:
			System.out.println("TJLSignActivity.onClick()");
			new GetSignThread2().start();
			break;
		}
	}

	
	class GetSignThread2 extends Thread {

		public void run() {
			String url = HSAPI.SIGN;
			rsSin = HttpProvider.signFunction(url, null);
            // Only return codes 0 and -1 send a message; any other code leaves the screen
            // unchanged.
            if (rsSin.getRetn() == 0) {
				hd.sendEmptyMessage(2);
			} else if (-1 == rsSin.getRetn()) {
				hd.sendEmptyMessage(-2);
			}
		}
	}

	class GetSignThread extends Thread {

		public void run() {
			String url = HSAPI.GET_SIGN_INFO;
			rs = HttpProvider.getSign(url, null);
			// As with sign-in, any code other than 0 or -1 sends no message.
			if (rs.getRetn() == 0) {
				hd.sendEmptyMessage(0);
			} else if (-1 == rs.getRetn()) {
				hd.sendEmptyMessage(-1);
			}

		}

	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    public  void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
