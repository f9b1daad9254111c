/*
 * Changes the logged-in user's password after checking the old password, the new one and its
 * repeat locally. submitClickListener hides the tips and runs verifyMessage, and only on a pass
 * opens the loading dialog and calls UserConnection.updatePassword. submitCallback closes the
 * dialog and, on ResultCode 0, saves the returned nickname and AccessKey and keeps the app marked
 * logged in. It then notifies AppConstants.myObservable, finishes and opens the user info screen.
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

public class UpdateMimaActivity extends BaseActivity {

	private MyHeaderChildLayout myHeaderChildLayout;
	private EditText et_yuanmima, et_xinmima, et_querenmima;
	private TextView tv_yuanmima, tv_xinmima, tv_querenmima;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forum_userinfo_edit_mima);

		initView();
		setViewListener();
	}

	private void initView() {
		myHeaderChildLayout = (MyHeaderChildLayout) $(R.id.header);
		et_querenmima = (EditText) $(R.id.et_querenmima);
		et_xinmima = (EditText) $(R.id.et_xinmima);
		et_yuanmima = (EditText) $(R.id.et_yuanmima);
		tv_querenmima = (TextView) $(R.id.tv_querenmima_tip);
		tv_xinmima = (TextView) $(R.id.tv_xinmima_tip);
		tv_yuanmima = (TextView) $(R.id.tv_yuanmima_tip);
		btn_submit = (Button) $(R.id.btn_submit);

		// Each tip stays hidden until its check in verifyMessage fails.
		tv_querenmima.setVisibility(View.GONE);
		tv_xinmima.setVisibility(View.GONE);
		tv_yuanmima.setVisibility(View.GONE);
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
			// Clearing all tips first leaves only this attempt's failures visible.
			tv_querenmima.setVisibility(View.GONE);
			tv_xinmima.setVisibility(View.GONE);
			tv_yuanmima.setVisibility(View.GONE);

			String yuanmima = et_yuanmima.getText().toString();
			String xinmima = et_xinmima.getText().toString();
			String querenmima = et_querenmima.getText().toString();

			if (!verifyMessage(yuanmima, xinmima, querenmima)) {
				UiUtils.toast(context, "请将注册信息填写完整");
			} else {
				Loading.showLoading(context, R.string.later);
				// A new UserConnection is built on every submit rather than kept in a field.
				UserConnection userConnection = new UserConnection(context);
				// The repeated new password is not sent; it is only compared locally.
				userConnection.updatePassword(yuanmima, xinmima,
						submitCallback);
			}
		}
	};

	private ConnectionCallback submitCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			Loading.dismissLoading();
			UserInfoResponse response = (UserInfoResponse) obj;
			if (response != null) {
				// Only ResultCode 0 updates the stored login state; other codes show
				// ResultDescripts, and a null response shows a network failure toast.
				if (response.ResultCode == 0) {
					SharedPreferencesUtils
							.getInstance(context)
							.setConfig("loginUserName", response.Nickname);
					UiUtils.toast(context, "修改成功");
					// The returned AccessKey replaces the saved and the in-memory one before
					// observers are notified.
					SharedPreferencesUtils
							.getInstance(context)
							.setConfig("AccessKey", response.AccessKey);
					AppConstants.AccessKey = response.AccessKey;
					AppConstants.isLogined = true;
					// setCode(0) runs before change(), so observers see code 0 when they are
					// notified.
					AppConstants.myObservable.setCode(0);
					AppConstants.myObservable.change();
					UpdateMimaActivity.this.finish();
					UiUtils.gotoUserinfoActivity(context, 0);
				} else {
					UiUtils.toast(context, response.ResultDescripts);
				}
			} else {
				UiUtils.toast(context, "修改失败，请检查是否网络原因");
			}
		}

	};

	/**
	 * 验证数据的正确性
	 * 
	 * @param yuanmima
	 * @param password
	 * @param password_res
	 * @return
	 */
	private boolean verifyMessage(String yuanmima, String password, String password_res) {
		// All three checks run regardless of earlier failures, so several tips can show together;
		// the result is true only when none failed.
		boolean isPass = true;

		// The old password is checked only for being non-empty, not for length or characters.
		if (StringUtils.isEmpty(yuanmima)) {
			isPass = false;
			tv_yuanmima.setVisibility(View.VISIBLE);
		}
		String zhengze = "^[a-zA-Z0-9]+$";
		// New password rule is 4 to 16 ASCII letters or digits: "pass" passes, "pas" is too short
		// and "pass_1" fails the pattern.
		if (password.length() < 4 || password.length() > 16
				|| !password.matches(zhengze)) {
			isPass = false;
			tv_xinmima.setVisibility(View.VISIBLE);
		}
		// The repeat must equal the new password exactly, case included.
		if (!password.equals(password_res)) {
			isPass = false;
			tv_querenmima.setVisibility(View.VISIBLE);
		}

		return isPass;
	}
}
