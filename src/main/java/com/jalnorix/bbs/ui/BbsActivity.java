/*
 * Hosts a BbsFragment in frame_content under a header that shows either a title with a back button
 * (when the "isOther" extra is true) or the logo. While the stored "isInitBbsData" flag is true,
 * gaining window focus shows a loading dialog and registers a receiver for the BbsInitDataFinish
 * broadcast. That receiver dismisses the dialog and stores false, so later launches skip it.
 * onDestroy unregisters that receiver.
 */
package com.jalnorix.bbs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderLayout;
import com.jalnorix.lib.util.SharedPreferencesUtils;
import com.jalnorix.lib.util.UiUtils;

public class BbsActivity extends BaseActivity {

	private FragmentManager mFragmentManager;
	private MyHeaderLayout myHeaderLayout;
	boolean isInitData=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forum_main);
		myHeaderLayout = (MyHeaderLayout) findViewById(R.id.header);
		boolean isOther = getIntent().getBooleanExtra("isOther", false);
		// Defaults to true, so the loading dialog appears until the first broadcast has been
		// received.
		isInitData=SharedPreferencesUtils.getInstance(context).getConfig("isInitBbsData", true);
		if (isOther) {
			myHeaderLayout.setTitleText(context.getString(R.string.forum_name));
			myHeaderLayout
					.setBtnBackOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();

						}
					});
		} else {
			myHeaderLayout.showLogo();
		}

		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.add(R.id.frame_content, new BbsFragment());
		// This commit does not throw if the activity's state has already been saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change many times; the loading dialog only appears while the flag is still
		// true.
		if (hasFocus && isInitData) {
			if (myHeaderLayout != null) {
				Loading.showLoading(context, "加载数据中", "获取数据失败，请检查是否网络原因");
				UiUtils.registerSimpleReceiver(context,
						"com.jalnorix.bbs.action.BbsInitDataFinish",
						new BroadcastReceiverCallback() {

							@Override
							public void receiver(Context context, Intent intent) {
								Loading.dismissLoading();
								isInitData=false;
								SharedPreferencesUtils.getInstance(context).setConfig("isInitBbsData", false);
							}
						});
			}

		}

	}

	@Override
	protected void onDestroy() {
		UiUtils.destroySimpleReceiver(context,
				"com.jalnorix.bbs.action.BbsInitDataFinish");
		super.onDestroy();
	}

}
