/*
 * Shows a pre-play screen for one video: the name, description and cover of the ChannelVideo
 * carried in the launching Intent, plus a comments tab and a related-videos tab. onCreate wires
 * every clickable view to one shared CommentAndAboutListener and starts two worker threads that
 * fetch comments and related videos. Each worker stores its ReturnInfo in a field and posts a
 * message code to mHandler or bHandler, which read that field back on the main thread to fill the
 * lists. Posting a comment, adding to favourites, and the logout-then-anonymous-login path follow
 * the same thread-then-handler pattern. Tapping the cover or a related row opens GMYPlayerActivity
 * on the first episode.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.adapter.MyListviewAdapter;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Channel;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.Comment;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.HomeVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.tools.GsonUtil;
import com.talnelin.heartstoneyp.widget.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的播放前准备界面
 * 
 */
public final class GMYPrePlayActivity extends Activity {
	/**
	 * One listener instance serves the back icon, favourite icon, cover image, both tabs, the
	 * comment box and the send button; it tells them apart by view id.
	 */
	CommentAndAboutListener commentAndAboutListener;
	TextView comment_tv;
	TextView about_tv;
	MyListviewAdapter comment_listview;
	MyListviewAdapter about_listview;
	ImageView player_back_im;
	ImageView player_search_im;
	TextView video_name;
	TextView video_desc;
	FrameLayout player_title_fl;
	LinearLayout plandxg_ll;
	FrameLayout comment_fl;
	FrameLayout commentandabout_listview_fl;
	@ViewInject(R.id.video_img)
	private ImageView video_img;
	/**
	 * Read from the "channelvideo" extra in onCreate before any worker thread starts, because the
	 * threads and the click handlers read its id, episodes and image.
	 */
	ChannelVideo channelvideo;
	int totalX;
	int totalY;
	MyEditText write_comment_et;
	TextView send_comment_tv;
	/**
	 * Rows shown by the current CommentAdapter; replaced by the list in each successful comment
	 * fetch.
	 */
	ArrayList<Comment> commentLt;
	public Context context = this;
	private ArrayList<ChannelVideo> chanvideolist;
	/**
	 * Written by GetCommentThread on its worker thread and read by mHandler only after
	 * GETCOMMENTOK arrives, so the message is what hands the result over.
	 */
	private ReturnInfo commentanonInfo;
	private ReturnInfo relatedanonInfo;
	String anonName = "";
	/**
	 * Written by both SendCommentThread and AonoLoginThread; mHandler reads its desc when showing
	 * a comment-post failure.
	 */
	ReturnInfo anonInfo;
	FullUser anonUser;
	SharedPreferences sp1;
	/**
	 * Codes for mHandler. Favourite failure is posted with the literal what value -1 rather than a
	 * named constant.
	 */
	static final int GETCOMMENTOK = 0;
	static final int GETCOMMENTERROR = 2;
	static final int GETABOUTOK = 3;
	static final int GETABOUTERROR = 4;
	static final int SENDCOMMENTOK = 5;
	static final int SENDCOMMENTERROR = 6;
	static final int SENDCOMMENTERRORLOGOUT = 7;
	/**
	 * These codes go only to bHandler, so their values 0 and -1 may equal mHandler's codes without
	 * being confused.
	 */
	final int GETRELATEDOK = 0;
	final int GETRELATEDERROR = -1;
	private ReturnInfo favanonInfo;
	public static String vid;
	public ArrayList<HomeVideo> homeVideosList;
	@ViewInject(R.id.button_Back)
	private ImageView button_Back;
	ChannelItemClickListener channelItemClickListener;
	
	//设置推荐频道的条目点击
	class ChannelItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(GMYPrePlayActivity.this, GMYNEWChannelActivity.class);
			// The clicked position indexes homeVideosList directly, so that list must be in the
			// same order as the rows the adapter shows; the channels go to the next screen as an
			// ArrayList extra.
			ArrayList<Channel> channels = homeVideosList.get(arg2).getChannels();
			intent.putExtra("channels", channels);
			GMYPrePlayActivity.this.startActivity(intent);
		}
		
	}

	/**
	 * 启动本界面的Intent
	 * 
	 * @param from
	 * @param episode
	 *            打开的视频集数
	 * @return Intent
	 */
	public static Intent createIntent(Context from,
			VideoEpisode episode,String acId,ChannelVideo channelvideo) {
		// Stays null when from is null; start() ignores a null Intent, so the pair tolerates a
		// missing context.
		Intent intent = null;
		if (from != null) {
			intent = new Intent();
			intent.putExtra("acId",acId);
			intent.setClass(from, GMYPrePlayActivity.class);
			// The episode travels as a JSON string while the ChannelVideo travels as a
			// serializable extra that onCreate reads back under the same "channelvideo" key.
			intent.putExtra("videoEpisode",
					GsonUtil.toJson(episode));
			intent.putExtra("channelvideo", channelvideo);
	
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmypreplayactivity);

		totalX = getWindowManager().getDefaultDisplay().getWidth();
		totalY = getWindowManager().getDefaultDisplay().getHeight();
		Intent intent = getIntent();
		commentAndAboutListener = new CommentAndAboutListener();

		comment_tv = (TextView) findViewById(R.id.comment_tv);
		comment_tv.setOnClickListener(commentAndAboutListener);
		about_tv = (TextView) findViewById(R.id.about_tv);
		about_tv.setOnClickListener(commentAndAboutListener);
		comment_fl = (FrameLayout) findViewById(R.id.comment_fl);
		comment_listview = (MyListviewAdapter) findViewById(R.id.comment_listview);
		about_listview = (MyListviewAdapter) findViewById(R.id.about_listview);
		player_back_im = (ImageView) findViewById(R.id.player_back_im);
		player_back_im.setOnClickListener(commentAndAboutListener);
		player_search_im = (ImageView) findViewById(R.id.player_search_im);
		video_name = (TextView) findViewById(R.id.video_name);
		video_desc = (TextView) findViewById(R.id.video_desc);
		// The Intent must carry this extra, as createIntent ensures; the following lines call
		// methods on it with no null check.
		channelvideo = (ChannelVideo) intent
				.getSerializableExtra("channelvideo");

		video_name.setText(channelvideo.getName());

		video_desc.setText(channelvideo.getDesc());
		player_title_fl = (FrameLayout) findViewById(R.id.player_title_fl);
		plandxg_ll = (LinearLayout) findViewById(R.id.plandxg_ll);
		commentandabout_listview_fl = (FrameLayout) findViewById(R.id.commentandabout_listview_fl);

		video_img = (ImageView) findViewById(R.id.video_img);
		video_img.setOnClickListener(commentAndAboutListener);// 设置Video_img点击监听
		// The cover loads asynchronously, so the view may briefly show its layout default.
		AsyncImage.getInstance().loadImage(video_img, channelvideo.getImg());
		write_comment_et = (MyEditText) findViewById(R.id.write_comment_et);
		//写评论 edittext 设置点击监听：
		write_comment_et.setOnClickListener(commentAndAboutListener);
		send_comment_tv = (TextView) findViewById(R.id.send_comment_tv);
		// send_comment_tv 设置点击监听：
		send_comment_tv.setOnClickListener(commentAndAboutListener);
		// 获取评论
		new GetCommentThread().start();
		player_search_im.setOnClickListener(commentAndAboutListener);
		// The comment fetch started above and the related-videos fetch started below run
		// concurrently and report through separate handlers, so their results may arrive in either
		// order.
		channelItemClickListener = new ChannelItemClickListener();
		// 获取相关视频相关信息
		new GetRelatedVideosThread().start();

	}

	/**
	 * Launches with a request code and a custom slide transition; a null Intent is silently
	 * ignored.
	 */
	public final void start(Intent intent, int requestCode) {
		if (intent != null) {
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.pop_right_out, R.anim.push_left_in);
		}

	}

	/**
	 * Time in milliseconds of the last back press that closed the screen.
	 */
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back-key down events always return true and are consumed here; key-up and every other
		// key go to the default dispatch.
		boolean flag = true;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Finishes only if more than 2000 ms passed since exitTime; exitTime starts at 0, so
			// the first press always finishes, since the current time is far larger than 2000.
			if (System.currentTimeMillis() - exitTime > 2000) {

				exitTime = System.currentTimeMillis();

				finish();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * 设置显示/隐藏ActionBar界面，当前为空实现
	 */
	protected void showActionBarItem(int item) {
	}

	/**
	 * Broadcasts an Intent whose action is filter with the text under "content"; only receivers
	 * registered for that action get it.
	 */
	private void sendLogOutMsg(String content,String filter) {
		Intent intent = new Intent(filter);
		intent.putExtra("content", content);
    	sendBroadcast(intent);
		return;
	}
	/**
	 * Dialog asking whether to switch to anonymous login; the positive button starts LogOutThread
	 * and the negative button only dismisses.
	 */
	public void note() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("提示！").setMessage("当前账号已经在其他地方登录。是否启用匿名登录？")
				.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new LogOutThread().start();
					}
				}).setNegativeButton("取消",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	// 处理评论与相关点击事件的监听

		@SuppressLint("NewApi")
		class CommentAndAboutListener implements View.OnClickListener {

			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.player_back_im:
					onBackPressed();
					break;
				case R.id.player_search_im:
					// 走的收藏逻辑，case是搜索
					// 添加到收藏夹接口
					String video_id = channelvideo.getId();
					String uri = HSAPI.ADD_T0_FAV;
					Map params = new HashMap();
					params.put("video_id", video_id);
					new AddToFavThread(uri, params).start();
					System.out.println("*************************************收藏");
					break;
				case R.id.video_img:
					System.out.println("GMYPreplayactivity 点击了 video_img ");
					// Always plays the first episode, so getEpisodes() must be non-empty; request
					// code 0 is used for every launch from this screen.
					VideoEpisode episode = channelvideo
							.getEpisodes().get(0);
					start(
							GMYPlayerActivity.createIntent(
									GMYPrePlayActivity.this, episode,
									channelvideo.getId(),channelvideo), 0);
					break;
				case R.id.comment_tv:
					// Comment tab: shows the comment input and list, hides the related list and
					// swaps the highlighted background and text colour onto this tab; the about_tv
					// case is the mirror image.
					comment_fl.setVisibility(View.VISIBLE);
					comment_listview.setVisibility(View.VISIBLE);
					about_listview.setVisibility(View.GONE);
					comment_tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aboutbgh));
					about_tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aboutbg));
					comment_tv.setTextColor(getResources().getColor(R.color.white));
					about_tv.setTextColor(getResources().getColor(R.color.aboutblue));
					break;
				case R.id.about_tv:
					comment_fl.setVisibility(View.GONE);
					comment_listview.setVisibility(View.GONE);
					about_listview.setVisibility(View.VISIBLE);
					comment_tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aboutbg));
					about_tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aboutbgh));
					comment_tv.setTextColor(getResources()
							.getColor(R.color.aboutblue));
					about_tv.setTextColor(getResources().getColor(R.color.white));
					break;
				case R.id.write_comment_et:
					// Resize mode shrinks the window when the keyboard opens, keeping the comment
					// box visible above it.
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					System.out.println("GMYprePlayActivity 点击了搜索");
					break;
				case R.id.send_comment_tv:
					// Text is trimmed first, so whitespace-only input counts as empty and only
					// shows a toast without sending a request.
					if ("".equals(write_comment_et.getText().toString().trim())) {
						Toast.makeText(GMYPrePlayActivity.this, "评论内容不能为空！",
								Toast.LENGTH_LONG).show();
					} else {
						// 发表评论 send_comment_tv
						new SendCommentThread().start();
					}
					break;
				}

			}

		};
		
		
		
		/**
		 * 发表评论
		 * iface /api/hearthstone/post_comment
		 */
		class SendCommentThread extends Thread {

			@Override
			public void run() {
				super.run();
				// Runs off the main thread but reads the EditText text there; the comment is sent
				// with an empty quoteId.
				String uri = HSAPI.REQUEST_VIDEOS_VIDEOID_COMMENTS;

				String video_id = channelvideo.getId();
				Map params = new HashMap();
				params.put("video_id", video_id);
				params.put("comment", write_comment_et.getText().toString()
						.trim());
				params.put("quoteId", "");
				anonInfo = HttpProvider.sendComment(uri, params);
				// retn 0 maps to SENDCOMMENTOK, -1 to SENDCOMMENTERROR and -2 to
				// SENDCOMMENTERRORLOGOUT; any other value posts nothing, so the user sees no
				// feedback.
				if (anonInfo.getRetn() == 0) {
					// 发表评论成功，再次获取评论
					mHandler.sendEmptyMessage(SENDCOMMENTOK);

				} else if (-1 == anonInfo.getRetn()) {
					mHandler.sendEmptyMessage(SENDCOMMENTERROR);

				} else if (-2 == anonInfo.getRetn()) {
					// 当前帐号已下线
					mHandler.sendEmptyMessage(SENDCOMMENTERRORLOGOUT);
				}
			}
		};
		
		
		/**
		 * 处理评论、收藏请求的返回值
		 */
		Handler mHandler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GETCOMMENTOK:
					// 获取评论成功后，自动刷新listview,在这个之前应该清空commeng_listview视图。
					if (commentLt != null) {
						// Empties the list held by the current adapter before the field is pointed
						// at the newly fetched list and a fresh adapter is set.
						commentLt.clear();
					}
					commentLt = (ArrayList<Comment>) commentanonInfo
							.getObject();
					comment_listview.setAdapter(new CommentAdapter(
							GMYPrePlayActivity.this, commentLt));
					break;
				case GETCOMMENTERROR:
					break;
				// Posted by AddToFavThread when a favourite is added; showActionBarItem has an
				// empty body, so the two calls change nothing.
				case GETABOUTOK:
					Toast.makeText(GMYPrePlayActivity.this, "添加收藏夹成功！",
							Toast.LENGTH_LONG).show();
					showActionBarItem(0);
					showActionBarItem(1);
					break;
				case GETABOUTERROR:
					break;
				// Favourite failure: the reason is read from the message Bundle rather than from
				// favanonInfo.
				case -1:
					// 添加收藏夹失败
					Toast.makeText(GMYPrePlayActivity.this, "添加收藏夹失败！失败原因："
							+ msg.getData().getString("desc"), Toast.LENGTH_LONG).show();
					break;
				case SENDCOMMENTOK:
					// 发表评论成功后，清空输入框并重新获取评论
					Toast.makeText(GMYPrePlayActivity.this, "发表评论成功！",
							Toast.LENGTH_LONG).show();
					write_comment_et.setText("");
					// Fetching again makes the new comment appear; that fetch ends in another
					// GETCOMMENTOK, which rebuilds the adapter.
					new GetCommentThread().start();

					break;
				case SENDCOMMENTERROR:
					Toast.makeText(
							GMYPrePlayActivity.this,
							"发表评论失败！失败原因：" + anonInfo.getDesc(),
							Toast.LENGTH_LONG).show();
					break;
				case SENDCOMMENTERRORLOGOUT:
					Toast.makeText(GMYPrePlayActivity.this, "发表评论失败！"
							+ "当前帐号已经下线，请重新登录！", Toast.LENGTH_LONG)
							.show();
					// Avoids showing a dialog on an Activity that is already closing.
					if (!GMYPrePlayActivity.this.isFinishing()) note();
					break;
				}
			}

		};
		
		
		/**
		 * 相关界面的适配器
		 * 
		 */
		class RelatedAdapters extends BaseAdapter {
			/**
			 * Holds the list by reference, so the list must not change while the adapter is
			 * attached unless the adapter is notified.
			 */
			Context context;
			ArrayList<ChannelVideo> lt;

			public RelatedAdapters(Context context, ArrayList<ChannelVideo> lt) {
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
				// Row ids are just positions, so they are not stable if the list is reordered.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Holder pattern: a row is inflated and its child views looked up once, then
				// cached in the tag and reused when convertView is recycled.
				ViewHolder1 holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_related, null);
					holder = new ViewHolder1();

					holder.img = (ImageView) convertView
							.findViewById(R.id.related_Thumbnail1);
					holder.desc = (TextView) convertView
							.findViewById(R.id.related_Title1);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder1) convertView.getTag();
				}
				// The image is requested on every bind so a recycled row does not keep the
				// previous video's thumbnail.
				AsyncImage.getInstance().loadImage(holder.img,
						lt.get(position).getImg());
				holder.desc.setText(lt.get(position).getName());
				return convertView;

			}
		}

		class ViewHolder1 {
			ImageView img;
			TextView desc;
		}

		/**
		 * 评论listview的适配器
		 * 
		 */
		class CommentAdapter extends BaseAdapter {
			Context context;
			ArrayList<Comment> lt;

			public CommentAdapter(Context context, ArrayList<Comment> lt) {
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
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_comment, null);
					holder = new ViewHolder();

					holder.img = (ImageView) convertView
							.findViewById(R.id.item_comment_img);
					holder.name = (TextView) convertView
							.findViewById(R.id.item_comment_name);
					holder.time = (TextView) convertView
							.findViewById(R.id.item_comment_time);
					holder.content = (TextView) convertView
							.findViewById(R.id.item_comment_content);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Each Comment must have a non-null user, since its image and name are read
				// without a check.
				AsyncImage.getInstance().loadImage(holder.img,
						lt.get(position).getUser().getImg());
				holder.name.setText(lt.get(position).getUser().getName());
				holder.time.setText(lt.get(position).getTime());
				holder.content.setText(lt.get(position).getContent());
				return convertView;

			}

		}

		/**
		 * 相应listview的item的view的缓存.
		 * 
		 */
		class ViewHolder {

			ImageView img;
			TextView name;
			TextView time;
			TextView content;

		}
				
				/**
				 * 获取该视频的评论
				 * iface /api/hearthstone/get_comment
				 */

				class GetCommentThread extends Thread {

					@Override
					public void run() {
						super.run();
						String uri = HSAPI.GET_COMMENT;
						Map params = new HashMap();
						// With no channelvideo the request goes out without a video_id parameter.
						if (channelvideo != null) {
							String video_id = channelvideo.getId();
							//请求参数
							params.put("video_id", video_id);
						}
						// retn 0 posts GETCOMMENTOK and -1 posts GETCOMMENTERROR, which mHandler
						// ignores; other values post nothing.
						commentanonInfo = HttpProvider.getComment(uri, params);
						if (commentanonInfo.getRetn() == 0){
							// 获取评论成功,并在handler中自动刷新listview
							mHandler.sendEmptyMessage(GETCOMMENTOK);
						} else if (-1 == commentanonInfo.getRetn()) {
							mHandler.sendEmptyMessage(GETCOMMENTERROR);
						}

					}
				}

				class GetRelatedVideosThread extends Thread{

					@Override
					public void run() {
						super.run();
						String uri = HSAPI.GET_START_VIDEO;
						
						Map params = new HashMap();
						if (channelvideo != null) {
							String video_id = channelvideo.getId();
							//请求参数
							params.put("video_id", video_id);
						}
						//得到结果
						relatedanonInfo = HttpProvider.getAboutVideos(uri, params);
						
						// Same result mapping as the comment fetch, but sent to bHandler, whose
						// error case shows the server's desc in a toast.
						if (relatedanonInfo.getRetn() == 0){
							// 获取相关视频成功,并在handler中自动刷新listview
							bHandler.sendEmptyMessage(GETRELATEDOK);
						} else if (-1 == relatedanonInfo.getRetn()) {
							bHandler.sendEmptyMessage(GETRELATEDERROR);
						}
						
					}
					
				}
				// 判断线程返回的状态码，做出相应的动作。

				Handler bHandler = new Handler() {

					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case GETRELATEDOK:
							// 获取相关视频成功后，自动刷新listview
							chanvideolist = (ArrayList<ChannelVideo>) relatedanonInfo
									.getObject();
							// 展示
							about_listview.setAdapter(new RelatedAdapters(context,
									chanvideolist));
							about_listview
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											// A related row plays its first episode, passing that
											// video's id and the whole ChannelVideo just as the
											// cover click does.
											VideoEpisode episode = chanvideolist
													.get(arg2).getEpisodes().get(0);
											start(
													GMYPlayerActivity
															.createIntent(
																	GMYPrePlayActivity.this,
																	episode,
																	chanvideolist.get(arg2)
																			.getId(),
																	chanvideolist.get(arg2)), 0);
										}
									});
							break;
						case GETRELATEDERROR:
							Toast.makeText(context,
									"获取相关失败！失败原因：" + relatedanonInfo.getDesc(),
									Toast.LENGTH_LONG).show();
							break;
						}
					}

				};

				/**
				 * 添加收藏夹
				 * 
				 */
				class AddToFavThread extends Thread {
					String uri;
					Map params;

					/**
					 * The URI and parameters are built on the main thread by the click listener
					 * and only read on this worker.
					 */
					public AddToFavThread(String uri, Map params) {
						this.uri = uri;
						this.params = params;
					}

					@Override
					public void run() {
						super.run();
						favanonInfo = HttpProvider.add_fav(uri, params);
						if (favanonInfo.getRetn() == 0) {
							// 收藏成功
							mHandler.sendEmptyMessage(GETABOUTOK);
						} else if (-1 == favanonInfo.getRetn()) {
							// The failure reason travels in the message Bundle, so the handler
							// does not depend on favanonInfo at display time.
							Message msg = new Message();
							msg.what = -1;
							Bundle b = new Bundle();
							b.putString("desc", favanonInfo.getDesc());// 往Bundle中存放数据
							msg.setData(b);
							mHandler.sendMessage(msg);
						}
					}
				}
				
				 class LogOutThread extends Thread {

				    	@Override
				    	public void run() {
				    		super.run();
				    		String uri = HSAPI.LOGOUT;
				    		// Only retn 0 continues: it clears the logged-in flag, starts
				    		// anonymous login and broadcasts "logoutok"; any other result does
				    		// nothing.
				    		ReturnInfo logoutReturn = HttpProvider.logout(uri);
				    		if (logoutReturn.getRetn() == 0 ) {
				    			HSApplication.signLogined = false;
				    			new AonoLoginThread().start();

				    			// The broadcast goes out right after the anonymous login thread
				    			// starts, so receivers may get it before that login finishes.
				    			sendLogOutMsg("李明测试！", "logoutok");

				    		}
				    		
				    	}
				    }
				
				class AonoLoginThread extends Thread {

			    	@Override
			    	public void run() {
			    		String uri = HSAPI.LOGIN_ANON;
			    		Map params = new HashMap();
			    		// The name parameter is sent only when anonName is non-empty; otherwise
			    		// the request carries no name.
			    		if (!"".equals(anonName)) {
			    			params.put("name", anonName);
			    		}
			    		anonInfo = HttpProvider.aonoLogin(uri, params);
			    		
			    		// On success the app is marked anonymous and the returned user's id is
			    		// stored under "anonName" in the private "anonUser" preferences; commit
			    		// writes synchronously, which is acceptable on this worker thread.
			    		if (anonInfo.getRetn() == 0) {
			    			// 存/取数据
			    			HSApplication.signLogined = false;
			    			HSApplication.getInstance().setAnon(true);
			    			anonUser = (FullUser)anonInfo.getObject();
			    			sp1 = getSharedPreferences(
			    					"anonUser",
			    					MODE_PRIVATE);
			    			SharedPreferences.Editor editor = sp1.edit();
			    			editor.putString("anonName",anonUser.getId());
			    			editor.commit();// 提交数据
			    			
			    		}
			    	}
			    	
			    }

	@Override
	public void onResume() {
	    super.onResume();
	    // MobclickAgent is called in both onResume and onPause so that each visible period of this
	    // screen is recorded as a start and an end.
	    MobclickAgent.onResume(this);
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
