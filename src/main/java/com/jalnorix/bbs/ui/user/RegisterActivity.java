/*
 * Lets a new user register with a nickname and a password entered twice. Tapping submit hides the
 * three tip labels and runs verifyMessage. Only on a pass does it open the loading dialog and hand
 * the nickname and password to UserConnection.register. registerCallback closes the dialog and, on
 * ResultCode 0, saves the returned nickname and AccessKey, marks the app logged in, notifies
 * AppConstants.myObservable and finishes.
 */
package com.jalnorix.bbs.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;
import com.jalnorix.lib.util.SharedPreferencesUtils;
import com.jalnorix.lib.util.StringUtils;

public class RegisterActivity extends BaseActivity {

	private MyHeaderChildLayout myHeaderChildLayout;
	private EditText et_nickname, et_password, et_password_res;
	private TextView tv_nickname, tv_password, tv_password_res;
	private Button btn_submit;

	private UserConnection userConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forum_register);

		userConnection = new UserConnection(context);

		initView();
		setViewListener();
	}

	private void initView() {
		myHeaderChildLayout = (MyHeaderChildLayout) $(R.id.header);
		et_nickname = (EditText) $(R.id.regist_et_nickname);
		et_password = (EditText) $(R.id.regist_et_password);
		et_password_res = (EditText) $(R.id.regist_et_password_res);
		tv_nickname = (TextView) $(R.id.regist_tv_nickname_tip);
		tv_password = (TextView) $(R.id.regist_tv_password_tip);
		tv_password_res = (TextView) $(R.id.regist_tv_password_res_tip);
		btn_submit = (Button) $(R.id.regist_btn_submit);

		// Each tip stays hidden until its check in verifyMessage fails.
		tv_nickname.setVisibility(View.GONE);
		tv_password.setVisibility(View.GONE);
		tv_password_res.setVisibility(View.GONE);
	}

	private void setViewListener() {
		myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(submitClickListener);
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hiding every tip first means only the fields that fail this attempt show a tip.
			tv_nickname.setVisibility(View.GONE);
			tv_password.setVisibility(View.GONE);
			tv_password_res.setVisibility(View.GONE);

			String nickname = et_nickname.getText().toString();
			String password = et_password.getText().toString();
			String password_res = et_password_res.getText().toString();

			if (!verifyMessage(nickname, password, password_res)) {
				UiUtils.toast(context, "请将注册信息填写完整");
			} else {
				// The dialog opened here is closed at the start of registerCallback, whatever the
				// outcome.
				Loading.showLoading(context, R.string.later);
				userConnection.register(nickname, password, registerCallback);
			}
		}
	};

	private ConnectionCallback registerCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			UserInfoResponse response = (UserInfoResponse) obj;
			Loading.dismissLoading();
			if (response != null) {
				// ResultCode 0 is the only success branch; any other code shows the server's
				// ResultDescripts, and a null response shows the connection error toast.
				if (response.ResultCode == 0) {
					SharedPreferencesUtils
							.getInstance(context)
							.setConfig("loginUserName", response.Nickname);
					// The AccessKey is written both to preferences and to AppConstants, so the
					// stored and in-memory login state agree.
					SharedPreferencesUtils.getInstance(context).setConfig("AccessKey", response.AccessKey);
					UiUtils.toast(context, "注册成功");
					AppConstants.AccessKey = response.AccessKey;
					AppConstants.isLogined = true;
					// Observers are notified with code 0 only after AccessKey and isLogined are
					// set, so they read the new values.
					AppConstants.myObservable.setCode(0);
					AppConstants.myObservable.change();
					RegisterActivity.this.finish();
					UiUtils.gotoUserinfoActivity(context, 0);
					UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.CloseLogin");
					UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.RegisterSuccess");
				} else {
					UiUtils.toast(context, response.ResultDescripts);
				}
			} else {
				UiUtils.toastConnectionErrorMsg(context);
			}
		}

	};

	/**
	 * 验证数据的正确性
	 * 
	 * @param nickname
	 * @param password
	 * @param password_res
	 * @return
	 */
	private boolean verifyMessage(String nickname, String password,
			String password_res) {
		// Every check runs even after one fails, so all failing fields get their tip at once; the
		// result is true only if none failed.
		boolean isPass = true;

		if (StringUtils.isEmpty(nickname)) {
			isPass = false;
			tv_nickname.setVisibility(View.VISIBLE);
		}
		String zhengze = "^[a-zA-Z0-9]+$";
		// The password must be 4 to 16 ASCII letters or digits: "abc" fails on length, "abcd!"
		// fails the pattern and "abcd1234" passes. An empty password also fails here.
		if (password.length() < 4 || password.length() > 16
				|| !password.matches(zhengze)) {
			isPass = false;
			tv_password.setVisibility(View.VISIBLE);
		}
		// The repeat is compared exactly with the first password; a mismatch shows its tip even
		// when the first password itself failed.
		if (!password.equals(password_res)) {
			isPass = false;
			tv_password_res.setVisibility(View.VISIBLE);
		}

		return isPass;
	}
}
