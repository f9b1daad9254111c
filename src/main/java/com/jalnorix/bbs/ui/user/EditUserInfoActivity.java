/*
 * Lets the signed-in user change nickname, gender, email and avatar, rebind the phone number and
 * open the password screen, then reports back to the caller through an "isEdited" result extra.
 * onCreate reads the profile from the "data" extra, looks up the views, wires the listeners and
 * only then fills the views, because initViewData writes into those views. A new avatar takes one
 * of two routes. The camera writes to tempFile and toCut then crops it, while the gallery picker
 * crops and returns a bitmap itself. Both end in disposeAvatar, which saves the bitmap and sets
 * isUpdateIco and icoPath. On submit the avatar is uploaded first, and the profile request is sent
 * only when isOperate shows that a text field or the gender changed.
 */
package com.jalnorix.bbs.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.GeneralResponse;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.widget.CircleImageView;

import java.io.File;
import java.util.Date;

/**
 * 修改资料
 */
public class EditUserInfoActivity extends BaseActivity {

	/**
	 * Request code for UpdateMobileActivity; its result carries the new number as the "mobile"
	 * extra and is handled in onActivityResult.
	 */
	public final static int REQUEST_CODE = 1111;
	private CircleImageView civ_ico;
	private LinearLayout ll_mobile, ll_mima;
	private TextView tv_mobile;
	private RadioGroup rg_sex;
	private RadioButton rb_men, rb_women;
	private EditText et_nickname, et_email;
	private Button btn_submit;
	private UserConnection userConnection;
	private UserInfoResponse userInfo;
	private MyHeaderChildLayout myHeaderChildLayout;
	private Context context;

	/**
	 * Set only after the server accepts a change or the phone is rebound; the caller receives it
	 * as the "isEdited" extra.
	 */
	private boolean isEdited = false;// 是否有修改
	/**
	 * True once nickname, email or gender differ from the loaded profile; nothing sets it back to
	 * false, so after one changed submit it stays true for later ones.
	 */
	private boolean isOperate = false;// 是否有操作

	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_DATA = 1008;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_PICKED_WITH_DATA = 1009;
	/* 用来标识请求裁剪图片后的activity */
	private static final int CAMERA_CROP_DATA = 1301;
	/**
	 * Camera output target; toCut reads it when the camera returns, so it must still point at the
	 * file passed in EXTRA_OUTPUT.
	 */
	public File tempFile;
	private Bitmap bm;
	/**
	 * isUpdateIco and icoPath are set together in disposeAvatar; submit uploads the file at
	 * icoPath only while isUpdateIco is true.
	 */
	private boolean isUpdateIco = false;
	private String icoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_userinfo_edit);
		context = this;
		// getExtras() is dereferenced directly, so the caller must start this screen with extras;
		// a missing "data" entry leaves userInfo null, which initViewData replaces.
		userInfo = (UserInfoResponse) getIntent().getExtras()
				.getSerializable("data");
		userConnection = new UserConnection(context);
		initView();
		setViewListener();
		initViewData();
	}

	private void initViewData() {
		// An empty response makes the fields show defaults; Gender is then 0 and falls to the
		// women button below.
		if (userInfo == null)
			userInfo = new UserInfoResponse();
		ImageLoader.getInstance().displayImage(userInfo.Avatar, civ_ico);
		et_nickname.setText(userInfo.Nickname);
		// Only Gender 1 checks the men button; any other value, 0 included, checks women. Submit
		// maps women back to 2, so a loaded 0 counts as a change.
		if (userInfo.Gender == 1)
			rb_men.setChecked(true);
		else
			rb_women.setChecked(true);
		et_email.setText(userInfo.Email);
		// Shows a placeholder label when no phone is bound.
		tv_mobile.setText((StringUtils.isEmpty(userInfo.Phone) ? "未绑定"
				: userInfo.Phone));

	}

	// 初始化页面的控件---void
	private void initView() {
		myHeaderChildLayout = (MyHeaderChildLayout) findViewById(R.id.header);
		civ_ico = (CircleImageView) findViewById(R.id.edit_civ_avatar);
		tv_mobile = (TextView) findViewById(R.id.edit_tv_mobile);
		ll_mobile = (LinearLayout) findViewById(R.id.edit_ll_mobile);

		ll_mima = (LinearLayout) findViewById(R.id.edit_ll_xiugaimima);

		rg_sex = (RadioGroup) findViewById(R.id.edit_rg_sex);
		rb_men = (RadioButton) findViewById(R.id.edit_rb_men);
		rb_women = (RadioButton) findViewById(R.id.edit_rb_women);
		et_email = (EditText) findViewById(R.id.edit_et_email);

		et_nickname = (EditText) findViewById(R.id.edit_et_nickname);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	// 各种监听器初始化----void
	private void setViewListener() {
		myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ll_mima.setOnClickListener(mimaClickListener);
		ll_mobile.setOnClickListener(mobileClickListener);
		btn_submit.setOnClickListener(submitClickListener);
		findViewById(R.id.rlayout_head).setOnClickListener(headClickListener);
	}

	// 修改指定头像
	private View.OnClickListener headClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			dialogShow();
		}
	};

	private void dialogShow() {// 选择对话框
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setItems(new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 is the camera and item 1 is the gallery.
								if (which == 0) {
									takePhoto();
								} else {
									toAlbum();
								}

							}
						}).show();
	}

	private void takePhoto() {// 拍照
		tempFile = null;
		// The millisecond timestamp gives each capture a fresh file name in the cache directory
		// chosen by getPath.
		tempFile = new File(getPath(), "portrait_"
				+ String.valueOf(System.currentTimeMillis()));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to tempFile rather than returning it,
		// which is why CAMERA_WITH_DATA goes on to toCut.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	private void toAlbum() {// 相册
		tempFile = null;
		tempFile = new File(getPath(), "p_"
				+ String.valueOf(System.currentTimeMillis()));
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// These crop extras match toCut: a square 200x200 image returned as a bitmap under "data",
		// so both routes end in the same result branch.
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", 200);// 输出是X方向的像素
		i.putExtra("outputY", 200);
		i.putExtra("scale", true);
		i.putExtra("return-data", true);
		startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Prefers the external cache directory and falls back to internal cache when external storage
	 * is unavailable (null) or yields an empty path.
	 */
	private String getPath() {
		String dir = null;
		if (context.getExternalCacheDir() != null) {
			dir = context.getExternalCacheDir().getAbsolutePath();
		}
		if (TextUtils.isEmpty(dir)) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		return dir;
	}

	// 绑定手机按钮跳转---View.OnClickListener
	private View.OnClickListener mobileClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(context, UpdateMobileActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
	};

	// 提交修改按钮--View.OnClickListener
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			final String nickname = et_nickname.getText().toString();
			final String email = et_email.getText().toString();
			final int sex;
			// Men maps to 1 and anything else to 2, the same codes initViewData reads.
			if (rg_sex.getCheckedRadioButtonId() == R.id.edit_rb_men) {
				sex = 1;
			} else {
				sex = 2;
			}
			// equals on a null stored field is false. For example, a profile with no Email and an
			// empty box still sets isOperate.
			if (!(nickname.equals(userInfo.Nickname)
					&& email.equals(userInfo.Email) && sex == userInfo.Gender))
				isOperate = true;

			if (verifyMessage(nickname, email)) {// 收集数据正确性检测
				// The avatar goes first, and the profile follows only if the upload succeeds, so a
				// failed upload stops both requests.
				if (isUpdateIco) {// 修改了头像

					Loading.showLoading(context);
					userConnection.updateAvatar(new File(icoPath),
							new ConnectionCallback() {
								@Override
								public void result(Object obj) {
									GeneralResponse response = (GeneralResponse) obj;
									// A null response means the connection failed, and a nonzero
									// ResultCode shows the server's message; loading is dismissed
									// here because no further request follows.
									if (response == null || response.ResultCode != 0) {
										Loading.dismissLoading();
										if (response == null)
											UiUtils.toastConnectionErrorMsg(context);
										else
											UiUtils.toast(context, response.ResultDescripts);
									} else if (!isOperate) {
										Loading.dismissLoading();
										UiUtils.toast(context, "修改成功");
										isEdited = true;
										Intent intent = new Intent();
										intent.putExtra("isEdited", isEdited);
										setResult(RESULT_OK, intent);
										finish();
									} else {
										// Loading stays visible here; submitUserinfo's callback
										// dismisses it.
										submitUserinfo(nickname, email, sex);
									}
								}
							});

				} else {// 没有修改头像
					// With no avatar and no field changes the screen just closes without setting a
					// result.
					if (isOperate) {

						Loading.showLoading(context);
						submitUserinfo(nickname, email, sex);
					} else {
						finish();
					}
				}
			}
		}
	};

	// 修该密码按钮跳转
	private View.OnClickListener mimaClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(context, UpdateMimaActivity.class);
			startActivity(intent);
		}
	};

	// 提交资料修改
	private void submitUserinfo(String nickname, String email, int sex) {
		// Passes userInfo.Phone, which onActivityResult updates after a rebind, so the profile
		// request carries the new number.
		userConnection.updateUserinfo(nickname, sex, userInfo.Phone, email,
				new ConnectionCallback() {
					@Override
					public void result(Object obj) {
						// Dismisses the loading that either submit path left showing.
						Loading.dismissLoading();
						UserInfoResponse response = (UserInfoResponse) obj;
						if (response != null) {
							if (response.ResultCode == 0) {
								UiUtils.toast(context, "修改成功");
								isEdited = true;
								Intent intent = new Intent();
								intent.putExtra("isEdited", isEdited);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								UiUtils.toast(context,
										response.ResultDescripts);
							}
						} else {
							UiUtils.toastConnectionErrorMsg(context);
						}
					}
				});
	}

	// 资料正确性的判断-----boolean
	private boolean verifyMessage(String nickname, String email) {
		boolean flag = false;
		String email_zhengze = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
		// The nickname is required, but the email is optional and checked against the pattern only
		// when non-empty; a toast is shown only for the first rule that fails.
		if (StringUtils.isEmpty(nickname))
			UiUtils.toast(context, "昵称不能为空");
		else if (StringUtils.isNotEmpty(email) && !email.matches(email_zhengze))
			UiUtils.toast(context, "邮箱格式不正确");
		else
			flag = true;
		return flag;
	}

	// 返回返回码结果分析---void
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so an unused tempFile is simply left behind.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA: {// 调用相机
				toCut();
				break;
			}
			case PHOTO_PICKED_WITH_DATA:// 调用相册
			// Both the gallery and the crop screen return the cropped bitmap under the "data"
			// extra.
			case CAMERA_CROP_DATA: {// 取出bitmap并显示头像
				if (data != null && data.getExtras() != null) {
					Bundle extras = data.getExtras();
					bm = extras.getParcelable("data");
					disposeAvatar();
				}
				break;
			}
			case REQUEST_CODE:
				if (data != null) {
					String mobile = data.getStringExtra("mobile");
					if (StringUtils.isNotEmpty(mobile)) {
						tv_mobile.setText(mobile);
						userInfo.Phone = mobile;

						isEdited = true;
						Intent intent = new Intent();
						intent.putExtra("isEdited", isEdited);
						// The result is set as soon as the rebind succeeds, so the caller learns
						// of it even if the user then leaves without submitting.
						setResult(RESULT_OK, intent);
					}

				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Only stores and previews the image locally; the upload waits for submit.
	 */
	private void disposeAvatar(){
		isUpdateIco = true;
		String tempFilename = "" + new Date().getTime();
		UiUtils.saveBitmap2file(bm, tempFilename);
		icoPath = UiUtils.getSavePhotoPath(tempFilename);
		ImageLoader.getInstance().displayImage("file://" + icoPath, civ_ico);
	}
	private void toCut() {
		Uri uri = Uri.fromFile(tempFile);
		// Sends the camera file to the system crop action, whose result comes back as
		// CAMERA_CROP_DATA.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是拍照得到的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出是X方向的像素
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether or not an avatar was picked or uploaded.
		UiUtils.deleteSavePhotoFile();
	}
}
