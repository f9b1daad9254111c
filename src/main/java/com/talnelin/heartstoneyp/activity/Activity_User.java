/*
 * Shows a user's profile and, for the current user, lets them replace the avatar and log out. The
 * profile comes either from the application's stored user or from a background fetch by user name.
 * Worker threads never touch views: they store results in fields and post codes to mHandler, which
 * updates the screen on the main thread. The avatar path runs from a chooser dialog to the gallery
 * or camera, then to a crop screen, then saveBitmap, then UploadFaceThread. View fields are null
 * until onInitContent runs findViews, and onInitAction needs clickEvent from onInitCallBack.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.tools.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 个人信息详情页
 * 
 */

public class Activity_User extends Framework_Activity implements
		OnActionBarEvent, View.OnClickListener {

	/**
	 * @ClassName: UploadFaceThread
	 * @Description: 上传头像线程类
	 */
	class UploadFaceThread extends Thread {
		/**
		 * Runs only after getImageToView has set tempfilepath and written the PNG there. Success
		 * posts code 1, so the handler reads the new user from uploadFace. Any other result posts
		 * -2 with the server's Desc in the bundle.
		 */
		public void run() {
			super.run();

			String apiUrl = HSAPI.UPLOADFACE;
			Map<String, String> params = new HashMap<String, String>();

			// Only the local path goes into params, so the file must already exist when this
			// thread starts.
			params.put("filepath", tempfilepath);

			File file = new File(tempfilepath);
			System.out.println("Activity_User 头像文件的大小为："
					+ file.getAbsolutePath());

			uploadFace = HttpProvider.uploadFace(apiUrl, params);

			// Only a retn of 0 counts as success; every other value, -1 included, takes the
			// failure branch.
			if (uploadFace.getRetn() == 0) {

				mHandler.sendEmptyMessage(1);
			} else {
				Message msg = new Message();
				msg.what = -2;
				Bundle b = new Bundle();
				b.putString("Desc", uploadFace.getDesc());
				msg.setData(b);
				mHandler.sendMessage(msg);
				System.out.println("失败原因;" + uploadFace.getDesc());
			}
		}
	}

	/**
	 * @ClassName: AonoLoginThread
	 * @Description: 匿名登录线程类
	 * 
	 */
	class AonoLoginThread extends Thread {
		/**
		 * Sends the stored anonymous id as "name" only when one exists, so the first anonymous
		 * login goes without it. On success it marks the application as anonymous and not signed
		 * in.
		 */
		public void run() {
			System.out.println("HeartBeatService 进入匿名登陆线程");
			String apiUrl = HSAPI.LOGIN_ANON;
			Map<String, String> params = new HashMap<String, String>();

			if (!"".equals(anonName)) {
				params.put("name", anonName);
			}
			anonInfo = HttpProvider.aonoLogin(apiUrl, params);

			if (anonInfo.getRetn() == 0) {
				HSApplication.signLogined = false;
				HSApplication.getInstance().setAnon(true); // HSApplication中的增加匿名标记
				anonUser = (FullUser) anonInfo.getObject();

				System.out.println("Activity_User 匿名登陆成功！");

				sp1 = getSharedPreferences("anonUser", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp1.edit();

				// The returned user id is saved under the key anonName, so the next anonymous
				// login sends that id back as its name.
				editor.putString("anonName", anonUser.getId());

				editor.commit();

			} else if (-1 == anonInfo.getRetn()) {
				// Result codes other than 0 and -1 are dropped without any log.
				System.out.println("Activity_User失败原因;" + anonInfo.getDesc());
			}
		}
	}

	/*** 使用照相机拍照获取图片 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/** 使用相册中的图片 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/** 剪切图片 */
	private static final int RESULT_REQUEST_CODE = 2;
	/** 保存图片的文件名 */
	private static final String IMAGE_FILE_NAME = Environment
			.getExternalStorageDirectory() + File.separator + "faceimage.jpg";
	private TextView button_User_SendMail;

	private TextView button_User_BundlePhone;
	private TextView button_User_BundleEmail;

	private TextView button_User_ViewContribution;
	private ImageView image_User_Avatar;
	private RadioGroup radio_User_Sex;
	private TextView text_User_Bio;
	private TextView text_User_Id;
	private TextView text_User_Location;
	private TextView text_User_Name;
	private TextView text_User_Phone;
	private TextView text_User_Email;
	private String userId;
	/**
	 * Attached to the avatar image in onInitData; every tap opens the gallery-or-camera chooser.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			showDialog();
		}
	};
	/**
	 * Spinner shown while the upload runs; the handler dismisses it for both code 1 and code -2.
	 */
	private ProgressDialog dialog;

	/**
	 * Written on the main thread in getImageToView and then read by UploadFaceThread, which is
	 * started after the write.
	 */
	String tempfilepath;

	/**
	 * Set by UploadFaceThread before it posts code 1, so the handler can read the uploaded user
	 * from it.
	 */
	ReturnInfo uploadFace;

	/**
	 * Carries no extras, so userName is null and isCurrentUser is false; onInitProgress then shows
	 * the stored user if there is one, or fetches with a null name.
	 */
	public static Intent createIntent(Context context) {

		return new Intent(context, Activity_User.class);
	}

	/**
	 * 直接进入他人详情
	 * 
	 * @param context
	 * @param userId
	 */
	public static Intent createIntent(Context context, String userId) {
		// Returns null when context is null, so callers must check before starting the activity.
		Intent intent = null;

		if (context != null) {
			intent = new Intent();
			intent.setClass(context, Activity_User.class);
			intent.putExtra("userId", userId);
		}
		return intent;

	}

	/**
	 * 
	 * 直接进入他人详情
	 */
	public static Intent createIntent(Context context, String userId,
			String userName, boolean isCurrentUser) {
		// The three extras are read back in onInitData and decide in onInitProgress whether to
		// show the local user or fetch.
		Intent intent = null;
		if (context != null) {
			intent = new Intent();
			intent.setClass(context, Activity_User.class);

			intent.putExtra("userId", userId);
			intent.putExtra("userName", userName);
			intent.putExtra("isCurrentUser", isCurrentUser);
		}
		return intent;

	}

	/**
	 * @Title: fillData
	 * @Description: 填充用户个人信息
	 * @param fulluser
	 * @return: void
	 */
	public final void fillData(FullUser fulluser) {
		// 异步加载用户头像
		AsyncImage.getInstance().loadImage(image_User_Avatar, fulluser.getImg());

		// Writes to views, so it must run on the main thread after findViews; the handler and
		// onInitProgress are its callers.
		System.out.println("Activity_User 160 fulluser.getName:"
				+ fulluser.getName());
		text_User_Name.setText(fulluser.getName());

		text_User_Id.setText(fulluser.getId());

		// Each optional field falls back to "未公开" only when it is null; an empty string is shown
		// as is.
		text_User_Bio.setText(fulluser.getDesc() != null ? fulluser.getDesc()
				: "未公开");

		text_User_Location.setText(fulluser.getRegion() != null ? fulluser
				.getRegion() : "未公开");

		text_User_QQ.setText(fulluser.getQq() != null ? fulluser.getQq()
				: "未公开");

		text_User_Phone.setText(fulluser.getPhone() != null ? fulluser
				.getPhone() : "未公开");
		text_User_Email.setText(fulluser.getEmail() != null ? fulluser
				.getEmail() : "未公开");
		int fsex = 0;
		fsex = fulluser.getSex();

		// Sex codes map as 0 to unknown, 1 to male and 2 to female.
		switch (fsex) {
		case 0:
			radio_User_Sex.check(R.id.text_User_Sex_Unknown);
			break;
		case 1:
			radio_User_Sex.check(R.id.text_User_Sex_Male);
			break;
		case 2:
			radio_User_Sex.check(R.id.text_User_Sex_Female);
			break;

		default:

			radio_User_Sex.check(R.id.text_User_Sex_Female);
			break;
		}
	}

	// 每次返回按钮时，都需要进行：判断用户是否为登录用户。
	// 如果不是，login值为false。然后返回列表界面。
	@Override
	public final void onBackPressed() {

		// 判断用户是否是登录用户
		if (app.getFullUser() == null) {
			// The flag follows whether the application still holds a full user, so screens shown
			// after this one see the current login state.
			HSApplication.signLogined = false;
		} else if (app.getFullUser() != null) {
			HSApplication.signLogined = true;
		}

		end();
	}

	@Override
	public final void onHomeClick() {

		// The action bar home button reuses the back path, so the login flag is synced there too.
		onBackPressed();
	}

	@Override
	public final void onInitAction() {
		// clickEvent is assigned in onInitCallBack; if that has not run, these calls set null
		// listeners.
		button_User_SendMail.setOnClickListener(clickEvent);
		button_User_ViewContribution.setOnClickListener(clickEvent);
		button_User_BundlePhone.setOnClickListener(clickEvent);
		button_User_BundleEmail.setOnClickListener(clickEvent);

	}

	@Override
	public final void onInitCallBack() {

		// One listener serves all four text buttons and dispatches on the view id.
		clickEvent = new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				Intent intent = null;
				switch (view.getId()) {

				case R.style.sizeXLarge:
					System.out.println("Activity_User 点击了修改密码按钮！");
					break;

				case R.id.button_User_ViewContribution:
					System.out.println("点击了修改个人信息!");
					intent = new Intent(Activity_User.this,
							Activity_AlterInfo.class);

					// Opening the edit screen also finishes this one, so going back from the
					// editor does not return here. The bind-phone and bind-email screens leave
					// this activity on the stack.
					startActivity(intent);
					finish();

					break;
				case R.id.button_User_BundlePhone:
					intent = new Intent(Activity_User.this,
							Activity_BundlePhone.class);
					startActivity(intent);

					break;
				case R.id.button_User_BundleEmail:
					intent = new Intent(Activity_User.this,
							Activity_BundleEmail.class);
					startActivity(intent);

					break;

				}
			}

		};

	}

	private View.OnClickListener clickEvent;

	@Override
	public final void onInitContent() {
		// The layout must be set before findViews, and every later init step relies on the view
		// fields that findViews fills.
		setContentView(R.layout.activity_user);

		findViews();

	}

	private void findViews() {

		// texts
		button_User_SendMail = (TextView) findViewById(R.id.button_User_SendMail);
		button_User_BundlePhone = (TextView) findViewById(R.id.button_User_BundlePhone);
		button_User_BundleEmail = (TextView) findViewById(R.id.button_User_BundleEmail);
		button_User_ViewContribution = (TextView) findViewById(R.id.button_User_ViewContribution);

		// 默认头像的imageview
		image_User_Avatar = (ImageView) findViewById(R.id.image_User_Avatar);

		// the radio group
		radio_User_Sex = (RadioGroup) findViewById(R.id.radio_User_Sex);

		// the text_bio
		text_User_Bio = (TextView) findViewById(R.id.text_User_Bio);

		// the text_id
		text_User_Id = (TextView) findViewById(R.id.text_User_Id);

		// the text_location
		text_User_Location = (TextView) findViewById(R.id.text_User_Location);

		// the text_name
		text_User_Name = (TextView) findViewById(R.id.text_User_Name);

		text_User_Phone = (TextView) findViewById(R.id.text_User_Phone);
		text_User_QQ = (TextView) findViewById(R.id.text_User_QQ);
		text_User_Email = (TextView) findViewById(R.id.text_User_Email);

		user_back_im = (ImageView) findViewById(R.id.user_back_im);

		// The back arrow goes to this activity's own onClick, which finishes the screen.
		user_back_im.setOnClickListener(this);

	}

	// 获取个人详情

	private FullUser fullUser;

	/**
	 * Built on the main thread, so handleMessage runs there. Code 0 means the fetched profile is
	 * in fullUser, 1 means the upload succeeded, -1 means the fetch failed (log only) and -2 means
	 * the upload failed (toast).
	 */
	public Handler mHandler = new Handler() {
		String Desc = null;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// mThread assigns fullUser before posting code 0, so it is set by the time this
				// runs.
				fillData(fullUser);
				System.out.println("获取用户信息成功，437 fullUser name为："
						+ fullUser.getName());
				break;
			case 1:
				dialog.dismiss();

				FullUser fulluser = (FullUser) uploadFace.getObject();
				fillData(fulluser);
				// The uploaded user replaces the application's copy. A broadcast with the action
				// "changefaceok" then lets other receivers refresh their avatar.
				HSApplication.getInstance().setFullUser(fulluser);
				sendChangeFaceOK("changefaceok");
				Toast.makeText(Activity_User.this,
						getString(R.string.uploadfaceok), Toast.LENGTH_LONG)
						.show();

				break;

			case -1:
				// A failed fetch is only logged, so the fields keep their layout defaults.
				Desc = msg.getData().getString("Desc");

				System.out.println("进入失败handler，错误原因为：" + Desc);

				break;

			case -2:
				dialog.dismiss();
				Desc = msg.getData().getString("Desc");

				System.out.println("进入失败handler，错误原因为：" + Desc);

				Toast.makeText(Activity_User.this,
						getString(R.string.uploadfaceerror) + Desc,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	// 设置成员变量
	private boolean isCurrentUser = false;

	SharedPreferences sp;
	SharedPreferences sp1;

	String anonName = "";

	ReturnInfo getUserInfo;

	/**
	 * A single Thread object that is started once, from onInitProgress; a Thread cannot be started
	 * a second time.
	 */
	Thread mThread = new Thread() {
		@Override
		public void run() {
			String apiUrl = HSAPI.GET_USERINFO;
			Map<String, String> params = new HashMap<String, String>();
			// The lookup is keyed by userName, not userId, and userName is null when the activity
			// was opened without it.
			params.put("name", userName);
			getUserInfo = HttpProvider.getUserInfo(apiUrl, params);
			Message msg = new Message();
			// Result codes other than 0 and -1 post no message, so the screen stays unfilled.
			if (getUserInfo.getRetn() == 0) {
				fullUser = (FullUser) getUserInfo.getObject();

				msg.what = 0;
				mHandler.sendMessage(msg);

			} else if (-1 == getUserInfo.getRetn()) {
				msg.what = -1;
				Bundle b = new Bundle();
				b.putString("Desc", getUserInfo.getDesc());
				msg.setData(b);
				mHandler.sendMessage(msg);

				System.out.println("失败原因;" + getUserInfo.getDesc());

			}

		}
	};

	private String userName;

	@Override
	public final void onInitData() {

		// app must be set here because onInitProgress, onInitView and onBackPressed all read it.
		app = HSApplication.getInstance();
		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		isCurrentUser = getIntent().getBooleanExtra("isCurrentUser", false);

		image_User_Avatar.setOnClickListener(listener);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
		dialog.setTitle("提示");
		dialog.setMessage("正在上传头像中");
		dialog.setIndeterminate(false);// 是否使用模糊的进度条
		dialog.setCancelable(true);

		sp1 = getSharedPreferences("anonUser", Context.MODE_PRIVATE);
		if (sp1 != null) {

			// Defaults to an empty string when nothing is stored, which makes AonoLoginThread
			// leave out the name parameter.
			anonName = sp1.getString("anonName", "");
			System.out.println("HeartBeatService anonName为:" + anonName);

		}
	}

	@Override
	public final void onInitProgress() {

		// With a logged-in user, either isCurrentUser true or a null userName shows the local copy
		// with no network call. For example, userName "abc" with isCurrentUser false starts the
		// fetch, and so does any case with no stored user.
		if (app.getFullUser() != null && (isCurrentUser || userName == null)) {
			fillData(app.getFullUser());
		} else {

			mThread.start();
		}

	}

	@Override
	public final void onInitView() {
		// 如果是点击我的，则不显示发送邮件按钮。
		if (app.isLogined()) {
			if (isCurrentUser) {
				// Send-mail is hidden only when the viewer is logged in and looking at their own
				// profile.
				button_User_SendMail.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onItemClick(final int position, final MenuItem item) {
		// 退出登录：清除用户信息并重新匿名登录
		app.restoreDefault();
		HSApplication.signLogined = false;
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		new AonoLoginThread().start();
		finish();
	}

	@Override
	public final void onMenuCreate() {
	}

	private HSApplication app;
	private HttpHandler<String> httpHandler = null;

	/**
	 * Both outcomes clear httpHandler, and a failure also shows a toast from a string resource.
	 */
	private RequestCallBack apiCallBack = new RequestCallBack() {

		@Override
		public final void onFailure(HttpException error, String msg) {
			httpHandler = null;
			showToast(2131099744);
		}

		@Override
		public final void onSuccess(ResponseInfo responseInfo) {
			httpHandler = null;
		}
	};

	// 初始化头像文件选择获取方式
	private String[] items = new String[] { "选择本地图片", "拍照" };

	/**
	 * 显示选择对话框
	 */
	private void showDialog() {
		// The index in which matches the order of items: 0 opens the gallery and 1 opens the
		// camera.
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (Tools.hasSdcard()) {

								// The camera is told to write to IMAGE_FILE_NAME only when storage
								// is present; onActivityResult checks storage again before reading
								// that file.
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(IMAGE_FILE_NAME)));
							}

							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except a cancel moves the chain on: a gallery or camera result leads to
		// cropping, and a crop result leads to getImageToView.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Tools.hasSdcard()) {
					File tempFile = new File(IMAGE_FILE_NAME);
					// The photo is read back from the fixed path that was given to the camera, not
					// from the returned intent.
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					System.out.println("照片照完，但是找不到照片，无法切图！");
					Toast.makeText(Activity_User.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}

		// The superclass gets every result, including cancelled ones and unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop scaled to 320 by 320. return-data makes the bitmap come back in
		// the "data" extra that getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The preview and spinner appear first, then the bitmap is written to disk, and only
			// then does the upload thread start, so the file exists when the thread reads
			// tempfilepath.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);

			// 更换图片。
			image_User_Avatar.setImageDrawable(drawable);
			dialog.show();

			// This is a different file from the camera's faceimage.jpg, so the crop output never
			// overwrites the raw photo.
			tempfilepath = Environment.getExternalStorageDirectory()
					+ File.separator + "face.png";

			saveBitmap(photo, tempfilepath);
			new UploadFaceThread().start();

		}
	}

	public void saveBitmap(Bitmap bm, String picName) {

		File f = new File(picName);
		// Deleting and recreating the file makes sure no leftover bytes from an earlier avatar
		// remain.
		if (f.exists()) {
			f.delete();
		}

		try {
			f.createNewFile();
		} catch (IOException e) {

			// Errors are only printed, so the upload thread still starts even when saving failed.
			e.printStackTrace();
		}

		FileOutputStream out;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
			out.close();

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	void sendChangeFaceOK(String filter) {

		// The action string is whatever the caller passes; the only caller sends "changefaceok".
		Intent intent = new Intent(filter);
		getContext().sendBroadcast(intent);

	}

	// 获取控件
	private TextView text_User_QQ;
	private ImageView user_back_im;

	FullUser anonUser;
	HttpResponse response;
	HttpClient httpclient;
	String rev;
	String Desc;
	String uri;
	HttpGet httpGet;
	HttpEntity httpEntity;
	HttpPost httppost;
	ReturnInfo anonInfo;
	int Retn = -10000;
	FullUser tempFullUser;

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();

		// Umeng session tracking needs onResume and onPause paired on every visible activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(final View v) {
		// Only the back image uses this listener, set in findViews; the text buttons use
		// clickEvent.
		switch (v.getId()) {
		case R.id.user_back_im:
			finish();
			break;

		default:
			break;
		}

	}

	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// The first back press always finishes the screen because exitTime starts at 0. A
			// press within 2000 ms of the last finishing press does nothing.
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				exitTime = System.currentTimeMillis();

				finish();
			}

			// Every back key-down is consumed here, while all other keys and actions go to the
			// superclass.
			res = true;

		} else {
			res = super.dispatchKeyEvent(event);
		}

		return res;
	}
}
