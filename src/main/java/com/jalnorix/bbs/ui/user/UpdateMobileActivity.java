/*
 * Binds a mobile number to the account in two steps. Tapping tv_get_yanzhengma checks the number,
 * starts a countdown driven by a Timer and timerHandler, and calls UserConnection.getYanzhengma.
 * Tapping submit checks the number and a six-digit code, then calls bangdingMobile. On ResultCode
 * 0 it returns the number to the caller through setResult and finishes. The Timer task and the
 * handler share the countdown fields total, zhouqi and current.
 */
package com.jalnorix.bbs.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.GeneralResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;
import com.jalnorix.lib.util.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateMobileActivity extends BaseActivity {

	private MyHeaderChildLayout myHeaderChildLayout;
	private EditText et_mobile, et_yanzhengma;
	private TextView tv_get_yanzhengma, tv_get_yanzhengma_res, tv_mobile,
			tv_yanzhengma;
	private Button btn_submit;

	/**
	 * With total 60 and zhouqi 1000, current starts at 60000 ms and drops by 1000 on each tick.
	 */
	private int total = 60;// 总的倒计时数
	private int zhouqi = 1000;// 计时器周期
	private int current = total * zhouqi;// 当前的毫秒数

	private Timer timer;

	private UserConnection userConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forum_userinfo_edit_mobile);

		userConnection = new UserConnection(context);

		initView();
		setViewListener();
	}

	private void initView() {
		myHeaderChildLayout = (MyHeaderChildLayout) $(R.id.header);
		et_mobile = (EditText) $(R.id.et_mobile);
		et_yanzhengma = (EditText) $(R.id.et_yanzhengma);
		tv_get_yanzhengma = (TextView) $(R.id.tv_get_yanzhengma);
		tv_get_yanzhengma_res = (TextView) $(R.id.tv_get_yanzhengma_res);
		tv_mobile = (TextView) $(R.id.tv_mobile_tip);
		tv_yanzhengma = (TextView) $(R.id.tv_yanzhengma_tip);
		btn_submit = (Button) $(R.id.btn_submit);

		tv_mobile.setVisibility(View.GONE);
		tv_yanzhengma.setVisibility(View.GONE);
	}

	private void setViewListener() {
		myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(submitClickListener);
		tv_get_yanzhengma.setOnClickListener(yanzhengmaClickListener);
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tv_mobile.setVisibility(View.GONE);
			tv_yanzhengma.setVisibility(View.GONE);

			// Declared final so the anonymous callback can put it in the result Intent.
			final String mobile = et_mobile.getText().toString();
			String yanzhengma = et_yanzhengma.getText().toString();

			if (!verifyMessage(mobile, yanzhengma)) {
				UiUtils.toast(context, "请将手机信息填写完整");
			} else {
				Loading.showLoading(context);
				userConnection.bangdingMobile(mobile, yanzhengma,
						new ConnectionCallback() {

							@Override
							public void result(Object obj) {
								Loading.dismissLoading();
								GeneralResponse response = (GeneralResponse) obj;
								if (response != null) {
									UiUtils.toast(context,
											response.ResultDescripts);
									// ResultDescripts is shown for every non-null response, but
									// only ResultCode 0 sets RESULT_OK with the number under
									// "mobile" and closes the screen.
									if (response.ResultCode == 0) {
										Intent intent = new Intent();
										intent.putExtra("mobile", mobile);
										setResult(RESULT_OK, intent);
										UpdateMobileActivity.this.finish();
									}
								} else {
									UiUtils.toastConnectionErrorMsg(context);
								}
							}
						});
			}
		}
	};

	private View.OnClickListener yanzhengmaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tv_mobile.setVisibility(View.GONE);
			tv_yanzhengma.setVisibility(View.GONE);

			String mobile = et_mobile.getText().toString();

			// Only the number is checked here; the code field may still be empty when a code is
			// requested.
			if (!verifyMessage(mobile)) {
				UiUtils.toast(context, "请将手机信息填写完整");
			} else {
				timer = new Timer();
				// A zero delay makes the first tick fire at once, and ticks then repeat every
				// zhouqi ms. The countdown starts before the request's result arrives and runs
				// whatever that result is.
				timer.scheduleAtFixedRate(new TimerTask() {

					@Override
					public void run() {
						// The Timer thread only posts a message; the view changes happen in
						// timerHandler, on the looper of the thread that created the activity.
						timerHandler.sendEmptyMessage(0);
					}
				}, 0, zhouqi);
				Loading.showLoading(context);
				userConnection.getYanzhengma(mobile, new ConnectionCallback() {

					@Override
					public void result(Object obj) {
						Loading.dismissLoading();
						GeneralResponse response = (GeneralResponse) obj;
						if (response != null) {
							UiUtils.toast(context, response.ResultDescripts);
						} else {
							UiUtils.toastConnectionErrorMsg(context);
						}
					}
				});
			}
		}
	};

	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace: the first tick leaves 59000 and shows 59; the sixtieth leaves 0, which
			// cancels the timer and resets current to 60000.
			current -= zhouqi;
			if (current <= 0) {
				// 释放定时器
				timer.cancel();
				timer = null;
				tv_get_yanzhengma.setVisibility(View.VISIBLE);
				tv_get_yanzhengma_res.setVisibility(View.GONE);
				current = total * zhouqi;
			} else {
				// Hiding the request label while counting keeps it from being tapped again until
				// the countdown ends.
				tv_get_yanzhengma.setVisibility(View.GONE);
				tv_get_yanzhengma_res.setVisibility(View.VISIBLE);
				tv_get_yanzhengma_res
						.setText(String
								.format(context
										.getString(R.string.bangding_get_yanzhengma_res),
										current / zhouqi));
			}
		}
	};

	private boolean verifyMessage(String mobile, String yanzhengma) {
		boolean isPass = true;

		// Accepts 11 digits starting with 13 and any digit, 15 and any digit but 4, or 18 and 0 or
		// 5 to 9: "13812345678" passes, while "15412345678" and "17012345678" fail.
		String mobileZhengze = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
		if (!mobile.matches(mobileZhengze)) {
			isPass = false;
			tv_mobile.setVisibility(View.VISIBLE);
		}
		String zhengze = "^[0-9]+$";
		// The code must be exactly six digits: "012345" passes, and "12345" or "12a456" fail.
		if (yanzhengma.length() != 6 || !yanzhengma.matches(zhengze)) {
			isPass = false;
			tv_yanzhengma.setVisibility(View.VISIBLE);
		}
		return isPass;
	}

	/**
	 * Uses the same number rule as the two-argument overload, for requesting a code before one is
	 * entered.
	 */
	private boolean verifyMessage(String mobile) {
		boolean isPass = true;

		String mobileZhengze = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
		if (!mobile.matches(mobileZhengze)) {
			isPass = false;
			tv_mobile.setVisibility(View.VISIBLE);
		}
		return isPass;
	}
}
