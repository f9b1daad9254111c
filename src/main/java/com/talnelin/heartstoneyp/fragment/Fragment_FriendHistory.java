/*
 * Shows a friend's watch history as a paged list fetched from the server, and opens the pre-play
 * screen for a tapped entry. onInitData builds the inner Helper over the common_listview layout,
 * onInitView gives it the Adapter, and onInitProgress requests the current page. The Helper's
 * scroll listener advances currentPage and calls onLoad, which re-enters onInitProgress for the
 * next page. Replies pass through onParse and onAdd into the adapter, and the Helper's currentPage
 * and totalPage decide which page is asked for and when paging stops.
 */
package com.talnelin.heartstoneyp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.http.RequestParams;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.Framework_Fragment;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.activity.GMYPrePlayActivity;
import com.talnelin.heartstoneyp.adapter.Adapter_Abs;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.FavouriteVideo;
import com.talnelin.heartstoneyp.bean.Video;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.helper.Helper_AbsListView;
import com.talnelin.heartstoneyp.holder.ChannelViewHolder;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;
import com.talnelin.heartstoneyp.loader.FavouriteLoader;
import com.talnelin.heartstoneyp.tools.GsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_FriendHistory extends Framework_Activity {

	private HSApplication app;
	private Helper helper;
	SharedPreferences sp;

	private class Adapter extends Adapter_Abs {

		/**
		 * Reuses the ChannelViewHolder kept in a recycled row's tag, so each row is inflated and
		 * given a holder once; the thumbnail is fetched only when automatic flow control is off.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelViewHolder holder = null;
			if (convertView != null) {
				holder = (ChannelViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(Fragment_FriendHistory.this.getContext()).inflate(R.layout.item_channelview, parent, false);
				holder = new ChannelViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder.setData((Video) getItem(position));
			if (app.isAutoFlowControl() == true) {
				// do nothing
			} else {
				holder.asyncImage();
			}
			return convertView;
		}

	}

	private class Helper extends Helper_AbsListView {

		Context mContext;

		/**
		 * Helper_ListUtil's constructor looks up emptyView and absListView in this activity, so
		 * the content layout must already be set when this runs.
		 */
		public Helper(Framework_Activity activity, Context mContext) {
			super(activity);
			this.mContext = mContext;
		}

		public Helper(Framework_Fragment framework_Fragment) {
			super(framework_Fragment);
		}

		@Override
		public void onAdd(Object result) {
			addItem(result);
		}

		@Override
		public void onItem(int position, Object result) {
			// Copies the tapped FavouriteVideo field by field into a ChannelVideo, then opens the
			// pre-play screen on the first episode.
			FavouriteVideo entity = (FavouriteVideo) result;

			ChannelVideo video = new ChannelVideo();
			video.setId(entity.getId());
			video.setChannel_Id(entity.getChannel_id());
			video.setCollect_num(entity.getCollect_num());
			video.setComment_num(entity.getComment_num());
			video.setCreate_time(entity.getCreate_time());
			video.setCreator(entity.getCreator());
			video.setDesc(entity.getDesc());
			video.setName(entity.getName());
			video.setImg(entity.getImg());
			video.setPlay_num(entity.getPlay_num());
			video.setChannel_name(entity.getChannel_name());
			video.setTags(entity.getTags());
			video.setEpisodes(entity.getEpisodes());

			VideoEpisode defaultEpisode = video.getEpisodes().get(0);
			start(GMYPrePlayActivity.createIntent(Fragment_FriendHistory.this.getContext(), defaultEpisode, video.getId(), video));
		}

		@Override
		public void onLoad() {
			// The scroll listener has already moved to the next page, so this requests that new
			// page number.
			onInitProgress();
		}

		@Override
		public ArrayList<?> onParse(String response) {
			// 解析透传过来的resp
			String resultJson = null;
			try {
				JSONObject respJson = new JSONObject(response);
				JSONObject result = respJson.getJSONObject("result");
				resultJson = result.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			FavouriteLoader loader = GsonUtil.getFriendHisFromJson(resultJson);
			if (loader != null) {
				// Rounds total_count up to pages of 50, the size also sent in onInitProgress: 120
				// gives 119/50+1 = 3; 50 gives 1; 0 gives 1 because -1/50 truncates to 0.
				totalPage = (loader.getTotal_count() - 1) / 50 + 1;
			}
			return loader != null ? loader.getList() : null;
		}

	}

	public static final Fragment_FriendHistory createFragment() {
		return new Fragment_FriendHistory();
	}

	@Override
	protected void onDestroy() {
		helper.stop();
		super.onDestroy();
	}

	@Override
	public final void onInitAction() {
		setOnActionBarEvent(new OnActionBarEvent() {

			@Override
			public final void onHomeClick() {
				onBackPressed();
			}

			@Override
			public final void onItemClick(int id, MenuItem item) {
				System.out.println("Fragment_FriendHistory 点击了返回键！");
			}

		});
	}

	@Override
	public void onInitCallBack() {
	}

	@Override
	public final void onBackPressed() {
		end();
	}

	public final void onHomeClick() {
		onBackPressed();
	}

	@Override
	public final void onInitContent() {
		setContentView(R.layout.common_listview);
	}

	@Override
	public final void onInitData() {
		app = HSApplication.getInstance();
		// The helper must exist before onInitView and onInitProgress use it.
		helper = new Helper(this, getContext());
	}

	@Override
	public final void onInitProgress() {
		Intent intent = getIntent();
		String friend_id = intent.getStringExtra("friend_id");
		System.out.println("Fragment_FriendHistory得到的friend id为：" + friend_id);

		// Ignores the call while a page request is still pending.
		if (helper.isLoading()) {
			return;
		}

		// Paging is sent twice: as page_no in the URL, and as count plus a zero-based cursor, e.g.
		// page 3 gives (3-1)*50 = 100.
		String pageSize = "50";
		String pageNo = String.valueOf(helper.getCurrentPage());
		String historyUrl = HSAPI.GET_HISTORY + "?friend_id=" + friend_id + "&page_size=" + pageSize + "&page_no=" + pageNo;
		System.out.println("Fragment_History 获取收藏url参数为：" + historyUrl);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("count", "50");
		int start = (helper.getCurrentPage() - 1) * 50;
		params.addQueryStringParameter("cursor", String.valueOf(start));

		if (app.getCookies() != null) {
			params.addHeader("Cookie", app.getCookies().get(0).getName() + "=" + app.getCookies().get(0).getValue());
		}

		helper.from(historyUrl, params);
	}

	@Override
	public final void onInitView() {
		// Setting the adapter also installs the click and scroll listeners that drive onItem and
		// onLoad.
		helper.setAdapter(new Adapter());
	}

	@Override
	public void onMenuCreate() {
	}
}
