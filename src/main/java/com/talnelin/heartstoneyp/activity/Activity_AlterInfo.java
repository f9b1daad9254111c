/*
 * Lets the signed-in user edit their profile (nickname, age, sex, QQ, email, description, region,
 * phone) and send the changes to the server. findViews binds the widgets, attaches watchers that
 * strip quote and space characters from three text fields, and prefills every field from the
 * application-wide FullUser. On submit, the nickname is checked on the UI thread. A worker thread
 * then builds a URL with an encoded query string on HSAPI.MODI_INFO, calls HttpProvider and
 * reports back to mHandler with a message code. On success the handler copies the edited values
 * into the cached FullUser and reopens the user page; the sex choice passes between these steps in
 * the shared flagsex field.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class Activity_AlterInfo extends Framework_Activity {
	/**
	 * Sex code sent to the server: 1 for a button labelled 男, 2 for one labelled 女. Prefill
	 * overwrites it with the cached user's value, so it can also hold 0 or any other stored code.
	 */
	int flagsex = 2;
	/**
	 * Server reply of the last submit, written and read on the worker thread to choose the handler
	 * message.
	 */
	ReturnInfo alterInfo;
	int Retn = -10000;
	String Desc;
	HttpGet httpGet;
	HttpClient httpclient;
	HttpPost httppost;
	private ProgressDialog dialog;
	String uri;
	HttpResponse response;
	private HttpEntity httpEntity;
	EditText edit_age, edit_qq, edit_email, edit_desc, edit_location,edit_phone,
			edit_nike_name;
	RadioButton sex_male, sex_female,sex_unknown;
	Button userinfo_submit;
	ImageView alterinfo_back_im;
	HSApplication app;
	RadioButton rb;
	RadioGroup sex_group;
	/**
	 * The cached user read once in findViews; the success branch of mHandler writes the edited
	 * values back into this same object.
	 */
	FullUser fullUser;
	@Override
	public final void onInitContent() {
		setContentView(R.layout.activity_alterinfo);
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

	/**
	 * Order matters here: the watchers are attached before the fields are prefilled. Prefilled
	 * nickname, description and region therefore also pass through the filter, so a stored region
	 * "my town" shows as "mytown".
	 */
	private void findViews() {
		app = HSApplication.getInstance();
		fullUser = app.getFullUser();		
		edit_age = (EditText) findViewById(R.id.edit_age);
		edit_qq =(EditText) findViewById(R.id.edit_qq);
		edit_email =(EditText) findViewById(R.id.edit_email);
		edit_desc =(EditText) findViewById(R.id.edit_desc);
		edit_location =(EditText) findViewById(R.id.edit_location);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_nike_name =(EditText)findViewById(R.id.edit_nike_name);
		sex_group = (RadioGroup)findViewById(R.id.sex_group);
		sex_male = (RadioButton) findViewById(R.id.male);
		
		sex_female = (RadioButton) findViewById(R.id.female);
		
		userinfo_submit = (Button) findViewById(R.id.userinfo_submit);
		userinfo_submit.setOnClickListener(new MyOnClickListener());
		// Spinner dialog shown while the submit thread runs; every handler branch and the offline
		// path dismiss it. It is cancelable, so the user can close it without stopping the thread.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.info_Notification_Hint));
		dialog.setMessage(getString(R.string.updatetoserver));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		
		// Maps the checked button to flagsex by comparing its label text, so the codes depend on
		// the labels being exactly 男 and 女; any other label leaves flagsex unchanged.
		sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//获取变更后的选中项的ID  
				 int radioButtonId = group.getCheckedRadioButtonId();  
		         //根据ID获取RadioButton的实例  
		         rb = (RadioButton)findViewById(radioButtonId); 
		         System.out.println("Activity_AlterInfo 性别为："+ rb.getText());
		         if (null != rb) {  
		             if ("男".equals(rb.getText())) {
		            	 flagsex = 1;
		             } else if ("女".equals(rb.getText())) {
		            	 flagsex = 2;
		             }
		         } 
			}
			
		});
		// Removes every single quote and space from the nickname as it is typed. beforeTextChanged
		// keeps the old text in tmp. When the new text differs from tmp, afterTextChanged rebuilds
		// it without the characters in digits and writes it back. That setText fires the watcher
		// again, and the nesting stops on the pass where the text equals tmp. Example: typing a
		// space after "ab" gives "ab ", which is filtered back to "ab".
		edit_nike_name.addTextChangedListener(new TextWatcher(){  
		      
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		        tmp = s.toString();  
		    }  
		        String tmp = "";
		        // Characters to strip: a single quote and a space. The quote appears twice, which
		        // changes nothing because only membership is tested with indexOf.
		        String digits = "' '";//需要过滤掉的字符  
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		    	// Moves the cursor to the end on every change, including the rewrite done by
		    	// setText in afterTextChanged, so an edit in the middle of the text also sends the
		    	// cursor to the end.
		    	edit_nike_name.setSelection(s.length());
		    }  
		    @Override  
		    public void afterTextChanged(Editable s) {  
		    	String str = s.toString();  
		       if (!str.equals(tmp)) {  
		            StringBuffer sb = new StringBuffer();  
		            for (int i = 0; i < str.length(); i++) {// 过滤掉引号和空格  
		                if (digits.indexOf(str.charAt(i)) < 0) {  
		                    sb.append(str.charAt(i));  
		                }  
		            }  
		            tmp = sb.toString();  
		            edit_nike_name.setText(tmp);  
		            }  
		        }
		}); 
		// Same quote-and-space filter as the nickname watcher, applied to the description.
		edit_desc.addTextChangedListener(new TextWatcher(){  
		      
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		        tmp = s.toString();  
		    }  
		        String tmp = "";
		        String digits = "' '";//需要过滤掉的字符  
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		    	edit_desc.setSelection(s.length());
		    }  
		    @Override  
		    public void afterTextChanged(Editable s) {  
		    	String str = s.toString();  
		       if (!str.equals(tmp)) {  
		            StringBuffer sb = new StringBuffer();  
		            for (int i = 0; i < str.length(); i++) {// 过滤掉引号和空格  
		                if (digits.indexOf(str.charAt(i)) < 0) {  
		                    sb.append(str.charAt(i));  
		                }  
		            }  
		            tmp = sb.toString();  
		            edit_desc.setText(tmp);  
		            }  
		        }
		}); 
		// Same quote-and-space filter again, applied to the region field.
		edit_location.addTextChangedListener(new TextWatcher(){  
		      
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		        tmp = s.toString();  
		    }  
		        String tmp = "";
		        String digits = "' '";//需要过滤掉的字符  
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		    	edit_location.setSelection(s.length());
		    }  
		    @Override  
		    public void afterTextChanged(Editable s) {  
		    	String str = s.toString();  
		       if (!str.equals(tmp)) {  
		            StringBuffer sb = new StringBuffer();  
		            for (int i = 0; i < str.length(); i++) {// 过滤掉引号和空格  
		                if (digits.indexOf(str.charAt(i)) < 0) {  
		                    sb.append(str.charAt(i));  
		                }  
		            }  
		            tmp = sb.toString();  
		            edit_location.setText(tmp);  
		            }  
		        }
		}); 
		// Prefill runs only when a cached user exists, and each field is set only for a non-null
		// value; null fields keep whatever text they already had.
		if (null != app.getFullUser()) {
			if (null != app.getFullUser().getName()) {
				edit_nike_name.setText(app.getFullUser().getName());
			}
			if (null != app.getFullUser().getAge()) {
				edit_age.setText(app.getFullUser().getAge());
			}
			if (null != app.getFullUser().getQq()) {
				edit_qq.setText(app.getFullUser().getQq());
			}
			if (null != app.getFullUser().getEmail()) {
				edit_email.setText(app.getFullUser().getEmail());
			}
			if (null != app.getFullUser().getDesc()) {
				edit_desc.setText(app.getFullUser().getDesc());
			}
			if (null != app.getFullUser().getRegion()) {
				edit_location.setText(app.getFullUser().getRegion());
			}
			if (null != app.getFullUser().getPhone()) {
				edit_phone.setText(app.getFullUser().getPhone());
			}
			// flagsex takes the stored code even when it is 0. Only 1 and 2 check a button, so for
			// any other value no button is checked until the user picks one.
			flagsex = app.getFullUser().getSex();
			if (0 != app.getFullUser().getSex()) {
				if (1 == app.getFullUser().getSex()) {
					sex_male.setChecked(true);
					sex_female.setChecked(false);
				} else if (2 == app.getFullUser().getSex()) {
					sex_female.setChecked(true);
					sex_male.setChecked(false);
				}
			}
		}
		alterinfo_back_im = (ImageView)findViewById(R.id.alterinfo_back_im);
		// The back arrow does more than close: it opens the user page for the cached user (id,
		// name, isCurrentUser true) and then finishes this screen, dropping any unsaved edits.
		alterinfo_back_im.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
	    		FullUser fulluser = HSApplication.getInstance().getFullUser();
	    		Intent imintentUser = new Intent(Activity_AlterInfo.this, Activity_User.class);
    			imintentUser.putExtra("userId", fulluser.getId());
    			imintentUser.putExtra("userName", fulluser.getName());
    			imintentUser.putExtra("isCurrentUser", true);
	    		startActivity(imintentUser);
				finish();
			}
			
		});

	}

	/**
	 * Checks the trimmed nickname on the UI thread: if it is empty or longer than 20 characters, a
	 * toast is shown and nothing is sent. Example: "  abc " trims to 3 characters and passes.
	 */
	class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if ("".equals(edit_nike_name.getText().toString().trim())) {
				Toast.makeText(Activity_AlterInfo.this,
						getString(R.string.nike_name_cantnull), Toast.LENGTH_LONG)
						.show();
			} else if (20 < edit_nike_name.getText().toString().trim().length()) {
				Toast.makeText(Activity_AlterInfo.this,
						getString(R.string.nike_name_toolang), Toast.LENGTH_LONG)
						.show();
			}  else {
				// Network work runs off the UI thread. Results come back through mHandler or
				// runOnUiThread because the dialog and toasts must be touched on the main thread.
				Thread myThread = new Thread() {
					public void run() {
						Message msg = new Message();
						// Name, age and sex are always sent, age even when blank; every text value
						// goes through encodeParam.
						uri = HSAPI.MODI_INFO + "?name="
								+ encodeParam(edit_nike_name.getText().toString().trim())
								+ "&age=" + encodeParam(edit_age.getText().toString().trim())
								+ "&sex=" + String.valueOf(flagsex);
						// Optional fields are added only when they are non-blank after trimming,
						// but the untrimmed text is what gets encoded and sent.
						if (!"".equals(edit_qq.getText().toString().trim())) {
							uri += "&qq=" + encodeParam(edit_qq.getText().toString());
						}
						if (!"".equals(edit_email.getText().toString().trim())) {
							uri += "&email=" + encodeParam(edit_email.getText().toString());
						}
						if (!"".equals(edit_desc.getText().toString().trim())) {
							uri += "&desc=" + encodeParam(edit_desc.getText().toString());
						}
						if (!"".equals(edit_location.getText().toString().trim())) {
							uri += "&region=" + encodeParam(edit_location.getText().toString());
						}
						if (!"".equals(edit_phone.getText().toString().trim())) {
							uri += "&tel=" + encodeParam(edit_phone.getText().toString());
						}
						System.out.println("Activity_AlterInfo uri:" + uri);
						// The connectivity check runs after the dialog has been shown. onClick
						// calls dialog.show() right after start(), and the posted Runnable runs on
						// the UI thread only after onClick returns, so its dismiss never comes
						// before the show.
						if (!NetUtil.isNetAvaliable(Activity_AlterInfo.this)) {
							// Toast 只能在主线程中显示
							runOnUiThread(new Runnable() {
								public void run() {
									dialog.dismiss();
									Toast.makeText(Activity_AlterInfo.this,
											getString(R.string.network_error),
											Toast.LENGTH_LONG).show();
								}
							});
						} else {
							alterInfo = HttpProvider.aLterUserInfo(uri,null);

							// Any return code other than 0 counts as a failure. It is forwarded
							// with the server's description in a Bundle under the key Desc, which
							// the -1 branch of mHandler reads.
							if (0 == alterInfo.getRetn()) {
								msg.what = 0;
								mHandler.sendMessage(msg);

							} else {
								msg.what = -1;
								/*
								 * Handler传送Bundle 利用Bundle传递数据
								 */
								Bundle b = new Bundle();
								b.putString("Desc", alterInfo.getDesc());
								msg.setData(b);
								mHandler.sendMessage(msg);
								System.out.println("失败原因;"+
										alterInfo.getDesc());
							}

						}
					}
				};
				myThread.start();
				dialog.show();
			}
		}
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views. It turns the worker's codes into UI: 0 for success, -1 for failure with a
	 * description.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				HSApplication.signLogined = true;
				// Success copies the edited values into the cached user. QQ, email and description
				// are stored trimmed, region and phone untrimmed, and blank optional fields are
				// stored as empty strings even though the request left them out.
				fullUser.setName(edit_nike_name.getText().toString().trim());
				fullUser.setAge(edit_age.getText().toString().trim());
				fullUser.setSex(flagsex);
				if (null != edit_qq.getText()){
					fullUser.setQq(edit_qq.getText().toString().trim());
				}
				if (null != edit_email.getText()){
					fullUser.setEmail(edit_email.getText().toString().trim());
				}
				if (null != edit_desc.getText()){
					fullUser.setDesc(edit_desc.getText().toString().trim());
				}
				if (null != edit_location.getText()){
					fullUser.setRegion(edit_location.getText().toString());
				}
				if (null != edit_phone.getText()){
					fullUser.setPhone(edit_phone.getText().toString());
				}
				// Reads the user again from the application to fill the intent extras, then
				// finishes this screen. The toast still appears after finish() because finish only
				// schedules the activity's destruction.
				FullUser fulluser = HSApplication.getInstance().getFullUser();
				Intent intentUser = new Intent(Activity_AlterInfo.this, Activity_User.class);
				intentUser.putExtra("userId", fulluser.getId());
				intentUser.putExtra("userName", fulluser.getName());
				intentUser.putExtra("isCurrentUser", true);
				startActivity(intentUser);
				finish();
				Toast.makeText(Activity_AlterInfo.this,
						getString(R.string.userinfoalterok), Toast.LENGTH_LONG)
						.show();
				break;
			case -1:
				dialog.dismiss();
				// The server's text is appended directly to the localized error prefix; if no Desc
				// was put in the Bundle, getString returns null.
				String desc = msg.getData().getString("Desc");
				System.out.println("进入登录失败handler，错误原因为：" + desc);
				Toast.makeText(Activity_AlterInfo.this,
						getString(R.string.userinfoaltererror) + desc,
						Toast.LENGTH_LONG).show();
				break;
			case -2:
				dialog.dismiss();
				Toast.makeText(Activity_AlterInfo.this,
						getString(R.string.userinfoagenull), Toast.LENGTH_LONG)
						.show();
				break;
			case -3:
				dialog.dismiss();
				Toast.makeText(Activity_AlterInfo.this,
						getString(R.string.agetoolang), Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	/**
	 * Form-encodes a value as UTF-8 for the query string; for example "a b&c" becomes "a+b%26c".
	 * Every Java platform must support UTF-8, so the wrapped exception is not expected in
	 * practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hands back handling to the framework's end() instead of the default behaviour.
	 */
	@Override
	public final void onBackPressed() {
		end();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics counts sessions from onResume and onPause, so these two calls must stay
		// paired.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Time of the last back press that finished this screen; starting at 0 makes the first press
	 * always count.
	 */
	private long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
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
}
