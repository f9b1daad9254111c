/*
 * Shows a ViewPager of channel pages, one Fragment_Channel per sub-channel id, with a back button
 * and a search button. onInitData reads the intent extras and fills subIdArray and subNameArray,
 * either from a passed channel list or from resource arrays chosen by index. The adapter reads
 * both arrays, so they must be set before the pager asks for its page count. onInitView attaches
 * the adapter, and onInitProgress then moves to the page given by the pager extra, which needs
 * viewPager to be assigned already.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Channel;
import com.talnelin.heartstoneyp.fragment.Fragment_Channel;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;

import java.util.ArrayList;

public final class GMYChannelActivity extends Framework_Activity implements
		OnActionBarEvent, View.OnClickListener {
	private ViewPager viewPager;
	private ImageView channel_back_im, channel_search_im;
	private String orderId, orderName, actionTitle;
	ArrayList<Channel> channels;
	private int index;
	private String[] channelOrderName, channelOrderId, nameArray,
			subIdArray = null, subNameArray = null;
	private Resources res;

	private int pager;

	private int currentItem = 1;

	/**
	 * Returns null when context is null. Only index is stored, so callers that want orderId,
	 * orderName, pager or channels must add those extras themselves.
	 */
	public static Intent createIntent(Context context, int index) {
		Intent intent = null;
		if (context != null) {
			intent = new Intent();
			intent.setClass(context, GMYChannelActivity.class);
			intent.putExtra("index", index);
		}
		return intent;
	}

	@Override
	public final void onBackPressed() {
		end();
	}

	@Override
	public final void onHomeClick() {
		onBackPressed();
	}

	@Override
	public final void onInitAction() {
	}

	@Override
	public final void onInitCallBack() {
		setOnActionBarEvent(this);
	}

	@Override
	public final void onInitContent() {
		setContentView(R.layout.common_channel_viewpager);

		channel_back_im = (ImageView) findViewById(R.id.channel_back_im);
		channel_search_im = (ImageView) findViewById(R.id.channel_search_im);
		channel_search_im.setOnClickListener(this);
		channel_back_im.setOnClickListener(this);
	}

	@Override
	public final void onInitData() {
		Intent intent = getIntent();
		// index defaults to 0 and is used directly as a position in nameArray, so it must be below
		// that array's length.
		index = intent.getIntExtra("index", 0);
		orderId = intent.getStringExtra("orderId");
		orderName = intent.getStringExtra("orderName");
		pager = intent.getIntExtra("pager", 0);
		res = getResources();
		if (intent.getSerializableExtra("channels") != null)
			channels = (ArrayList<Channel>) intent
					.getSerializableExtra("channels");
		nameArray = res.getStringArray(R.array.channelName);
		channelOrderName = null;
		channelOrderId = res.getStringArray(R.array.channelOrderId);
		actionTitle = nameArray[index];
		// Without an orderId extra, the first entry of channelOrderId is the order sent to every
		// page.
		if (orderId == null)
			orderId = channelOrderId[0];
		// A channels extra takes priority over the index-based resource arrays. Indexes 2 and 9
		// map to the same Best arrays and 3 and 10 to Special; any other index outside 1 to 10,
		// including 0, falls back to Special.
		if (channels == null) {
			switch (index) {
			case 1:
				subIdArray = res.getStringArray(R.array.channelId_Anime);
				subNameArray = res.getStringArray(R.array.channelName_Anime);
				break;
			case 2:
				subIdArray = res.getStringArray(R.array.channelId_Best);
				subNameArray = res.getStringArray(R.array.channelName_Best);
				break;
			case 3:
				subIdArray = res.getStringArray(R.array.channelId_Special);
				subNameArray = res.getStringArray(R.array.channelName_Special);
				break;
			case 4:
				subIdArray = res.getStringArray(R.array.channelId_Tech);
				subNameArray = res.getStringArray(R.array.channelName_Tech);
				break;
			case 5:
				subIdArray = res.getStringArray(R.array.channelId_Game);
				subNameArray = res.getStringArray(R.array.channelName_Game);
				break;
			case 6:
				subIdArray = res.getStringArray(R.array.channelId_Music);
				subNameArray = res.getStringArray(R.array.channelName_Music);
				break;
			case 7:
				subIdArray = res.getStringArray(R.array.channelId_Fun);
				subNameArray = res.getStringArray(R.array.channelName_Fun);
				break;
			case 8:
				subIdArray = res.getStringArray(R.array.channelId_Other);
				subNameArray = res.getStringArray(R.array.channelName_Other);
				break;
			case 9:
				subIdArray = res.getStringArray(R.array.channelId_Best);
				subNameArray = res.getStringArray(R.array.channelName_Best);
				break;
			case 10:
				subIdArray = res.getStringArray(R.array.channelId_Special);
				subNameArray = res.getStringArray(R.array.channelName_Special);
				break;
			default:
				subIdArray = res.getStringArray(R.array.channelId_Special);
				subNameArray = res.getStringArray(R.array.channelName_Special);
			}
		} else {
			// Both arrays keep the channels' order, so page i shows the i-th channel's id and
			// name.
			subIdArray = new String[channels.size()];
			subNameArray = new String[channels.size()];
			for (int i = 0; i < channels.size(); i++) {
				subIdArray[i] = channels.get(i).getId();
				subNameArray[i] = channels.get(i).getName();
			}
		}
	}

	@Override
	public final void onInitProgress() {
		// Moves to the page given by the pager extra, or to page 0 when the extra is absent.
		viewPager.setCurrentItem(pager);
	}

	@Override
	public final void onInitView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new Adapter(getFragmentManager()));
	}

	@Override
	public final void onItemClick(int id, MenuItem item) {
	}

	@Override
	public final void onMenuCreate() {
	}

	private class Adapter extends FragmentPagerAdapter {
		public Adapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public final int getCount() {
			return subIdArray.length;
		}

		@Override
		public final Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it first creates a page, and that may
			// be a neighbour created ahead of time. So currentItem and the stored pager number
			// track the last created page, not the visible one. The stored number is position
			// minus 1, so page 0 stores -1.
			currentItem = position;
			HSApplication.getInstance().setPAGER_NUM(currentItem - 1);
			return Fragment_Channel.createFragment(orderId, orderName,
					subIdArray[position]);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return subNameArray[position];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_back_im:
			GMYChannelActivity.this.finish();
			break;
		case R.id.channel_search_im:
			Intent intent_search = new Intent(GMYChannelActivity.this,
					GMYSearchActivity.class);
			startActivity(intent_search);
			break;
		default:
			break;
		}
	}

	/**
	 * The back key finishes the activity on key down, and the event is still handed to the
	 * superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键会关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.finish();
		return super.onKeyDown(keyCode, event);
	}

}
