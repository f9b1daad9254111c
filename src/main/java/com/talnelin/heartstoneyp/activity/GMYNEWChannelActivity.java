/*
 * Shows up to five channel tabs over a ViewPager, and each page lists videos fetched one page at a
 * time from the server. Each request runs on a new GetChannelsThread, which calls
 * HttpProvider.getChannel and posts the ReturnInfo to mHandler with a message code picked by tab
 * number and by success. mHandler appends the rows to that tab's list, rebuilds its adapter,
 * advances its page counter and clears its loading flag. Tab 1 loads in onCreate, tabs 2 to 5 load
 * the first time they are selected, and later pages load when a list is scrolled to its last row.
 * The fifth tab opens a popup grid of the remaining channels, and picking one restarts tab 5 on
 * that channel.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.Channel;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.FullVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.widget.DrawableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * GMY 频道
 */
public class GMYNEWChannelActivity extends Activity implements View.OnClickListener{
	/**
	 * The five page views inflated in InitViewPager, in the same order as the channels and the tab
	 * labels.
	 */
	private View View1, View2, View3, View4,View5;
	/**
	 * Indicator image that slides under the selected tab label.
	 */
	private ImageView cursor;
	private TextView t1, t2, t3, t4,t5;
	/**
	 * Index of the page selected last; onPageSelected uses it as the start of the cursor animation
	 * before overwriting it.
	 */
	private int currIndex = 0;
	/**
	 * Width in pixels of the drawable a, measured once in InitImageView and used in the cursor
	 * spacing.
	 */
	private int bmpW;
	private int offset = 0;
	private TextView title_id_name;

	/**
	 * Channels passed in the "channels" extra. Indexes 0 to 3 feed tabs 1 to 4, and index 4 onward
	 * fills the grid of the fifth tab.
	 */
	ArrayList<Channel> channels;
	private List<View> listViews;
	private ViewPager mPager;
	Context mContext;
	private ProgressDialog dialog;
	/**
	 * Overwritten with the payload of every message mHandler handles, so it only ever holds the
	 * latest response.
	 */
	private ReturnInfo listReturn;
	ListView item1_ListView, item2_ListView, item3_ListView, item4_ListView ,item5_ListView;
	ImageView item1_emptyView, item2_emptyView, item3_emptyView, item4_emptyView ,item5_emptyView;
	/**
	 * Message codes come in pairs, one per tab: the odd code is success and the even code is
	 * failure. GetChannelsThread picks the pair from its viewPageNum.
	 */
	static final int GET1OK= 1;
	static final int GET1ERROR= 2;

	static final int GET2OK= 3;
	static final int GET2ERROR= 4;

	static final int GET3OK= 5;
	static final int GET3ERROR= 6;

	static final int GET4OK= 7;
	static final int GET4ERROR= 8;

	static final int GET5OK= 9;
	static final int GET5ERROR= 10;

	/**
	 * Names of channels from index 4 onward, shown in the popup grid and refilled each time the
	 * popup is built.
	 */
	ArrayList<String> ltGrid = new ArrayList<>();
	/**
	 * Rows collected so far for each tab. The adapters hold these same lists, and the click
	 * listeners read them at click time.
	 */
	ArrayList<FullVideo> listFullVideo1 = new ArrayList<FullVideo>();
	ArrayList<FullVideo> listFullVideo2 = new ArrayList<FullVideo>();
	ArrayList<FullVideo> listFullVideo3 = new ArrayList<FullVideo>();
	ArrayList<FullVideo> listFullVideo4 = new ArrayList<FullVideo>();
	ArrayList<FullVideo> listFullVideo5 = new ArrayList<FullVideo>();
	private String channelId;
	private PopupWindow popupWindow;
	ImageView newchannel_back_im;
	ImageView newchannel_search_im;
	int x,y;
	private GridView channel_more_channel_gv;
	/**
	 * Channel id queried by tab 5. It starts as the fifth channel only when at least five were
	 * passed in, and a pick in the popup grid replaces it.
	 */
	private String channel5Id;

	/**
	 * Next page number to request for each tab. It starts at 1 and goes up after every successful
	 * response, including an empty one.
	 */
	private int page1_no = 1;
	private int page2_no = 1;
	private int page3_no = 1;
	private int page4_no = 1;
	private int page5_no = 1;

	/**
	 * A loading flag blocks a second scroll-triggered request while one is running. A finish flag
	 * stops paging once an empty page has arrived. Tab 1's first load starts in onCreate.
	 */
	private boolean loading_flag1 = true;
	private boolean finish_flag1 = false;

	private boolean loading_flag2 = false;
	private boolean finish_flag2 = false;

	private boolean loading_flag3 = false;
	private boolean finish_flag3 = false;

	private boolean loading_flag4 = false;
	private boolean finish_flag4 = false;

	private boolean loading_flag5 = false;
	private boolean finish_flag5 = false;

	/**
	 * Replaced in findViews by the "title_str" extra.
	 */
	private String head_text_str = "全部";
	/**
	 * Setup order matters: findViews reads the channels and creates the dialog that the later
	 * steps use, and InitViewPager must create the list views before the first response reaches
	 * mHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmynewchannelactivity);
		findViews();
		InitImageView();
		InitTextView();
		InitViewPager();
		// The dialog is dismissed by mHandler when the response arrives.
		dialog.show();
		// Tab 1 requests its first page here. Its loading flag is already true, so the scroll
		// listener does not start a second request at the same time.
		new GetChannelsThread(channels.get(0).getId(),page1_no,1).start();
	}
	/**
	 * Reads the intent extras, sets the title, builds the shared progress dialog and wires the
	 * back and search buttons to onClick.
	 */
	private void findViews(){
		Intent intent  = getIntent();
		channels  = (ArrayList<Channel>) intent.getSerializableExtra("channels");
		head_text_str =   intent.getStringExtra("title_str");
		title_id_name = (TextView)findViewById(R.id.title_id);
		title_id_name.setText(head_text_str);
		channelId = intent.getStringExtra("channelId");
		// With fewer than five channels, channel5Id stays unset until a grid pick assigns it.
		if(channels!=null&&channels.size()>=5){
			channel5Id = channels.get(4).getId();
		}
		mContext = this;
		dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示");
		dialog.setMessage("数据加载中...");
		dialog.setIndeterminate(false); // none-indeterminate mode
		// Because the user can cancel the dialog, every dismiss in mHandler first checks
		// isShowing.
		dialog.setCancelable(true);
		newchannel_back_im = (ImageView) findViewById(R.id.newchannel_back_im);
		newchannel_back_im.setOnClickListener(this);
		newchannel_search_im = (ImageView) findViewById(R.id.newchannel_search_im);
		newchannel_search_im.setOnClickListener(this);
	}
	/**
	 * Works out the cursor's left margin from the screen width and bitmap width, then shifts the
	 * cursor image by that amount.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.newchannel_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor bitmap inside one fifth of the screen width, one per tab. For example,
		// a 1080 px screen and a 200 px bitmap give (216 - 200) / 2 = 8.
		offset = (screenW / 5 - bmpW) / 2;
		// The translation puts the cursor under the first tab before any animation runs.
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	/**
	 * Labels up to four tabs with channel names and shows a label only when its channel exists.
	 * The fifth label appears only when there are more than four channels.
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.newchannel_text1);
		if(channels!=null&&channels.size()>0){
			t1.setText(channels.get(0).getName());
			t1.setVisibility(View.VISIBLE);
		}
		t2 = (TextView) findViewById(R.id.newchannel_text2);
		if(channels!=null&&channels.size()>1){
			t2.setText(channels.get(1).getName());
			t2.setVisibility(View.VISIBLE);
		}
		t3 = (TextView) findViewById(R.id.newchannel_text3);
		if(channels!=null&&channels.size()>2){
			t3.setText(channels.get(2).getName());
			t3.setVisibility(View.VISIBLE);
		}
		t4 = (TextView) findViewById(R.id.newchannel_text4);
		if(channels!=null&&channels.size()>3){
			t4.setText(channels.get(3).getName());
			t4.setVisibility(View.VISIBLE);
		}
		// The fifth label carries no channel name; tapping it opens the grid of further channels.
		t5 = (TextView) findViewById(R.id.newchannel_more);
		if(channels!=null&&channels.size()>4){
			t5.setVisibility(View.VISIBLE);
		}

		// Each label gets a listener holding its page index, 0 to 4, which MyOnClickListener
		// passes to the pager.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		t5.setOnClickListener(new MyOnClickListener(4));
	}
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// Inflates the five pages, finds each page's list and empty view, installs the paging
		// scroll listeners and attaches the pages to the pager.
		mPager = (ViewPager) findViewById(R.id.newchannel_vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		View1 = mInflater.inflate(R.layout.item_view1, null);
		View2 = mInflater.inflate(R.layout.item_view2, null);
		View3 = mInflater.inflate(R.layout.item_view3, null);
		View4 = mInflater.inflate(R.layout.item_view4, null);
		View5 = mInflater.inflate(R.layout.item_view5, null);

		item1_ListView = (ListView) View1.findViewById(R.id.item1_ListView);

		item2_ListView = (ListView) View2.findViewById(R.id.item2_ListView);

		item3_ListView = (ListView) View3.findViewById(R.id.item3_ListView);

		item4_ListView = (ListView) View4.findViewById(R.id.item4_ListView);

		item5_ListView = (ListView) View5.findViewById(R.id.item5_ListView);

		// Each scroll listener asks for the next page once the last row is on screen, provided no
		// request for that tab is running and no empty page has ended it.
		item1_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is visible when first plus visible count equals the total. For
				// example, 10 rows, first visible 4 and 6 visible gives 10. An empty list also
				// matches, because 0 + 0 == 0.
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					// loading_flag1 starts set for onCreate's first load, so page 1 is requested here
					// only as a retry after that load failed and the list is still empty.
					if(!loading_flag1&&!finish_flag1&&(page1_no!=1||listFullVideo1.isEmpty())){
						loading_flag1 = true;
						dialog.show();
						new GetChannelsThread(channels.get(0).getId(), page1_no,1).start();
					}
				}

			}
		});

		item2_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					// Requiring page2_no != 1 leaves the first page to onPageSelected, so
					// scrolling only asks for page 2 and after. The same holds for tabs 3 to 5.
					if(!loading_flag2&&!finish_flag2&&page2_no!=1){
						loading_flag2 = true;
						dialog.show();
						new GetChannelsThread(channels.get(1).getId(), page2_no,2).start();
					}
				}
			}
		});

		item3_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					if(!loading_flag3&&!finish_flag3&&page3_no!=1){
						loading_flag3 = true;
						dialog.show();
						new GetChannelsThread(channels.get(2).getId(), page3_no,3).start();
					}
				}
			}
		});

		item4_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					if(!loading_flag4&&!finish_flag4&&page4_no!=1){
						loading_flag4 = true;
						dialog.show();
						new GetChannelsThread(channels.get(3).getId(), page4_no,4).start();
					}
				}
			}
		});

		item5_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					if(!loading_flag5&&!finish_flag5&&page5_no!=1){
						loading_flag5 = true;
						dialog.show();
						// Uses channel5Id rather than a fixed list index, so later pages follow
						// whichever channel was picked in the grid.
						new GetChannelsThread(channel5Id, page5_no,5).start();
					}
				}
			}
		});
		
		// Each empty view stays visible until a response with rows arrives for its tab.
		item1_emptyView = (ImageView) View1.findViewById(R.id.item1_emptyView);
		item2_emptyView = (ImageView) View2.findViewById(R.id.item2_emptyView);
		item3_emptyView = (ImageView) View3.findViewById(R.id.item3_emptyView);
		item4_emptyView = (ImageView) View4.findViewById(R.id.item4_emptyView);
		item5_emptyView = (ImageView) View5.findViewById(R.id.item5_emptyView);

		listViews.add(View1);
		listViews.add(View2);
		listViews.add(View3);
		listViews.add(View4);
		listViews.add(View5);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		// Page changes drive the label colours, the cursor animation and the first load of tabs 2
		// to 5.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	  /**
	   * Created while the activity is constructed on the main thread, so handleMessage runs there
	   * and can touch views. The worker threads reach the UI only through this handler.
	   */
	  Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listReturn = (ReturnInfo) msg.obj;
			ArrayList<FullVideo> tempsearchVideos1;
			ArrayList<FullVideo> tempsearchVideos2;
			ArrayList<FullVideo> tempsearchVideos3;
			ArrayList<FullVideo> tempsearchVideos4;
			ArrayList<FullVideo> tempsearchVideos5;
			switch (msg.what){
				case GET1OK:
					// One dialog is shared by all tabs, so any response closes it.
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// Clearing the flag lets the scroll listener ask for the next page.
					loading_flag1 = false;
					// The counter advances even when the page comes back empty. The finish flag
					// set below then stops further requests.
					page1_no++;
					// The message carries its own result, which handleMessage copies into the
					// listReturn field before any case reads it.
					tempsearchVideos1 = (ArrayList<FullVideo>)listReturn.getObject();
					if(tempsearchVideos1!=null&&tempsearchVideos1.size()!=0){
						// New rows are appended, then a fresh adapter over the whole list replaces
						// the old one.
						listFullVideo1.addAll(tempsearchVideos1);
						item1_ListView.setAdapter(new FullVideoAdapter(listFullVideo1, mContext));
						// Scrolls to the first newly added row. For example, 20 rows before and 10
						// new gives a size of 30, and 30 - 10 = 20 selects the first new row.
						item1_ListView.setSelection(listFullVideo1.size() - tempsearchVideos1.size());
						item1_emptyView.setVisibility(View.GONE);
						// The listener is installed again on each success. It looks rows up in
						// listFullVideo1 when tapped, so positions match even after more pages are
						// appended.
						item1_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								FullVideo fullVideo = listFullVideo1.get(position);
								// GMYPrePlayActivity.createIntent takes a ChannelVideo, so the
								// tapped FullVideo's fields are copied into one field by field.
								ChannelVideo channelVideo = new ChannelVideo();
								channelVideo.setId(fullVideo.getId());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setCategory_id(fullVideo.getCategory_id());
								channelVideo.setCategory_name(fullVideo.getCategory_name());
								channelVideo.setEpisodes(fullVideo.getEpisodes());
								channelVideo.setChannel_Id(fullVideo.getChannel_id());
								channelVideo.setChannel_name(fullVideo.getChannel_name());
								channelVideo.setCollect_num(fullVideo.getCollect_num());
								channelVideo.setComment_num(fullVideo.getComment_num());
								channelVideo.setCreate_time(fullVideo.getCreate_time());
								channelVideo.setCreator(fullVideo.getCreator());
								channelVideo.setDesc(fullVideo.getDesc());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setImg(fullVideo.getImg());
								channelVideo.setPlay_num(fullVideo.getPlay_num());
								channelVideo.setTags(fullVideo.getTags());

								// The first episode, index 0, is handed over as the one to open.
								VideoEpisode episode = channelVideo.getEpisodes().get(0);
								// Request code 0 goes to startActivityForResult through start2,
								// which ignores a null intent.
								start2(GMYPrePlayActivity.createIntent(GMYNEWChannelActivity.this, episode, channelVideo.getId(), channelVideo), 0);
							}
						});
					}else{
						// A null or empty page marks the tab finished, and its scroll listener
						// then sends nothing more.
						finish_flag1 = true;
					}
					break;
				case GET1ERROR:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// On failure the page counter is not advanced, so the next bottom scroll asks
					// for the same page again. The finish flag is left unchanged.
					loading_flag1 = false;
					// The toast appends the description the server returned for the failure.
					Toast.makeText(mContext, "获取数据失败！失败原因" + listReturn.getDesc(), Toast.LENGTH_LONG).show();
					break;
				// Tabs 2 to 5 repeat tab 1's handling, each with its own list, list view, empty
				// view, counter and flags.
				case GET2OK:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag2 = false;
					page2_no++;
					tempsearchVideos2 = (ArrayList<FullVideo>)listReturn.getObject();
					if(tempsearchVideos2!=null&&tempsearchVideos2.size()!=0){
						listFullVideo2.addAll(tempsearchVideos2);
						item2_ListView.setAdapter(new FullVideoAdapter(listFullVideo2, mContext));
						item2_ListView.setSelection(listFullVideo2.size() - tempsearchVideos2.size());
						item2_emptyView.setVisibility(View.GONE);
						item2_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								FullVideo fullVideo = listFullVideo2.get(position);
								ChannelVideo channelVideo = new ChannelVideo();
								channelVideo.setId(fullVideo.getId());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setCategory_id(fullVideo.getCategory_id());
								channelVideo.setCategory_name(fullVideo.getCategory_name());
								channelVideo.setEpisodes(fullVideo.getEpisodes());
								channelVideo.setChannel_Id(fullVideo.getChannel_id());
								channelVideo.setChannel_name(fullVideo.getChannel_name());
								channelVideo.setCollect_num(fullVideo.getCollect_num());
								channelVideo.setComment_num(fullVideo.getComment_num());
								channelVideo.setCreate_time(fullVideo.getCreate_time());
								channelVideo.setCreator(fullVideo.getCreator());
								channelVideo.setDesc(fullVideo.getDesc());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setImg(fullVideo.getImg());
								channelVideo.setPlay_num(fullVideo.getPlay_num());
								channelVideo.setTags(fullVideo.getTags());
								VideoEpisode episode = channelVideo.getEpisodes().get(0);
								start2(GMYPrePlayActivity.createIntent(GMYNEWChannelActivity.this, episode, channelVideo.getId(), channelVideo), 0);
							}
						});
					}else{
						finish_flag2 = true;
					}
					break;
				case GET2ERROR:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag2 = false;
					Toast.makeText(mContext, "获取数据失败！失败原因" + listReturn.getDesc(), Toast.LENGTH_LONG).show();
					break;
				case GET3OK:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag3 = false;
					page3_no++;
					tempsearchVideos3 = (ArrayList<FullVideo>)listReturn.getObject();
					if(tempsearchVideos3!=null&&tempsearchVideos3.size()!=0){
						listFullVideo3.addAll(tempsearchVideos3);
						item3_ListView.setAdapter(new FullVideoAdapter(listFullVideo3, mContext));
						item3_ListView.setSelection(listFullVideo3.size() - tempsearchVideos3.size());
						item3_emptyView.setVisibility(View.GONE);
						item3_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								FullVideo fullVideo = listFullVideo3.get(position);
								ChannelVideo channelVideo = new ChannelVideo();
								channelVideo.setId(fullVideo.getId());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setCategory_id(fullVideo.getCategory_id());
								channelVideo.setCategory_name(fullVideo.getCategory_name());
								channelVideo.setEpisodes(fullVideo.getEpisodes());
								channelVideo.setChannel_Id(fullVideo.getChannel_id());
								channelVideo.setChannel_name(fullVideo.getChannel_name());
								channelVideo.setCollect_num(fullVideo.getCollect_num());
								channelVideo.setComment_num(fullVideo.getComment_num());
								channelVideo.setCreate_time(fullVideo.getCreate_time());
								channelVideo.setCreator(fullVideo.getCreator());
								channelVideo.setDesc(fullVideo.getDesc());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setImg(fullVideo.getImg());
								channelVideo.setPlay_num(fullVideo.getPlay_num());
								channelVideo.setTags(fullVideo.getTags());
								VideoEpisode episode = channelVideo.getEpisodes().get(0);
								start2(GMYPrePlayActivity.createIntent(GMYNEWChannelActivity.this, episode, channelVideo.getId(), channelVideo), 0);
							}
						});
					}else{
						finish_flag3 = true;
					}
					break;
				case GET3ERROR:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag3 = false;
					Toast.makeText(mContext, "获取数据失败！失败原因" + listReturn.getDesc(), Toast.LENGTH_LONG).show();
					break;
				case GET4OK:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag4 = false;
					page4_no++;
					tempsearchVideos4 = (ArrayList<FullVideo>)listReturn.getObject();
					if(tempsearchVideos4!=null&&tempsearchVideos4.size()!=0){
						listFullVideo4.addAll(tempsearchVideos4);
						item4_ListView.setAdapter(new FullVideoAdapter(listFullVideo4, mContext));
						item4_ListView.setSelection(listFullVideo4.size() - tempsearchVideos4.size());
						item4_emptyView.setVisibility(View.GONE);
						item4_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								FullVideo fullVideo = listFullVideo4.get(position);
								ChannelVideo channelVideo = new ChannelVideo();
								channelVideo.setId(fullVideo.getId());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setCategory_id(fullVideo.getCategory_id());
								channelVideo.setCategory_name(fullVideo.getCategory_name());
								channelVideo.setEpisodes(fullVideo.getEpisodes());
								channelVideo.setChannel_Id(fullVideo.getChannel_id());
								channelVideo.setChannel_name(fullVideo.getChannel_name());
								channelVideo.setCollect_num(fullVideo.getCollect_num());
								channelVideo.setComment_num(fullVideo.getComment_num());
								channelVideo.setCreate_time(fullVideo.getCreate_time());
								channelVideo.setCreator(fullVideo.getCreator());
								channelVideo.setDesc(fullVideo.getDesc());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setImg(fullVideo.getImg());
								channelVideo.setPlay_num(fullVideo.getPlay_num());
								channelVideo.setTags(fullVideo.getTags());
								VideoEpisode episode = channelVideo.getEpisodes().get(0);
								start2(GMYPrePlayActivity.createIntent(GMYNEWChannelActivity.this, episode, channelVideo.getId(), channelVideo), 0);
							}
						});
					}else{
						finish_flag4 = true;
					}
					break;
				case GET4ERROR:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag4 = false;
					Toast.makeText(mContext, "获取数据失败！失败原因" + listReturn.getDesc(), Toast.LENGTH_LONG).show();
					break;
				case GET5OK:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag5 = false;
					page5_no++;
					tempsearchVideos5 = (ArrayList<FullVideo>)listReturn.getObject();
					if(tempsearchVideos5!=null&&tempsearchVideos5.size()!=0){
						listFullVideo5.addAll(tempsearchVideos5);
						item5_ListView.setAdapter(new FullVideoAdapter(listFullVideo5, mContext));
						item5_ListView.setSelection(listFullVideo5.size() - tempsearchVideos5.size());
						item5_emptyView.setVisibility(View.GONE);
						item5_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								FullVideo fullVideo = listFullVideo5.get(position);
								ChannelVideo channelVideo = new ChannelVideo();
								channelVideo.setId(fullVideo.getId());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setCategory_id(fullVideo.getCategory_id());
								channelVideo.setCategory_name(fullVideo.getCategory_name());
								channelVideo.setEpisodes(fullVideo.getEpisodes());
								channelVideo.setChannel_Id(fullVideo.getChannel_id());
								channelVideo.setChannel_name(fullVideo.getChannel_name());
								channelVideo.setCollect_num(fullVideo.getCollect_num());
								channelVideo.setComment_num(fullVideo.getComment_num());
								channelVideo.setCreate_time(fullVideo.getCreate_time());
								channelVideo.setCreator(fullVideo.getCreator());
								channelVideo.setDesc(fullVideo.getDesc());
								channelVideo.setName(fullVideo.getName());
								channelVideo.setImg(fullVideo.getImg());
								channelVideo.setPlay_num(fullVideo.getPlay_num());
								channelVideo.setTags(fullVideo.getTags());
								VideoEpisode episode = channelVideo.getEpisodes().get(0);
								start2(GMYPrePlayActivity.createIntent(GMYNEWChannelActivity.this, episode, channelVideo.getId(), channelVideo), 0);
							}
						});
					}else{
						finish_flag5 = true;
					}
					break;
				case GET5ERROR:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					loading_flag5 = false;
					Toast.makeText(mContext, "获取数据失败！失败原因" + listReturn.getDesc(), Toast.LENGTH_LONG).show();
					break;
			}

		}

	};
	// 弹出popwindow
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	/**
	 * Created in MyOnClickListener to run the delayed auto-dismiss of the popup.
	 */
	Handler handler;
	// 创建popwindow
	@SuppressWarnings("deprecation")
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_grid, null, false);
		x = getWindowManager().getDefaultDisplay().getWidth();
		y = getWindowManager().getDefaultDisplay().getHeight();
		popupWindow = new PopupWindow(popupWindow_view, x, 800, true);

		channel_more_channel_gv = (GridView) popupWindow_view.findViewById(R.id.channel_more_channel_gv);
		// Cleared before refilling, so building the popup again does not repeat names.
		ltGrid.clear();

		if(channels!=null&&channels.size()>4){
			// Grid position p shows channel p + 4. For example, 7 channels give 3 grid names, and
			// position 1 is channel index 5.
			for(int i =4;i<channels.size();i++){
				ltGrid.add(channels.get(i).getName());
			}
		}
		channel_more_channel_gv.setAdapter(new GrideViewAdapter(GMYNEWChannelActivity.this, ltGrid));

		channel_more_channel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				// Uses the same p + 4 mapping as the loop above to get the picked channel.
				channel5Id = channels.get(position+4).getId();
				// Tab 5 restarts on the new channel: page 1, no rows, an empty adapter so the old
				// rows disappear, and paging allowed again.
				page5_no = 1;
				listFullVideo5.clear();
				item5_ListView.setAdapter(new FullVideoAdapter(listFullVideo5, mContext));
				finish_flag5 = false;
				dialog.show();
				new GetChannelsThread(channel5Id, page5_no,5).start();
			}
		});
		// A touch on the popup content dismisses it and drops the reference, so the next tap on
		// the fifth label builds a new popup. Returning false leaves the touch unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Grid adapter over channel names. getView inflates a new cell on every call and does not
	 * reuse convertView.
	 */
	class GrideViewAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> lt;
		public GrideViewAdapter(Context context,ArrayList<String> lt) {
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
			View view = LayoutInflater.from(context).inflate(R.layout.item_gride_more_channel, null);
			TextView tv = (TextView)view.findViewById(R.id.item_gride_channel_tv);
			tv.setText(lt.get(position));
			return view;
		}
	}
	/**
	 * One thread per request. It fetches one page for one channel and reports to mHandler under
	 * the message code of its tab.
	 */
	class GetChannelsThread extends  Thread{
		String channelid;
		int pageno;
		int viewPageNum;
		private GetChannelsThread(String channelid,int pageno,int viewPageNum){
			this.channelid = channelid;
			this.pageno = pageno;
			this.viewPageNum = viewPageNum;
		}
		@Override
		public  void run(){
			super.run();
			// The request sends channel_id and the page number as a decimal string, with
			// HSAPI.GET_CHANNEL as the address.
			String uri =HSAPI.GET_CHANNEL;
			String page_no = String.valueOf(pageno);
			Map<String,String> params = new HashMap<String,String>();
			params.put("channel_id", channelid);
			params.put("page_no",page_no);
			// Blocking network call, run off the main thread. This local listReturn hides the
			// field of the same name; the field is set only in mHandler.
			ReturnInfo listReturn  = HttpProvider.getChannel(uri,params);
			// A return code of 0 counts as success and any other code as failure.
			if(listReturn.getRetn()==0) {
				// A viewPageNum outside 1 to 5 posts no message.
				switch (viewPageNum){
					case 1:
						mHandler.obtainMessage(GET1OK, listReturn).sendToTarget();
						break;
					case 2:
						mHandler.obtainMessage(GET2OK, listReturn).sendToTarget();
						break;
					case 3:
						mHandler.obtainMessage(GET3OK, listReturn).sendToTarget();
						break;
					case 4:
						mHandler.obtainMessage(GET4OK, listReturn).sendToTarget();
						break;
					case 5:
						mHandler.obtainMessage(GET5OK, listReturn).sendToTarget();
						break;
				}
			}else {
				switch (viewPageNum){
					case 1:
						mHandler.obtainMessage(GET1ERROR, listReturn).sendToTarget();
						break;
					case 2:
						mHandler.obtainMessage(GET2ERROR, listReturn).sendToTarget();
						break;
					case 3:
						mHandler.obtainMessage(GET3ERROR, listReturn).sendToTarget();
						break;
					case 4:
						mHandler.obtainMessage(GET4ERROR, listReturn).sendToTarget();
						break;
					case 5:
						mHandler.obtainMessage(GET5ERROR, listReturn).sendToTarget();
						break;
				}
			}
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.newchannel_back_im:
				finish();
				break;
			case R.id.newchannel_search_im:
				Intent i = new Intent(mContext,GMYSearchActivity.class);
				mContext.startActivity(i);
				break;
		}
	}
	/**
	 * FullVideo 列表适配器
	 */
	class FullVideoAdapter extends BaseAdapter {
		ArrayList<FullVideo> lt;
		Context context;
		private FullVideoAdapter(ArrayList<FullVideo> lt,Context context) {
			this.lt =lt;
			this.context = context;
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
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// A row layout is inflated only when there is no recycled view. Its child views are
			// cached in a ViewHolder stored as the tag, so reuse skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_channelview,null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.channel_Thumbnail);
				holder.title = (TextView) convertView.findViewById(R.id.channel_Title);
				holder.playNum = (DrawableTextView) convertView.findViewById(R.id.channel_Watches);
				holder.commentNum = (DrawableTextView) convertView.findViewById(R.id.channel_Comments);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The AsyncImage instance is asked to load the row's img address into the thumbnail
			// view.
			AsyncImage.getInstance().loadImage(holder.img,lt.get(position).getImg());
			holder.title.setText(lt.get(position).getName());
			// Appending "" turns each count into its string form before it is set as text.
			holder.playNum.setText(lt.get(position).getPlay_num()+"");
			holder.commentNum.setText(lt.get(position).getComment_num()+"");
			return convertView;
		}

	}

	/**
	 * Caches the four child views of one row layout.
	 */
	class ViewHolder {
		ImageView img;
		TextView title;
		DrawableTextView playNum;
		DrawableTextView commentNum;
	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * The view is removed from the pager but stays in mListViews, so a page scrolled out of
		 * range keeps its list and returns as the same view.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The page view is added at child index 0 and returned as the key for its position.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returns null, so the adapter keeps no state of its own across restores.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index, 0 to 4, this label switches to.
		 */
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		/**
		 * Moves the pager to the tab, which runs onPageSelected and any first load. The fifth
		 * label also opens the channel grid below it.
		 */
		@Override
		public void onClick(View v) {

			mPager.setCurrentItem(index,true);
			if(4 == index){
				// If a popup object already exists, it is dismissed and then shown again below.
				getPopupWindow();
				LayoutInflater.from(mContext);
				View mainView = findViewById(R.id.newchannel_more);
				int[] loc = new int[2];
				mainView.getLocationOnScreen(loc);
				// Drops the popup 10 px below the fifth label.
				popupWindow.showAsDropDown(mainView, 0, 10);
				handler = new Handler();
				// The TimerTask is used only as a Runnable posted to a main-thread Handler. After
				// 8000 ms it closes a popup still on screen and clears the reference, so the next
				// tap builds a new one.
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				};
				handler.postDelayed(tt, 8000);
			}
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This is the step between adjacent tab cursor positions: offset on both sides plus the
		 * bitmap width. For example, 8 * 2 + 200 = 216, which is one fifth of a 1080 px screen.
		 */
		int one = offset * 2 + bmpW;
		/**
		 * Left positions of the cursor under tabs 3, 4 and 5. For example, one = 216 gives 432,
		 * 648 and 864.
		 */
		int two = one * 2;
		int three = one *3;
		int four = one*4;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
				case 0:
					t1.setTextColor(mContext.getResources().getColor(
							R.color.white));
					t1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channelbgselect));

					t2.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t2.setBackgroundDrawable(null);

					t3.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t3.setBackgroundDrawable(null);

					t4.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t4.setBackgroundDrawable(null);

					t5.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_more));



					// The start x is the previous tab's position, taken from currIndex, and the
					// end x is this tab's position.
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, 0, 0, 0);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(four, 0, 0, 0);
					}
					break;
				case 1:
					t1.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t1.setBackgroundDrawable(null);

					t2.setTextColor(mContext.getResources().getColor(
							R.color.white));
					t2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channelbgselect));

					t3.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t3.setBackgroundDrawable(null);

					t4.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t4.setBackgroundDrawable(null);

					t5.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_more));



					if (currIndex == 0) {
						// Leaving tab 1 starts from offset, where InitImageView placed the cursor.
						// For example, 8 to 216.
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, one, 0, 0);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(four, one, 0, 0);
					}
					// This is the lazy first load for tab 2. It only runs while the tab has no
					// rows and no load is running or has ended empty, so returning to the tab does
					// not refetch.
					if(listFullVideo2.size() == 0 && channels.size() > 1 && !loading_flag2 && !finish_flag2){
						loading_flag2 = true;
						dialog.show();
						new GetChannelsThread(channels.get(1).getId(), page2_no,2).start();
					}

					break;
				case 2:
					t1.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t1.setBackgroundDrawable(null);

					t2.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t2.setBackgroundDrawable(null);

					t3.setTextColor(mContext.getResources().getColor(
							R.color.white));
					t3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channelbgselect));

					t4.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t4.setBackgroundDrawable(null);

					t5.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_more));



					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, two, 0, 0);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(four, two, 0, 0);
					}
					// Same first-load rule as tab 2, and it requires at least three channels.
					if(listFullVideo3.size() == 0 && channels.size() > 2 && !loading_flag3 && !finish_flag3){
						loading_flag3 = true;
						dialog.show();
						new GetChannelsThread(channels.get(2).getId(), page3_no,3).start();
					}
					break;
				case 3:
					t1.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t1.setBackgroundDrawable(null);

					t2.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t2.setBackgroundDrawable(null);

					t3.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t3.setBackgroundDrawable(null);

					t4.setTextColor(mContext.getResources().getColor(
							R.color.white));
					t4.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channelbgselect));

					t5.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_more));



					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, three, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, three, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, three, 0,0);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(four, three, 0, 0);
					}

					// Same first-load rule, and it requires at least four channels.
					if(listFullVideo4.size() == 0 && channels.size() > 3 && !loading_flag4 && !finish_flag4){
						loading_flag4 = true;
						dialog.show();
						new GetChannelsThread(channels.get(3).getId(), page4_no,4).start();
					}
					break;
				case 4:
					t1.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t1.setBackgroundDrawable(null);

					t2.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t2.setBackgroundDrawable(null);

					t3.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t3.setBackgroundDrawable(null);

					t4.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					t4.setBackgroundDrawable(null);

					t5.setTextColor(mContext.getResources().getColor(
							R.color.white));
					// When selected, the fifth label switches to its highlighted drawable rather
					// than the shared highlight background.
					t5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_more_selected));


					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, four, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, four, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, four, 0,0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, four, 0, 0);
					}

					// Tab 5 has no channel-count check. It queries whatever channel5Id holds,
					// which the grid may have changed.
					if(listFullVideo5.size() == 0 && !loading_flag5 && !finish_flag5){
						loading_flag5 = true;
						dialog.show();
						new GetChannelsThread(channel5Id, page5_no,5).start();
					}
					break;

			}
			// Recorded before the animation starts, so the next selection animates from this tab.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The cursor slides for 300 ms.
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
/**
 * Starts the pre-play screen for a result, and does nothing when given a null intent.
 */
public final void start2(Intent intent, int requestCode){
	if(intent!=null){
		startActivityForResult(intent, requestCode);
	}
}
	/**
	 * Paired with MobclickAgent.onPause below, so analytics counts the time this screen is in
	 * front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 页面统计::
		 */
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 页面统计::
		 */
		MobclickAgent.onPause(this);
	}
}
