/*
 * Home screen that shows a banner gallery and a list of home video groups, both filled from two
 * background threads that report back through bHandler on the main thread. The banner thread fills
 * bannerList and urls, then message 3 reruns init so the gallery is rebuilt over the filled URL
 * list, and adds one indicator dot per banner. When a gallery selection holds still for one
 * second, the nearby URLs go into url. Message 1 on mHandler then starts one LoadImageTask per
 * URL, and each task fills the static imagesCache and posts message 0 to refresh the gallery.
 * Clicks open the pre-play, channel, sign or search screens, and onResume picks the sign icon from
 * stored preferences.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.HeartSettings;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.adapter.ImageAdapter;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Banner;
import com.talnelin.heartstoneyp.bean.Channel;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.HomeVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.holder.HomeViewHolder;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.Files;
import com.talnelin.heartstoneyp.tools.Net;
import com.talnelin.heartstoneyp.tools.UpdateManager;
import com.talnelin.heartstoneyp.widget.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GMYMainActivity extends Activity implements View.OnClickListener {

	
	private TextView ll_txttitle;
	private ImageView main_sign_iv;
	/**
	 * Spins the refresh icon while the home list reloads; findViews builds it as one 3000 ms turn
	 * about the icon's centre.
	 */
	RotateAnimation ra;

	/**
	 * Static, and replaced on each call to init, so it always refers to the adapter built over the
	 * current urls list.
	 */
	static public ImageAdapter imageAdapter;
	private LinearLayout ll_focus_indicator_container = null;
	private MyGallery images_ga = null;
	private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
	/**
	 * Banner image URLs in the same order as bannerList, so one index serves both lists;
	 * GetBannerThread appends to it from a background thread.
	 */
	List<String> urls = new ArrayList<String>();
	/**
	 * Pending batch of URLs to load: GalleryWhetherStop's thread adds to it and mHandler's case 1
	 * drains and clears it.
	 */
	List<String> url = new ArrayList<String>();
	List<Banner> bannerList = new ArrayList<Banner>();
	/**
	 * Bitmaps keyed by URL, plus the placeholder under "background_non_load"; static, so it is
	 * shared by every instance and is written from AsyncTask background threads.
	 */
	static public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	
	
	/**
	 * Position of the highlighted indicator dot; dots are found by view id because
	 * InitFocusIndicatorContainer gives dot i the id i.
	 */
	private int preSelImgIndex = 0;
	/**
	 * Raw gallery position of the last selection, not reduced modulo the banner count; the delay
	 * thread compares it to tell whether the selection moved.
	 */
	private int num = 0;

	ImageView emptyView;

	ListView absListView;

	private Context context = this;
	
	
	ArrayList<HomeVideo> homeVideosList;
	
	HomeVideoClickListener homeVideoClickListener;
	ChannelItemClickListener channelItemClickListener;
	/**
	 * Written by GetHomeChannelVideosThread before it sends message 0, and read by bHandler when
	 * that message arrives.
	 */
	ReturnInfo homeChannelVideos;
	
	ImageView main_refresh_iv;
	ImageView main_search_iv;
	
	ImageView main_title_iv;


	/**
	 * Built with the no-argument constructor, so its messages run on the looper of the thread that
	 * creates the activity; case 1 starts image loads and case 0 redraws the gallery once a bitmap
	 * is cached.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// AsyncTask.execute is called here on the handler thread; the batch is cleared
					// afterwards so the next settled selection starts from an empty list.
					for (int i = 0; i < url.size(); i++) {
						LoadImageTask task = new LoadImageTask();
						task.execute(url.get(i));
					}
					url.clear();
					break;
				case 0:
					imageAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Result codes: -1 shows a link error toast, 0 means the home list is ready, 3 means the
	 * banners are ready.
	 */
	Handler bHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(GMYMainActivity.this, R.string.linkerror, Toast.LENGTH_LONG).show();
				break;
			case 0:
				// The result object is cast to a list of HomeVideo; a fresh adapter replaces the
				// old one on each reload.
				homeVideosList = (ArrayList<HomeVideo>) homeChannelVideos.getObject();
				absListView.setAdapter(new HomeChannelVideosAdapter(GMYMainActivity.this, homeVideosList));

				// The placeholder image stays visible until the first successful load, and the
				// list stays hidden until then.
				emptyView.setVisibility(View.GONE);
				absListView.setVisibility(View.VISIBLE);
				absListView.setOnItemClickListener(channelItemClickListener);

				break;
			case 3:
				// The first init ran while urls was still empty, so it attached no selection
				// listener; running it again here builds the adapter and the listener over the
				// filled list before the dots are added.
				Files.mkdir(GMYMainActivity.this);
				init();
				ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
				InitFocusIndicatorContainer();
				break;
			}

		};
	};
	
	/**
	 * Adds 0.5 so that a later int cast rounds to the nearest pixel, e.g. 9 dp at density 1.5
	 * gives 13.5 + 0.5 = 14.0.
	 */
	public static float dip2px(Context context ,float dpValue) { 
		float scale = context.getResources().getDisplayMetrics().density; 
	    return dpValue * scale + 0.5f; 
	} 
	/**
	 * Same rounding in reverse, e.g. 30 px at density 2.0 gives 15 + 0.5 = 15.5.
	 */
	public static float px2dip(Context context, float pxValue) { 
	    final float scale = context.getResources().getDisplayMetrics().density; 
	    return pxValue / scale + 0.5f; 
	} 
	
	
	

	


	/**
	 * One 24 by 24 pixel dot per banner URL, all starting with the drawable that the selection
	 * listener uses for dots that are not selected.
	 */
	private void InitFocusIndicatorContainer() {
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = new ImageView(this);

			imageView.setId(i);
			ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
			imageView.setScaleType(mScaleType);
			LinearLayout.LayoutParams mlayout = new LinearLayout.LayoutParams(24, 24);
			imageView.setLayoutParams(mlayout);

			imageView.setPadding(5, 5, 5, 5);
			imageView.setImageResource(R.drawable.ic_focus_select);
			
			ll_focus_indicator_container.addView(imageView);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init runs before either thread starts; both threads report through bHandler, whose
		// messages run on the main thread only after onCreate returns, so the views looked up here
		// exist by then.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmymainactivity);
		init();// 初始化控件
		new GetBannerThread().start();
		findViews();
		new GetHomeChannelVideosThread().start();
	}
	
	 
	 
	public void findViews() {
		// Negative end angle, so the icon turns anticlockwise about its centre.
		ra = new RotateAnimation(0, -360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(3000);
		emptyView = (ImageView) findViewById(R.id.emptyView);
		absListView = (ListView) findViewById(R.id.absListView_id);
		// List hidden and placeholder shown until bHandler receives message 0.
		absListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		homeVideoClickListener = new HomeVideoClickListener();
		channelItemClickListener = new ChannelItemClickListener();
		
		
		main_search_iv  = (ImageView) findViewById(R.id.main_search_iv);
		main_search_iv.setOnClickListener(this);
		
		main_refresh_iv =  (ImageView) findViewById(R.id.main_refresh_iv);
		main_refresh_iv.setOnClickListener(this);
		
		main_title_iv =  (ImageView) findViewById(R.id.main_title_iv);
		main_title_iv.setOnClickListener(this);
		
		
		main_sign_iv = (ImageView) findViewById(R.id.main_sign_iv);
		main_sign_iv.setOnClickListener(this);
		
		ll_txttitle = (TextView) findViewById(R.id.ll_txttitle);
		
		
		// The update check runs only while the application flag is false; setting it true first
		// makes later calls to findViews skip it.
		if(!HSApplication.getInstance().isFirst()){
			HSApplication.getInstance().setFirst(true);
			
			UpdateManager mUpdateManager = new UpdateManager(this);
			mUpdateManager.checkApkVersion();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The gallery may still be null if the layout lookup in init failed, hence the check.
		if (images_ga != null) {
			images_ga.destroy();
		}
	}

	/**
	 * Called from onCreate and again from bHandler case 3; each call stores the placeholder bitmap
	 * and attaches a new ImageAdapter over urls, and it adds the selection listener only if urls
	 * is non-empty at that time.
	 */
	private void init() {

		Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.image_async_empty);

		imagesCache.put("background_non_load", image);

		images_ga = (MyGallery) findViewById(R.id.banner_gallery);

		imageAdapter = new ImageAdapter(urls, this);
		images_ga.setAdapter(imageAdapter);
		images_ga.setFocusable(true);
		
		if (urls.size() != 0) {
			images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int selIndex, long arg3) {
					// The raw position is stored before GalleryWhetherStop starts its one-second
					// check.
					num = selIndex;
					GalleryWhetherStop();
					if (urls.size() != 0) {
						if (urls.size() != 0) {
							// Reduces the raw gallery position to a banner index, e.g. with 3
							// banners position 7 gives index 1.
							selIndex = selIndex % urls.size();
						}
						// 改变滑动图片的图片连接序列
						// 取得上一个序号的连接，并设置为非选中。
						ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
						// Resets the previously highlighted dot before the current dot is marked.
						if (null != preSelImg) {
							preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus_select));
						}

						// 更新当前
						ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
						curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus));
						preSelImgIndex = selIndex;
						
						
						// The dot index also indexes bannerList, because urls was built in
						// bannerList order.
						Banner bannertemp = bannerList.get(preSelImgIndex);
						
						String tempType = bannertemp.getType(); 
						// Only banners of type "0" set the caption, from the name of their first
						// video; other types leave the previous caption.
						if("0".equals(tempType)){
							ChannelVideo channelVideo = bannertemp.getVideos().get(0);
							String text = channelVideo.getName();
							ll_txttitle.setText(text);
						}

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}

		// Click positions are reduced modulo the URL count as well; with no URLs the click is
		// ignored, and type "0" opens the first episode of the first video with request code 0.
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				 Banner bannertemp;
				if (urls != null && urls.size() != 0) {
					bannertemp = bannerList.get(arg2 % urls.size());
				}else{
					return;
				}
				String tempType = bannertemp.getType(); 
				if("0".equals(tempType)){
					ChannelVideo channelVideo = bannertemp.getVideos().get(0);
					VideoEpisode videoEpisode = channelVideo.getEpisodes().get(0);
					GMYMainActivity.this.start(GMYPrePlayActivity.createIntent(GMYMainActivity.this, videoEpisode, channelVideo.getId(), channelVideo), 0);
				}
				
				
			}
		});
	}

	/**
	 * Waits one second on a new thread and acts only if num is unchanged, so scrolling fast past
	 * items loads nothing. It then queues the current URL plus its neighbours, e.g. 3 URLs and num
	 * 4 queue index 1, then 0 for the previous item and 2 for the next.
	 */
	private void GalleryWhetherStop() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					int index = num;

					// 设置睡1000毫秒睡眠
					Thread.sleep(1000);
					if (index == num) {

						url.add(urls.get(num % urls.size()));
						// The previous neighbour is skipped at raw position 0, and the next one at
						// raw position urls.size() - 1.
						if (num != 0 && urls.get((num - 1) % urls.size()) != null) {
							url.add(urls.get((num - 1) % urls.size()));
						}
						if (num != urls.size() - 1 && urls.get((num + 1) % urls.size()) != null) {
							url.add(urls.get((num + 1) % urls.size()));
						}
						Message m = new Message();
						m.what = 1;
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Thread rThread = new Thread(runnable);
		rThread.start();
	}

	/**
	 * Takes the image from the file cache if Files.compare reports it present, otherwise downloads
	 * and saves it; in both cases the decoded bitmap goes into imagesCache and message 0 is
	 * posted, so onPostExecute has nothing left to do.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		Bitmap bitmap = null;

		public LoadImageTask() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				String url = params[0];
				byte[] data = null;
				boolean isExists = Files.compare(url);
				if (!isExists) {
					Net net = new Net();
					data = net.downloadResource(GMYMainActivity.this, url);
					// If the download or decode throws, the catch below prints the error, no
					// refresh message is sent, and null is returned.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					imagesCache.put(url, bitmap);
					Files.saveImage(url, data);
				} else {
					data = Files.readImage(url);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					imagesCache.put(url, bitmap);
				}
				Message m = new Message();
				m.what = 0;
				mHandler.sendMessage(m);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * Binds HomeVideo rows, reusing row views through the HomeViewHolder stored in each view's
	 * tag; only newly inflated rows get the video click listener.
	 */
	class HomeChannelVideosAdapter extends BaseAdapter {
		Context context;
		ArrayList<HomeVideo> lt;

		public HomeChannelVideosAdapter(Context context, ArrayList<HomeVideo> lt) {
			this.context = context;
			this.lt = lt;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			HomeViewHolder holder = null;
			if (convertView != null) {
				holder = (HomeViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_mainview, parent, false);
				holder = new HomeViewHolder(convertView);
				holder.setOnClickEvent(homeVideoClickListener);
				convertView.setTag(holder);
			}
			holder.setData(lt.get(position));
			holder.asyncImage();
			return convertView;
		}

	}

	class HomeVideoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The clicked view's tag is expected to be a ChannelVideo; views without a tag are
			// ignored, and otherwise the first episode opens.
			if (v.getTag() != null) {
				ChannelVideo channelVideo = (ChannelVideo) v.getTag();
				VideoEpisode videoEpisode = channelVideo.getEpisodes().get(0);
				GMYMainActivity.this.start(GMYPrePlayActivity.createIntent(GMYMainActivity.this, videoEpisode, channelVideo.getId(), channelVideo), 0);
			}
		}
	}
	

	class ChannelItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Opens the channel screen for the clicked group and passes its name and channel list
			// as extras.
			Intent intent = new Intent(GMYMainActivity.this, GMYNEWChannelActivity.class);
			ArrayList<Channel> channels = homeVideosList.get(arg2).getChannels();
			String name = homeVideosList.get(arg2).getName();
			intent.putExtra("title_str", name);
			intent.putExtra("channels", channels);
			GMYMainActivity.this.startActivity(intent);
		}
	}
	
	
	
	/**
	 * 获取主页的频道视频信息线程
	 *
	 */
	class GetHomeChannelVideosThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Also started again by the refresh button; each run overwrites homeChannelVideos, and
			// return codes other than 0 and -1 send no message, so the screen stays as it was.
			String uri = HSAPI.GET_START;
			
			homeChannelVideos = HttpProvider.getHomeChannelVideos(uri);
			if (homeChannelVideos.getRetn() == 0) {
				bHandler.sendEmptyMessage(0);
			} else if (-1 == homeChannelVideos.getRetn()) {
				bHandler.sendEmptyMessage(-1);
			}
		}
	}
	
	

	/**
	 * 获取轮播图线程
	 *
	 */
	class GetBannerThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Banner URLs are appended to urls, and message 3 is sent only when the return code is
			// 0 and the list is non-null.
			String uri = HSAPI.GET_BANNER;
			ReturnInfo getBannerReturn = HttpProvider.getBanner(uri);
			int retn = getBannerReturn.getRetn();
			if (retn == 0) {
				bannerList = (List<Banner>) getBannerReturn.getObject();
				if (bannerList != null) {
					for (int i = 0; i < bannerList.size(); i++) {
						urls.add(bannerList.get(i).getImgUrl());
					}
					bHandler.sendEmptyMessage(3);
				}
			}

		}
	}

	 /**
     * Starts an activity for a result with the slide transition.
     *
     * @param intent
     * @param requestCode
     */
    public final void start(final Intent intent, final int requestCode) {
        // A null intent is ignored; otherwise the result request is started and the slide
        // transition replaces the default animation.
        if (intent != null) {
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.pop_right_out, R.anim.push_left_in);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_refresh_iv:
			
			// The icon spins while a new home list request runs on its own thread.
			main_refresh_iv.setAnimation(ra);			
			main_refresh_iv.startAnimation(ra);
			
			new GetHomeChannelVideosThread().start();
			break;
			
		case R.id.main_sign_iv:
			Intent intent_sign = new Intent(GMYMainActivity.this, TJLSignActivity.class);
			GMYMainActivity.this.startActivity(intent_sign);
			break;
		case R.id.main_search_iv:
			Intent intent = new Intent(this, GMYSearchActivity.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}
                                                                                                                                                                 
	}
    
    
    
    

	public void onResume() {
		super.onResume();

		// Login state and sign data come from stored preferences; the sign data is JSON stored
		// under a key equal to the saved user name.
		boolean isLogin = HeartSettings.getPref(context, "isLogin", false);

		boolean isSign = false;
		try {
			String signName = HeartSettings.getPref(context, "userName", "");

			String signStr = HeartSettings.getPref(context, signName, "");
			
			// Strings of one character or less are not parsed, so isSign stays false.
			if (signStr != null && signStr.length() > 1) {
				isSign = new JSONObject(signStr).getBoolean("签到");
			}

			System.err.println("GMYMainActivity.onResume() isSign =" + isSign + " , isSign:" + isSign);
			// The signed icon needs both a true flag in the JSON and a logged-in user.
			if (isSign && isLogin) {
				main_sign_iv.setImageResource(R.drawable.sign_img1);
			} else {
				main_sign_iv.setImageResource(R.drawable.sign_img);
			}
		} catch (Exception e) {

			// If parsing throws, isSign is whatever was set before the failure, false if the parse
			// itself failed, and the same icon choice is made.
			if (isSign && isLogin) {
				main_sign_iv.setImageResource(R.drawable.sign_img1);
			} else {
				main_sign_iv.setImageResource(R.drawable.sign_img);
			}

			e.printStackTrace();
		}

		// Paired with MobclickAgent.onPause in onPause so the analytics library can time the
		// visit.
		MobclickAgent.onResume(this);

	}
	
	    @Override
	    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
