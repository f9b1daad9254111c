/*
 * Loads a paged list of friends' activity entries from the server and shows them in a ListView.
 * The next page is fetched when the list is scrolled to its last row, and tapping a row opens a
 * video pre-play screen. Each fetch runs on a GetZoneDataThread, which stores the reply in
 * returnFriendAction and posts 0 or -1 to mHandler. On success the handler appends the page to
 * actions, rebuilds the adapter and advances page_no. loading_flag keeps a single fetch in flight,
 * finish_flag stops fetching once an empty page arrives, and the progress dialog is shown before
 * each fetch and dismissed by the handler on either outcome.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.Action;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.FullVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.tools.GsonUtil;
import com.talnelin.heartstoneyp.widget.DrawableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子Activity类
 * 
 */
public class Activity_Zone extends Framework_Activity implements
		OnActionBarEvent {

	private View.OnClickListener clickEvent;

	ImageView zone_back_im;
	/** 好友的动态列表 */
	ListView zong_list;

	/** 好友动态的适配器 */
	FriendsActionAdapter faAdapter;

	/**
	 * Every entry loaded so far, in page order. The adapter reads this same list, and row
	 * positions in the click listener index straight into it.
	 */
	List<Action> actions = new ArrayList<Action>();
	/** 临时变量：临时保存从网络获取的动态数据 */
	List<Action> tempactions = new ArrayList<Action>();

	/** 服务器接口地址 */
	String uri;

	/** 一页的记录数 */
	int page_size = 20;
	/** 当前的页数 */
	int page_no = 1;

	/**
	 * Latest server reply. The worker thread writes it before posting its message, so mHandler
	 * reads it only after the request has finished.
	 */
	ReturnInfo returnFriendAction;

	private ProgressDialog dialog;

	/** 用来控制上拉刷新的标记位 */
	private boolean loading_flag = false;

	/**
	 * Becomes true when a page comes back with no entries. From then on the scroll listener starts
	 * no more fetches for the life of this screen.
	 */
	private boolean finish_flag = false;
	
	public static Intent createIntent(Context context) {
		return new Intent(context, Activity_Zone.class);
	}
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch the views. Message 0 means success and -1 means failure.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:

				// 关闭进度条
				dialog.dismiss();
				// page_no advances only on success, so a failed page is requested again with the
				// same number on the next scroll to the end. For example, after page 1 succeeds
				// the next request sends page_no 2.
				page_no = page_no + 1;
				tempactions = (List<Action>) returnFriendAction.getObject();
				if (tempactions.size() == 0) {
					finish_flag = true;
				}
				actions.addAll(tempactions);

				// A new adapter over the same actions list is set for each page, which resets the
				// scroll position. The following line restores it.
				faAdapter = new FriendsActionAdapter(Activity_Zone.this,
						actions);
				zong_list.setAdapter(faAdapter);
				// Jumps to the first row of the page just added. With 20 rows already shown and 20
				// new ones, actions holds 40 and the selection is row 20; an empty page selects
				// the end of the list.
				zong_list.setSelection(actions.size() - tempactions.size());
				zong_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int position, long arg3) {
								System.out.println("Activity_Zone 点击了onItemClick");
								FullVideo temp_fullVideo = actions.get(
										position).getVideo();

								// ChannelVideo is filled field by field from the tapped entry's
								// FullVideo so that it can be passed to the pre-play screen as the
								// channelvideo extra.
								ChannelVideo channelVideo = new ChannelVideo();
								channelVideo.setId(temp_fullVideo.getId());
								channelVideo.setName(temp_fullVideo.getName());
								channelVideo.setCategory_id(temp_fullVideo
										.getCategory_id());
								channelVideo.setCategory_name(temp_fullVideo
										.getCategory_name());
								channelVideo.setEpisodes(temp_fullVideo
										.getEpisodes());
								channelVideo.setChannel_Id(temp_fullVideo.getChannel_id());
								channelVideo.setChannel_name(temp_fullVideo.getChannel_name());
								channelVideo.setCollect_num(temp_fullVideo.getCollect_num());
								channelVideo.setComment_num(temp_fullVideo.getComment_num());
								channelVideo.setCreate_time(temp_fullVideo.getCreate_time());
								channelVideo.setCreator(temp_fullVideo.getCreator());
								channelVideo.setDesc(temp_fullVideo.getDesc());
								channelVideo.setName(temp_fullVideo.getName());
								channelVideo.setImg(temp_fullVideo.getImg());
								channelVideo.setPlay_num(temp_fullVideo.getPlay_num());
								channelVideo.setTags(temp_fullVideo.getTags());
								
								// 取第一集
								VideoEpisode ve=channelVideo.getEpisodes().get(0);
								Intent intent = new Intent();

								// The pre-play screen receives three extras: the video id as acId,
								// the first episode serialized to JSON by GsonUtil, and the
								// ChannelVideo object itself.
								intent.putExtra("acId", channelVideo.getId());
								intent.setClass(Activity_Zone.this,
										GMYPrePlayActivity.class);
								// 把集数信息存到intent里面
								intent.putExtra("videoEpisode",
										GsonUtil.toJson(ve));
								intent.putExtra("channelvideo", channelVideo);
								startActivity(intent);

							}
						});
				
				// Cleared here and in the failure branch, so the scroll listener may start the
				// next fetch.
				loading_flag = false;

				System.out.println("Activity_Zone 获取tempactions的长度为："
						+ tempactions.size());
				break;

			case -1:
				// On failure the list, page_no and finish_flag stay as they were. The toast
				// appends the server's description to the localized error text.
				dialog.dismiss();
				// 获取失败
				Toast.makeText(
						Activity_Zone.this,
						getString(R.string.getactionerroe)
								+ returnFriendAction.getDesc(),
						Toast.LENGTH_LONG).show();

				loading_flag = false;
				break;

			default:
				break;
			}
		};
	};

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
		clickEvent = new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				view.getId();
			}
		};
	}

	@Override
	public final void onInitContent() {
		
		//加载页面内容
		setContentView(R.layout.activity_zone);
		
		// The dialog must exist before findViews runs, because findViews shows it at once for the
		// first fetch. Because it is cancelable, the user can dismiss it while the fetch keeps
		// running.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示");
		dialog.setMessage("加载中");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		// Must follow setContentView, since findViews looks up zong_list and zone_back_im in that
		// layout.
		findViews();		
		
	}

	@SuppressLint("NewApi")
	private void findViews() {
		zong_list = (ListView) findViewById(R.id.zong_list);
		
		// 显示spinner风格的进度条
		dialog.show();

		// 获取网络数据
		loading_flag = true;
		// loading_flag is set before the thread starts. This stops the scroll listener, which also
		// fires on an empty list, from launching a duplicate request for page 1.
		new GetZoneDataThread().start();
		
		zong_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True whenever the last row is on screen, including an empty list where all three
				// counts are 0.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					// 启动线程，进行加载
					if (!loading_flag && !finish_flag) {
						// findViews sets loading_flag for the first load, so page 1 is requested
						// here only as a retry after that load failed and the list is still empty.
						if (page_no != 1 || actions.isEmpty()) {
							// Page number not 1, or a retry of page 1
							loading_flag = true;
							//显示进度条
							dialog.show();
							new GetZoneDataThread().start();
							System.out.println("Activity_Zone 启动了下拉刷新线程！");
						}
					}
				}
			}
		});
		
		zone_back_im=(ImageView)findViewById(R.id.zone_back_im);
		zone_back_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	@Override
	public final void onInitData() {
		
	}

	@Override
	public final void onInitProgress() {
		
	}

	@Override
	public final void onInitView() {
		
		refreshMenu();
		
	}

	@Override
	public final void onItemClick(int id, MenuItem item) {
		
	}

	@Override
	public final void onMenuCreate() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking. Each onResume call is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/** 返回键：距上次关闭超过2秒时关闭页面 */
	private long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Returning true without calling super consumes the back key, so onBackPressed and its
		// end() call are never reached through it; this path calls finish() instead.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			// A back press within 2000 ms of the last one is swallowed with no effect.
			if ((System.currentTimeMillis()-exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				finish();
			}
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

	/** 获取圈子数据的线程类 */
	class GetZoneDataThread extends Thread {
		@Override
		public void run() {
			super.run();

			// Runs off the main thread. It writes uri and returnFriendAction, which the handler
			// reads after the message arrives. Retn 0 posts 0 and any other retn posts -1.
			uri = HSAPI.GET_FRIEND_ACTION;
			Map<String, Object> param = new HashMap<String, Object>();

			// page_no is read when the request is built. The handler advances it only after a
			// successful reply, so each request carries the first page not yet loaded.
			param.put("page_size", page_size);
			param.put("page_no", page_no);

			returnFriendAction = HttpProvider.getFriendAction(uri, param);

			if (returnFriendAction.getRetn() == 0) {
				// 获取数据成功
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(-1);
			}
		}
	}

	class ViewHolder {
		ImageView friendface;
		TextView friendname;
		TextView friend_time;

		LinearLayout danmuku_ll;
		TextView danmuku_content;

		LinearLayout comment_ll;
		TextView comment_content;

		ImageView video_img;
		TextView video_name;
		DrawableTextView video_play_num;
		DrawableTextView video_comment_num;

	}

	/** 好友动态的适配器 */
	class FriendsActionAdapter extends BaseAdapter {
		Context context;
		List<Action> lt;

		public FriendsActionAdapter(Context context, List<Action> lt) {
			super();
			this.context = context;
			this.lt = lt;
			System.out.println("Activity_Zone FriendsActionAdapter lt 的长度为：" + lt.size());
		}

		@Override
		public int getCount() {
			return lt.size();
		}

		@Override
		public Object getItem(int position) {
			return lt.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the row's position in the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("Activity_Zone 进入了getView方法！");
			ViewHolder holder = null;

			// Rows are recycled. A row is inflated and its views cached in a ViewHolder only when
			// convertView is null; otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_friendzone, null);
				holder = new ViewHolder();

				holder.friendface = (ImageView) convertView
						.findViewById(R.id.friend_face);
				holder.friendname = (TextView) convertView
						.findViewById(R.id.friend_name);
				holder.friend_time = (TextView) convertView
						.findViewById(R.id.friend_time);

				holder.danmuku_ll = (LinearLayout) convertView
						.findViewById(R.id.danmuku_ll);
				holder.danmuku_content = (TextView) convertView
						.findViewById(R.id.danmuku_content);

				holder.comment_ll = (LinearLayout) convertView
						.findViewById(R.id.comment_ll);
				holder.comment_content = (TextView) convertView
						.findViewById(R.id.comment_content);

				holder.video_img = (ImageView) convertView
						.findViewById(R.id.channel_Thumbnail);
				holder.video_name = (TextView) convertView
						.findViewById(R.id.channel_Title);
				holder.video_play_num = (DrawableTextView) convertView
						.findViewById(R.id.channel_Watches);
				holder.video_comment_num = (DrawableTextView) convertView
						.findViewById(R.id.channel_Comments);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AsyncImage.getInstance().loadImage(holder.friendface,lt
					.get(position).getUser().getImg());
			
			holder.friendname.setText(lt.get(position).getUser().getName());
			holder.friend_time.setText(lt.get(position).getTime());

			// Both sections are hidden for every row whatever the entry holds. The counts below
			// are shown as plain numbers by appending an empty string.
			holder.danmuku_ll.setVisibility(View.GONE);
			holder.comment_ll.setVisibility(View.GONE);
			
			AsyncImage.getInstance().loadImage(holder.video_img, lt.get(position).getVideo()
					.getImg());
			holder.video_name.setText(lt.get(position).getVideo().getName());
			holder.video_play_num.setText(lt.get(position).getVideo()
					.getPlay_num() + "");
			holder.video_comment_num.setText(lt.get(position).getVideo()
					.getComment_num() + "");

			return convertView;
		}

	}

}
