/*
 * Shows one forum article's header and its paged comment list, and lets the user reply with text
 * and images, report the article, or open a reply popup on a comment. onCreate loads the article
 * and the first comment page, and pull-to-refresh reloads or extends that page. Replies return
 * through onActivityResult and go to doPost, which uploads the images before posting. A touch on
 * the scroll view starts a 50 ms timer that samples the scroll offset and, past a threshold set in
 * onWindowFocusChanged, pins a copy of the article header above the content.
 */
package com.jalnorix.bbs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.bbs.http.SimpleRequestListener;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.ArticleInfoConnector;
import com.jalnorix.bbs.http.connection.ReplayConnector;
import com.jalnorix.bbs.http.connection.ReportConnector;
import com.jalnorix.bbs.http.response.ArticleInfoResponse;
import com.jalnorix.bbs.http.response.CommentListResponse;
import com.jalnorix.bbs.http.response.ReplayResponse;
import com.jalnorix.bbs.http.response.UploadImageResponse;
import com.jalnorix.bbs.http.service.CommentListService;
import com.jalnorix.bbs.http.service.UploadImageService;
import com.jalnorix.bbs.ui.adapter.MyFourmReplayAdapter;
import com.jalnorix.bbs.ui.adapter.MyFourmReplayAdapter.ReplayCallBack;
import com.jalnorix.bbs.ui.chat.InputActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderLayout;
import com.jalnorix.lib.util.AnimationUtils;
import com.jalnorix.lib.widget.MyListView;
import com.jalnorix.lib.widget.PullToRefreshView;
import com.jalnorix.lib.widget.PullToRefreshView.OnFooterRefreshListener;
import com.jalnorix.lib.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForumInfoActivity extends BaseActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * Used as the type tag of MySimpleRequestListener; the article itself is loaded through
	 * initArticle's connector callback.
	 */
	private final int ARTICLEINFO_REQUEST = 1;
	private final int COMMENTLIST_REQUEST = 2;
	/**
	 * Request code for ReplayActivity; 1201 is the code for InputActivity, used by showInput.
	 */
	private final int DO_COMMENT = 1003;
	/**
	 * Zero-based comment page index; the footer load requests offset page * count, so page 2 asks
	 * for items 40 to 59.
	 */
	int page = 0;
	int count = 20;

	private MyHeaderLayout myHeaderLayout;
	private TextView tv_title;
	private TextView tv_viewCount;
	private TextView tv_msgCount;
	private TextView tv_name;
	private TextView tv_time;

	private MyListView listView;
	private MyFourmReplayAdapter commentAdapter;
	private List<Replay> listComments;

	private ArticleInfoResponse articleResponse;

	private CommentListService commentService;
	private String id_2;

	private ArticleInfoConnector articleCon;
	private View view;
	private ReplayConnector replayCon;

	private PopupWindow window;

	private ScrollView sv;

	private RelativeLayout rl_scroll;
	private RelativeLayout rl1_head, rl_innersc;
	/**
	 * scroll is the pin threshold computed in onWindowFocusChanged; head1Height is 0 until the
	 * first pin measures the hidden rl1_head part.
	 */
	private int scroll, head1Height;
	private Timer timer;// 计时器
	/**
	 * scrollStatus is true while the pinned header copy is attached to rl_scroll.
	 */
	private boolean scrollStatus = false, isFromUser = false;
	/**
	 * Scroll offset from the previous timer tick, used to tell the scroll direction.
	 */
	private int TempY;
	/**
	 * Pinned header copy, inflated on each pin and removed on unpin.
	 */
	private View contentView;

	/**
	 * Display strings cached by setViewValue so a pinned header copy can be filled without the
	 * response.
	 */
	private String title, viewCount, replyCount;

	private RelativeLayout rl_head2;

	/**
	 * Latest sampled scroll offset, reset to 0 whenever a new sampling timer starts.
	 */
	private int currentY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_info);
		id_2 = getIntent().getStringExtra("id");
		isFromUser = getIntent().getBooleanExtra("isFromUser", false);
		// Views are bound before any request starts, because the article and comment callbacks
		// write into them.
		initView();
		// The loading view is removed by the article callback or by the comment listener's
		// onFinish.
		addLoading();
		initArticle();
		commentService = new CommentListService(this);
		commentService.setLogFileName("commentService");
		commentService.getCommentList(id_2, new MySimpleRequestListener(
				COMMENTLIST_REQUEST));
	}

	private void initView() {
		view = findViewById(R.id.forum_info_head);
		tv_title = (TextView) view.findViewById(R.id.tv_titlename);
		tv_viewCount = (TextView) view.findViewById(R.id.tv_viewCount);
		tv_msgCount = (TextView) view.findViewById(R.id.tv_msgCount);
		tv_name = (TextView) view.findViewById(R.id.tv_auto_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		myHeaderLayout = (MyHeaderLayout) findViewById(R.id.myheader);
		myHeaderLayout.setBtnBackOnClickListener(this);
		myHeaderLayout.setTitleText("");
		if (isFromUser) {
			myHeaderLayout.removeUser();
			myHeaderLayout.removeSearch();
		}
		findViewById(R.id.et_input).setOnClickListener(this);
		findViewById(R.id.img_photo).setOnClickListener(this);
		findViewById(R.id.img_expression).setOnClickListener(this);
		findViewById(R.id.btn_post).setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listComments = new ArrayList<Replay>();
		listView = (MyListView) findViewById(R.id.lv);
		commentAdapter = new MyFourmReplayAdapter(this, listComments, id_2,
				new MyReplayCallBack());
		listView.setAdapter(commentAdapter);

		sv = (ScrollView) findViewById(R.id.sv_scrollview);
		// Returns false so the scroll view still handles the touch; the timer only watches the
		// scroll.
		sv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only one sampling timer runs at a time; timeHandler cancels it and clears the
				// field once the offset stops changing.
				if (timer == null) {
					currentY = 0;
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							// The timer runs on its own thread, so each tick is posted to a
							// Handler created with the activity to read views.
							timeHandler.sendMessage(new Message());
						}
					};
					timer = new Timer(true);
					// Daemon timer firing immediately and then every 50 ms.
					timer.schedule(task, 0, 50);
				}
				return false;
			}
		});
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		rl_innersc = (RelativeLayout) findViewById(R.id.rl_innersc);
		rl_head2 = (RelativeLayout) view.findViewById(R.id.rl_forum_info_head2);
	}

	private void initArticle() {
		// Created once and reused for later article loads.
		if (articleCon == null) {
			articleCon = new ArticleInfoConnector(context);
		}
		articleCon.getArticleInfo(id_2, new ConnectionCallback() {
			@Override
			public void result(Object obj) {
				articleResponse = (ArticleInfoResponse) obj;
				setViewValue(articleResponse);
				removeLoading();
			}
		});
	}

	private void setViewValue(ArticleInfoResponse article) {
		tv_title.setText(article.Title);
		tv_viewCount.setText(article.ViewCount + "");
		tv_msgCount.setText(article.ReplyCount + "");
		// Cached as strings for the pinned header copy built in handler.
		title = article.Title;
		viewCount = article.ViewCount + "";
		replyCount = article.ReplyCount + "";

		tv_name.setText(article.MainPost.Author.Nickname);
		// The "T" between date and time is replaced by two spaces for display.
		tv_time.setText(article.CreateTime.replace("T", "  "));
	}

	private void replayClick(Replay comment) {
		Intent intent = new Intent(this, ReplayActivity.class);
		intent.putExtra("comment", comment);
		startActivityForResult(intent, DO_COMMENT);

	}

	/**
	 * Reports the article id_2, whatever comment triggered it, and only logs on success.
	 */
	public void reportClick() {
		ReportConnector reCon = new ReportConnector(getApplicationContext());
		reCon.doReport(id_2, new ConnectionCallback() {
			@Override
			public void result(Object obj) {
				UiUtils.log("举报成功");
			}
		});
	}

	private void showPop(View v, final Replay comment) {
		View contentView = View.inflate(context, R.layout.pop_comment_view,
				null);
		contentView.findViewById(R.id.layout_report).setOnClickListener(this);
		contentView.findViewById(R.id.layout_replay).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						replayClick(comment);
						window.dismiss();
					}
				});
		// Precondition: the popup is anchored on a visible row view v; its y position comes from
		// v's location in the window.
		window = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setFocusable(true);
		int[] location = new int[2];
		v.getLocationInWindow(location);
		int dip = UiUtils.Dp2Px(context, 40);
		// Anchored to the top-right corner, 40 dp in from the right edge and 2 dp below the top of
		// v.
		window.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, dip,
				location[1] + UiUtils.Dp2Px(context, 2));

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		// Slides in from one popup width to the right back to its place over 100 ms, while fading
		// from half to full opacity over 200 ms.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(100);

		// false lets each animation keep its own interpolator instead of a shared one.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(aa);
		set.addAnimation(ta);
		contentView.startAnimation(set);
	}

	@Override
	public void onBackPressed() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Dismisses only a showing popup and then drops the reference.
	 */
	protected void windowDismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A reply from ReplayActivity resets paging to the first page and replaces the list
			// with a fresh load.
			case DO_COMMENT:
				page = 0;
				commentService.getCommentList(id_2, new MySimpleRequestListener(
						COMMENTLIST_REQUEST));
				break;

			// Result of InputActivity: the typed content and the list of chosen image paths.
			case 1201:
				if (data != null) {
					String content = data.getStringExtra("content");
					ArrayList<String> listPath = data
							.getStringArrayListExtra("images");
					doPost(content, listPath);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交评论
	 * 
	 * @param content
	 *            评论内容
	 * @param paths
	 *            评论图片
	 */
	private void doPost(final String content, ArrayList<String> paths) {
		// Created once; the reply step below reuses this connector for every post.
		if (replayCon == null) {
			replayCon = new ReplayConnector(getApplicationContext());
		}

		// The loading dialog opened here is dismissed in the reply callback, or when the upload
		// fails.
		Loading.showLoading(context);
		// Precondition: paths is non-null; the list is copied into an array for the upload
		// service.
		String[] filePaths = new String[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			filePaths[i] = paths.get(i);
		}
		UploadImageService uploadService = new UploadImageService(
				getApplicationContext());
		// Images are uploaded first so the reply can carry the server ids of the uploaded images.
		uploadService.uploadImage(id_2, filePaths, new SimpleRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				UploadImageResponse imgResponse = (UploadImageResponse) obj;
				// Scrolls the list to its last row before the reply is posted.
				listView.setSelection(commentAdapter.getCount() - 1);

				// Joins the returned ids with commas, with none after the last: ids 7 and 9 give
				// "7,9", and an empty result gives "".
				String imgs = "";
				for (int i = 0; i < imgResponse.List.size(); i++) {
					if (i == imgResponse.List.size() - 1) {
						imgs += imgResponse.List.get(i).Id;
					} else {
						imgs += imgResponse.List.get(i).Id + ",";
					}
				}
				UiUtils.log("imgs --- " + imgs);
				replayCon.putReplay(id_2, content, imgs,
						new ConnectionCallback() {
							@Override
							public void result(Object obj) {
								UiUtils.log("回复成功！！");
								Loading.dismissLoading();
								ReplayResponse response = (ReplayResponse) obj;
								// The new reply is appended locally instead of reloading the page.
								commentAdapter.add(response.Result);
								commentAdapter.notifyDataSetChanged();
							}
						});
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Loading.dismissLoading();
				UiUtils.toast(getApplicationContext(), "回帖失败");
			}
		});
		UiUtils.log("回复");
	}

	@Override
	public void onClick(View v) {
		// The post button only shows a toast; replies are sent through the InputActivity result.
		if (v.getId() == R.id.btn_post) {
			UiUtils.toast(getApplicationContext(), "评论不能为空");
		} else if (v.getId() == R.id.img_photo) {
			// Input types: 0 for text, 1 for photos, 2 for expressions; each returns through
			// request code 1201.
			showInput(1);
		} else if (v.getId() == R.id.home_head_back) {
			finish();
		} else if (v.getId() == R.id.et_input) {
			showInput(0);
		} else if (v.getId() == R.id.img_expression) {
			showInput(2);
		} else if (v.getId() == R.id.layout_report) {
			// layout_report lives in the popup built by showPop, so window is set when this branch
			// runs.
			reportClick();
			window.dismiss();
		}
	}

	private void showInput(int type) {
		Intent intent = new Intent(this, InputActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1201);
		// Zero animation resources suppress the transition into the input screen.
		overridePendingTransition(0, 0);
	}

	/**
	 * One listener per request; type selects how onSuccess reads the response, so the same class
	 * serves article and comment loads.
	 */
	class MySimpleRequestListener extends SimpleRequestListener {
		int type;

		public MySimpleRequestListener(int _type) {
			type = _type;
		}

		@Override
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			switch (type) {
			case ARTICLEINFO_REQUEST:
				ArticleInfoResponse response = (ArticleInfoResponse) obj;
				setViewValue(response);
				break;
			case COMMENTLIST_REQUEST:
				CommentListResponse commentResponse = (CommentListResponse) obj;
				// For a later page, an empty result steps page back so the next footer pull asks
				// for the same offset; results are appended.
				if (page != 0) {
					if (commentResponse.List.size() == 0) {
						page--;
					}
					listComments.addAll(commentResponse.List);
				} else {
					// Page 0 replaces the list reference with the response list, so later pages
					// are added to that list.
					listComments = commentResponse.List;
				}
				// Every success hands the whole list to the adapter again before the refresh.
				commentAdapter.setList(listComments, true);
				commentAdapter.notifyDataSetChanged();
				UiUtils.logToSdCard(commentResponse);
				UiUtils.log("评论条数----" + commentResponse.List.size());
				break;
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed footer load steps back, so the next pull asks for the same page again.
			if (type == COMMENTLIST_REQUEST && page != 0) {
				page--;
			}
		}

		/**
		 * Runs after success or failure, closing both refresh indicators and the loading view.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			removeLoading();
		}
	}

	class MyReplayCallBack implements ReplayCallBack {

		@Override
		public void replayClick(int position, View v, Replay comment) {
			// Logged-out users are sent to login; position 0 reports the article directly and
			// other rows open the popup.
			if (!AppConstants.isLogined) {
				UiUtils.gotoLoginActivity(ForumInfoActivity.this);
			} else {
				if (position == 0) {
					ForumInfoActivity.this.reportClick();
				} else {
					showPop(v, comment);
				}
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("------------------->onWindowFocusChanged");
		Rect rect = new Rect();
		Window win = getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		System.out.println("状态栏高：" + statusBarHeight);
		int[] location = new int[2];
		rl_head2.getLocationInWindow(location);
		int sx = location[0];
		int sy = location[1];
		System.out.println("布局坐标：(" + sx + "," + sy + ")" + rl_head2.getBottom()
				+ "  " + rl_head2.getTop());
		// Keeps the first measured y of rl_head2, so later focus changes after scrolling don't
		// move the threshold.
		if (height == 0) {
			height = sy;
		}
		// Converts that window y to distance below the title bar: rl_head2 at 400, bar bottom 120
		// and status bar 50 give a threshold of 230.
		scroll = height - myHeaderLayout.getBottom() - statusBarHeight;
	}

	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int Y = sv.getScrollY();
			// Two ticks at the same offset mean scrolling has stopped, so the timer ends; the next
			// touch starts a new one.
			if (Y == currentY) { // 停止了
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
			currentY = Y;
			// Every tick, including the last, runs the pin logic once with the new offset.
			handler.sendMessage(new Message());
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("当前滑动距离：" + currentY + "布局高度：" + scroll + "滑动状态："
					+ scrollStatus);
			boolean b;
			// b is true only when scrolled to the very bottom (content height minus viewport
			// height), where pinning and unpinning are skipped.
			if (currentY == rl_innersc.getHeight() - sv.getHeight()) {
				b = true;
			} else {
				b = false;
			}
			// Pins once the offset passes scroll plus head1Height; on the first pin head1Height is
			// still 0, so the threshold is scroll alone.
			if (!(scrollStatus) && currentY >= (scroll + head1Height) && !b
					&& currentY != 0) {
				scrollStatus = true;
				System.out.println("上滑固定");
				contentView = View.inflate(ForumInfoActivity.this,
						R.layout.forum_info_head, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				contentView.setLayoutParams(params);
				((TextView) contentView.findViewById(R.id.tv_titlename))
						.setText(title);
				((TextView) contentView.findViewById(R.id.tv_viewCount))
						.setText(viewCount);
				((TextView) contentView.findViewById(R.id.tv_msgCount))
						.setText(replyCount);
				// The copy is added to rl_scroll, outside the scrolling content, with its rl1 part
				// hidden.
				rl_scroll.addView(contentView);
				rl1_head = (RelativeLayout) contentView
						.findViewById(R.id.rl_forum_info_head1);
				rl1_head.setVisibility(View.GONE);
				AnimationUtils.showAnimation(contentView);
				// Measured with unspecified size specs to get the natural height of the hidden
				// part, which raises the threshold for later ticks.
				rl1_head.measure(0, 0);
				head1Height = rl1_head.getMeasuredHeight();
			}

			// Unpins at or below the same threshold, removing the copy; both checks skip offset 0.
			if (scrollStatus && currentY <= (scroll + head1Height) && !b
					&& currentY != 0) {
				scrollStatus = false;
				System.out.println("下滑恢复");
				rl_scroll.removeView(contentView);
			}

			// currentY - TempY is the movement since the last tick; a downward move of more than
			// 10 px but less than scroll hides rl1_head while pinned.
			if (scrollStatus
					&& (currentY - TempY < -10)
					&& (currentY - TempY > -scroll && currentY >= scroll)) {
				if (rl1_head.getVisibility() == View.GONE) {
				}
			} else if (scrollStatus
					&& (currentY - TempY > 10 && currentY - TempY < scroll)) {
				if (rl1_head.getVisibility() == View.VISIBLE) {
					rl1_head.setVisibility(View.GONE);
				}
			}

			// Stored for the next tick's direction check.
			TempY = currentY;
		};
	};

	private PullToRefreshView mPullToRefreshView;
	/**
	 * Window y of rl_head2 at first focus; 0 means not measured yet.
	 */
	private int height = 0;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Next page is requested as offset page * count with count items; onFailure or an empty
		// result steps page back.
		page++;
		commentService.getCommentList(id_2, page * count, count,
				new MySimpleRequestListener(COMMENTLIST_REQUEST));
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pull resets paging and reloads the first page, whose result replaces the list.
		page = 0;
		commentService.getCommentList(id_2, new MySimpleRequestListener(
				COMMENTLIST_REQUEST));
	}

	/**
	 * Listener for the pull-to-refresh library's list view; a pull up requests offset page * count
	 * without changing page.
	 */
	class MyRefresh implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 0;
			commentService.getCommentList(id_2, new MySimpleRequestListener(
					COMMENTLIST_REQUEST));
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			commentService.getCommentList(id_2, page * count, count,
					new MySimpleRequestListener(COMMENTLIST_REQUEST));
		}
	}

}
