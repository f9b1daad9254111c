/*
 * Shows the profile of one user handed in by the launching Intent, and lets the viewer open a
 * request screen for that user or view the avatar full size. The base activity's init hooks drive
 * setup: onInitContent inflates the layout and binds the views, and onInitData then fills them
 * from the FullUser stored under "user" in the "userBundle" extra, so the views must exist before
 * the data is read. Tapping the avatar swaps the detail panel for a full-size image overlay.
 * Touching the overlay swaps back and re-arms the request button one second later. Analytics
 * sessions follow onResume and onPause.
 */
package com.talnelin.heartstoneyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;
import com.talnelin.heartstoneyp.tools.AsyncImage;

public class Activity_UserOnLine extends Framework_Activity implements
		OnActionBarEvent
{
	/**
	 * The Intent carries no extras; the caller must add a "userBundle" bundle holding a
	 * serializable FullUser under "user", or onInitData fails when it reads them.
	 */
	public static Intent createIntent(Context context)
	{
		return new Intent(context, Activity_UserOnLine.class);

	}

	@Override
	public final void onBackPressed()
	{
		this.end();
	}

	@Override
	public final void onHomeClick()
	{
		this.onBackPressed();
	}

	@Override
	public final void onInitAction()
	{


	}

	private View.OnClickListener clickEvent;

	@Override
	public final void onInitCallBack()
	{
		clickEvent = new View.OnClickListener() {
			@Override
			public final void onClick(View v)
			{
				switch (v.getId())
				{

				}
			}
		};

	}

	@Override
	public final void onInitContent()
	{
		setContentView(R.layout.activity_useronline);
		findViews();
	}

	LinearLayout frienddetail_ll,popimage_ll;
	ImageView pop_imagefull;


	ImageView useronlineface;
	TextView username_tv, useronlinesex, useronlineage, useronlinedesc,
			useronlineqq, useronlinephone, useronlineregion;
	Button useronlinerequest;
	/**
	 * Binds every view and wires all listeners in one pass; it runs from onInitContent, before
	 * onInitData has set fullUser.
	 */
	private void findViews()
	{
		frienddetail_ll = (LinearLayout)findViewById(R.id.frienddetail_ll);
		popimage_ll = (LinearLayout) findViewById(R.id.popimage_ll);
		pop_imagefull = (ImageView) findViewById(R.id.pop_imagefull);

		useronlineface = (ImageView)findViewById(R.id.useronlineface);
		username_tv = (TextView)findViewById(R.id.username_tv);
		useronlinesex = (TextView)findViewById(R.id.useronlinesex);
		useronlineage = (TextView)findViewById(R.id.useronlineage);
		useronlinedesc = (TextView)findViewById(R.id.useronlinedesc);
		useronlineqq = (TextView)findViewById(R.id.useronlineqq);
		useronlinephone = (TextView)findViewById(R.id.useronlinephone);
		useronlineregion = (TextView)findViewById(R.id.useronlineregion);
		useronlinerequest = (Button) findViewById(R.id.useronlinerequest);
		useronlinerequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_UserOnLine.this, Activity_AddUserOnLine.class);
				// fullUser is read when the button is tapped, not when the listener is built, so
				// it sees the user that onInitData loaded.
				intent.putExtra("userid", fullUser.getId());
				startActivity(intent);
			}
		});
		useronlineface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frienddetail_ll.setVisibility(View.GONE);
				// The request button is made unclickable while the overlay is up, so taps on it do
				// nothing until the overlay is dismissed.
				useronlinerequest.setClickable(false);
				popimage_ll.setVisibility(View.VISIBLE);
			}
		});
		popimage_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				frienddetail_ll.setVisibility(View.VISIBLE);
				popimage_ll.setVisibility(View.GONE);
				// Re-enabling is delayed by 1000 ms, so for a second after the overlay closes the
				// request button still ignores taps.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						useronlinerequest.setClickable(true);
					}
				}, 1000);
				// Returning false leaves the touch unconsumed, so the view's normal handling still
				// runs after the panels are swapped.
				return false;
			}
		});
		useronline_back_im = (ImageView)findViewById(R.id.useronline_back_im);
		useronline_back_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_UserOnLine.this.finish();
			}
		});
	}
	ImageView useronline_back_im;

	FullUser fullUser;
	@Override
	public final void onInitData()
	{
		Intent intent = super.getIntent();
		Bundle bundle =intent.getBundleExtra("userBundle");
		// The bundle and its "user" entry must both be present; the avatar and the full-size image
		// are then loaded from the same image reference.
		fullUser = (FullUser)bundle.getSerializable("user");
		AsyncImage.getInstance().loadImage(useronlineface, fullUser.getImg());
		AsyncImage.getInstance().loadImage(pop_imagefull, fullUser.getImg());
		username_tv.setText(fullUser.getName());
		// Only the values 1 and 2 set a label; any other value leaves the sex field with whatever
		// text the layout gives it.
		int tempSex = fullUser.getSex();
		if (1 == tempSex){
			useronlinesex.setText("男");
		} else if (2 == tempSex) {// 0 是保密，不显示
			useronlinesex.setText("女");
		}
		// Each optional field that is null is shown as an empty string rather than passed to
		// setText.
		if (fullUser.getAge() != null){
			useronlineage.setText(fullUser.getAge());
		} else
			useronlineage.setText("");
		if (fullUser.getDesc() != null){
			useronlinedesc.setText(fullUser.getDesc());
		} else
			useronlinedesc.setText("");
		if (fullUser.getQq() != null){
			useronlineqq.setText(fullUser.getQq());
		} else
			useronlineqq.setText("");
		if (fullUser.getPhone() != null){
			useronlinephone.setText(fullUser.getPhone());
		} else
			useronlinephone.setText("");
		if (fullUser.getRegion() != null){
			useronlineregion.setText(fullUser.getRegion());
		} else
			useronlineregion.setText("");

	}

	@Override
	public final void onInitProgress()
	{


	}

	@Override
	public final void onInitView()
	{
		this.refreshMenu();

	}

	@Override
	public final void onItemClick(int id, MenuItem item)
	{

	}

	@Override
	public final void onMenuCreate()
	{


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
	/**
	 * The first back key-down always finishes the activity, because exitTime starts at 0; for
	 * example, a press at time t sets exitTime to t, and another press before t+2000 ms is
	 * swallowed without calling finish again. Every other key goes to the normal dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				this.finish();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
}
