/*
 * Shows the live channels fetched from the server and opens a pre-play screen for the tapped one.
 * GetLiveVideoThread fetches on a background thread, stores the reply in liveReturn and signals
 * mHandler. On the UI thread, mHandler builds videolist and the filtered videolistOnline, which
 * holds items whose living value is 1. The onlinelive checkbox picks which list backs the
 * ListView, and each new adapter gets a click listener indexing into that same list. Tapping the
 * refresh image spins it and fetches again.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.LiveVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GMYLiveActivity extends Activity implements View.OnClickListener {

	private ListView live_lv;

	ReturnInfo liveReturn;
	ArrayList<LiveVideo> videolist;
	private Context context;
	LiveOnItemClickListener itemListener;
	private CheckBox onlinelive;
	/**
	 * Rebuilt from videolist on each successful fetch; starts empty, so ticking the checkbox
	 * before the first reply shows an empty list.
	 */
	private ArrayList<LiveVideo> videolistOnline = new ArrayList<LiveVideo>();
	

	ImageView live_refreshing_im;
	// 直播的资源成功标志
	final int GETLIVELISTOK = 0;
	final int GETLIVELISTERROR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmyliveactivity);
		findViews();
		new GetLiveVideoThread().start();

	}
  RotateAnimation ra;
	private void findViews() {
		context = this;
		// One full counter-clockwise turn (0 to -360 degrees) around the image's center over 3000
		// ms, played on each refresh tap.
		ra =	new RotateAnimation(0, -360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
		RotateAnimation.RELATIVE_TO_SELF, 0.5f); 
		ra.setDuration(3000); 
		live_lv = (ListView) findViewById(R.id.live_lv);
		itemListener = new LiveOnItemClickListener();
		live_refreshing_im = (ImageView) findViewById(R.id.live_refreshing_im);
		live_refreshing_im.setOnClickListener(this);
		onlinelive = (CheckBox) findViewById(R.id.onlinelive);
		onlinelive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				System.out.println("GMYLiveActivity onlinelive.isChecked() 为："+onlinelive.isChecked());
				//如果选择了显示在线
				if (true == onlinelive.isChecked()) {
					live_lv.setAdapter(new LiveAdapter(GMYLiveActivity.this,videolistOnline));
					live_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							LiveVideo Livevideo = videolistOnline.get(arg2);
							start2(GMYPrePlayLiveActivity.createIntent(GMYLiveActivity.this, Livevideo.getId(), Livevideo), 0);
						}
						
					});
					//如果选择了显示全部
				}else if (!onlinelive.isChecked()) {
					live_lv.setAdapter(new LiveAdapter(GMYLiveActivity.this,videolist));
					live_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							LiveVideo Livevideo = videolist.get(arg2);
							start2(GMYPrePlayLiveActivity.createIntent(GMYLiveActivity.this, Livevideo.getId(), Livevideo), 0);
						}
						
					});
				}
				
			}
			
		});
	}

	/**
	 * Null intents are ignored; every launch here uses request code 0.
	 */
	public final void start2(Intent intent, int requestCode) {
		if (intent != null) {
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 条目监听事件
	 */
	public class LiveOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Resolves the position against videolist, so it matches only an adapter built on
		 * videolist.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			LiveVideo Livevideo = videolist.get(arg2);
			start2(GMYPrePlayLiveActivity.createIntent(GMYLiveActivity.this, Livevideo.getId(), Livevideo), 0);
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView img;
		TextView desc;
		TextView item_live_tv;
		TextView item_live_title;
		TextView item_live_anchor;
		TextView live_time;
	}

	class LiveAdapter extends BaseAdapter {
		Context context;
		ArrayList<LiveVideo> lt;

		public LiveAdapter(Context context, ArrayList<LiveVideo> liveVideo) {
			this.context = context;
			this.lt = liveVideo;
		}

		@Override
		public int getCount() {
			// 列表尚未加载时为空
			return lt == null ? 0 : lt.size();
		}

		@Override
		public Object getItem(int position) {
			return lt.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// convertView is null only when the ListView has no recycled row to reuse; the new row
			// is inflated and its holder attached with setTag.
			if (null == convertView) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.item_live, null);

				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_live_img);

				holder.desc = (TextView) convertView
						.findViewById(R.id.item_live_desc);

				holder.item_live_tv = (TextView) convertView
						.findViewById(R.id.item_live_tv);

				holder.item_live_title = (TextView) convertView
						.findViewById(R.id.item_live_title);
				
				
				holder.live_time = (TextView) convertView
						.findViewById(R.id.live_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AsyncImage.getInstance().loadImage(holder.img,
					lt.get(position).getImg());
			holder.desc.setText(lt.get(position).getDesc());
			// Source and title are written only when they are non-null and non-empty.
			if (null != lt.get(position).getSrc()&&!""
					.equals(lt.get(position).getSrc())) {
				holder.item_live_tv.setText(lt.get(position).getSrc());
			}
			if (null != lt.get(position).getTitle()&&!""
					.equals(lt.get(position).getTitle())) {
				holder.item_live_title.setText(lt.get(position).getTitle());
			}
			return convertView;
		}

	}

	// 刷新
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.live_refreshing_im:
			live_refreshing_im.setAnimation(ra); 
			live_refreshing_im.startAnimation(ra);
			new GetLiveVideoThread().start();
			Toast.makeText(context, "刷新成功", 2000).show();
			break;

		default:
			break;
		}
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
	
	/**
	 * 获取直播频道列表
	 */
	class GetLiveVideoThread extends Thread {
		@Override
		public void run() {
			super.run();
			String uri = HSAPI.GET_LIVE;
			Map<String, String> params = new HashMap<String, String>();
			liveReturn = HttpProvider.getLiveChannelVideos(uri, params);
			// Any other retn sends nothing, so the list stays as it was.
			if (liveReturn.getRetn() == 0) {
				mHandler.sendEmptyMessage(GETLIVELISTOK);
			} else if (-1 == liveReturn.getRetn()) {
				mHandler.sendEmptyMessage(GETLIVELISTERROR);
			}

		}
	}
	
	// 获取直播的数据
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETLIVELISTOK:
				// The reply object is cast to a LiveVideo list; videolistOnline is cleared first
				// so repeated refreshes do not add entries twice.
				videolist = (ArrayList<LiveVideo>) liveReturn.getObject();
				videolistOnline.clear();
				for (int i = 0; i < videolist.size(); i++) {
					System.out.println("GMYLiveActivity 视频的直播属性为："+videolist.get(i).getLiving());
					System.out.println("GMYLiveActivity 进入在线直播条件判断为："+"1"
							.equals(videolist.get(i).getLiving()));
					// Only entries whose living value equals 1 go into the online list.
					if (1==(videolist.get(i).getLiving())) {
						videolistOnline.add(videolist.get(i));
					}
				}
				// Chosen by the current checkbox state, so a refresh keeps the filter the user
				// picked, with the same adapter-listener pairing as the checkbox handler.
				if (true == onlinelive.isChecked()) {
					live_lv.setAdapter(new LiveAdapter(GMYLiveActivity.this,
							videolistOnline));
					live_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							LiveVideo Livevideo = videolistOnline.get(arg2);
							start2(GMYPrePlayLiveActivity.createIntent(GMYLiveActivity.this, Livevideo.getId(), Livevideo), 0);
						}
						
					});
				} else if (!onlinelive.isChecked()) {
					live_lv.setAdapter(new LiveAdapter(GMYLiveActivity.this, videolist));
					live_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							LiveVideo Livevideo = videolist.get(arg2);
							start2(GMYPrePlayLiveActivity.createIntent(GMYLiveActivity.this, Livevideo.getId(), Livevideo), 0);
						}
						
					});
				}
				break;
			case GETLIVELISTERROR:
				// The failure toast appends the server's description from the same reply.
				Toast.makeText(GMYLiveActivity.this, "获取资源失败！失败原因："+liveReturn.getDesc(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

}
