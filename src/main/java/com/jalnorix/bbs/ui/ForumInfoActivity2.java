/*
 * Shows one forum post, with its header, HTML body and vote counts, above a paged list of replies,
 * and lets the user vote, report, reply and share. onCreate starts two independent requests: an
 * ArticleInfoConnector call that fills the header through setViewValue, and a CommentListService
 * call whose MySimpleRequestListener builds the reply adapter. Pulling up at the end of the list
 * fetches further pages using the shared page and count fields. New replies are typed in
 * InputActivity, come back through onActivityResult, and are sent by doPost, which uploads any
 * images first. Vote buttons are re-bound after every server answer so that each click listener
 * holds the current vote state.
 */
package com.jalnorix.bbs.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.bbs.http.SimpleRequestListener;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.callback.DisposePhotoCallBack;
import com.jalnorix.bbs.http.connection.AgreeConnector;
import com.jalnorix.bbs.http.connection.ArticleInfoConnector;
import com.jalnorix.bbs.http.connection.ReplayConnector;
import com.jalnorix.bbs.http.connection.ReportConnector;
import com.jalnorix.bbs.http.connection.UploadImageConnectior;
import com.jalnorix.bbs.http.response.AgreeResponse;
import com.jalnorix.bbs.http.response.ArticleInfoResponse;
import com.jalnorix.bbs.http.response.CommentListResponse;
import com.jalnorix.bbs.http.response.ReplayResponse;
import com.jalnorix.bbs.http.response.UploadImageResponse;
import com.jalnorix.bbs.http.service.CommentListService;
import com.jalnorix.bbs.ui.adapter.MyFourmReplayAdapter;
import com.jalnorix.bbs.ui.adapter.MyFourmReplayAdapter.ReplayCallBack;
import com.jalnorix.bbs.ui.chat.InputActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.lib.share.ShareTools;

import java.util.ArrayList;
import java.util.List;

public class ForumInfoActivity2 extends BaseActivity implements OnClickListener {
	private WebView webView;
	private TextView tv_title, tv_viewCount, tv_msgCount, tv_time, tv_name,
			tv_agree, tv_gag;
	private ImageView img_agree, img_gag, img_head;
	/**
	 * Post id read from the "id" extra; every article, comment, reply, vote and upload request in
	 * this screen is keyed by it.
	 */
	private String id_2;
	private AgreeConnector agreeCon;
	/**
	 * Reply count shown in tv_msgCount; it is seeded from the article and bumped locally on each
	 * successful reply, then returned to the caller as the "commentCount" result extra.
	 */
	private int commentCount;
	/**
	 * Stays null until the article request returns non-null, so the share and vote click branches
	 * check it before use.
	 */
	private ArticleInfoResponse articleResponse;
	private ArticleInfoConnector articleCon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_info2);
		id_2 = getIntent().getStringExtra("id");
		isFromUser = getIntent().getBooleanExtra("isFromUser", false);
		initView();
		// The loading indicator shown here is dismissed either by the WebView finishing its page
		// or by removeLoading when the comment request finishes.
		Loading.showLoading(context, true);
		initArticle();

		// The comment list request runs in parallel with initArticle, so either the header or the
		// reply list may appear first.
		commentService = new CommentListService(this);
		commentService.setLogFileName("commentService");
		commentService.getCommentList(id_2, new MySimpleRequestListener(
				COMMENTLIST_REQUEST));
	}

	@Override
	protected void onDestroy() {
		webView.loadUrl("");
		super.onDestroy();
	}

	private void initArticle() {
		if (null == articleCon) {
			articleCon = new ArticleInfoConnector(context);
		}
		// Reuses one connector across retries; setViewValue calls back into this method when the
		// response is null.
		articleCon.getArticleInfo(id_2, new ConnectionCallback() {
			public void result(Object obj) {
				articleResponse = ((ArticleInfoResponse) obj);
				setViewValue(articleResponse);
			}
		});
	}


	private TextView et_input, head_title;
	private Button btn_post;
	private ImageView img_photo, img_expression;
	private PullToRefreshListView listView;
	private MyFourmReplayAdapter commentAdapter;
	private LinearLayout layoutHead, layoutInput;

	/**
	 * DO_COMMENT is the request code for ReplayActivity; InputActivity uses the literal 1201
	 * instead.
	 */
	final int COMMENTLIST_REQUEST = 2, DO_COMMENT = 1003;

	CommentListService commentService;
	/**
	 * page counts the pages loaded so far (0 means nothing yet); count is the page size sent with
	 * every later page request.
	 */
	int page = 0, count = 20;
	boolean isFromUser = false;
	private List<Replay> listComments;

	private void initView() {
		layoutHead = (LinearLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.forum_info_head, null);
		tv_title = (TextView) layoutHead.findViewById(R.id.tv_titlename);
		tv_viewCount = (TextView) layoutHead.findViewById(R.id.tv_viewCount);
		tv_msgCount = (TextView) layoutHead.findViewById(R.id.tv_msgCount);
		tv_name = (TextView) layoutHead.findViewById(R.id.tv_auto_name);
		tv_time = (TextView) layoutHead.findViewById(R.id.tv_time);
		webView = (WebView) layoutHead.findViewById(R.id.webview);
		tv_agree = (TextView) layoutHead.findViewById(R.id.tv_agree);
		tv_gag = (TextView) layoutHead.findViewById(R.id.tv_gag);
		img_agree = (ImageView) layoutHead.findViewById(R.id.img_agree);
		img_gag = (ImageView) layoutHead.findViewById(R.id.img_gag);
		img_head = (ImageView) layoutHead.findViewById(R.id.img_user_head);

		// The body is built locally but can reference remote images and scripts, so network loads,
		// images, JavaScript and DOM storage are all switched on.
		WebSettings wSet = webView.getSettings();
		wSet.setDomStorageEnabled(true);
		wSet.setJavaScriptEnabled(true);
		wSet.setBlockNetworkImage(false);
		wSet.setBlockNetworkLoads(false);
		wSet.setLoadsImagesAutomatically(true);
		wSet.setUserAgentString(AppConstants.USER_AGENT);


		webView.setWebViewClient(new WebViewClient() {
			// Every link the user follows inside the post is handed to UiUtils.openWebCenter, and
			// returning true keeps the embedded WebView on the post body.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UiUtils.openWebCenter(context, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading shown in onCreate ends here once the post HTML has rendered.
				Loading.dismissLoading();

				super.onPageFinished(view, url);
			}

			// 当访问一个无效地址或服务器没有返回任何数据时触发次方法
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// The header's report view reports the post itself, while the popup reports a single
		// reply.
		layoutHead.findViewById(R.id.tv_replay).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						reportClick(id_2);
					}
				});
		img_agree.setOnClickListener(this);
		img_gag.setOnClickListener(this);

		layoutInput = (LinearLayout) findViewById(R.id.rlayout_bottom);
		et_input = (TextView) findViewById(R.id.et_input);
		head_title = (TextView) findViewById(R.id.home_title);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		img_expression = (ImageView) findViewById(R.id.img_expression);
		btn_post = (Button) findViewById(R.id.btn_post);
		et_input.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		img_expression.setOnClickListener(this);
		btn_post.setOnClickListener(this);
		findViewById(R.id.home_head_back).setOnClickListener(this);
		findViewById(R.id.home_share).setOnClickListener(this);

		listComments = new ArrayList<Replay>();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Only pulling up from the end is enabled, so onPullDownToRefresh is never reached in
		// practice.
		listView.setMode(Mode.PULL_FROM_END);
		listView.getRefreshableView().setCacheColorHint(0);
		// The inflated header scrolls as the first row of the list, which is why its views are
		// looked up on layoutHead rather than the activity.
		listView.getRefreshableView().addHeaderView(layoutHead);

		listView.setOnRefreshListener(new MyRefresh());

	}

	/**
	 * Counts article retries in setViewValue; it is never reset, so the limit applies over the
	 * activity's lifetime.
	 */
	int index = 0;

	private void setViewValue(final ArticleInfoResponse article) {

		if (article == null) {
			// A null article is re-requested while index is 0 to 3, which allows four retries; the
			// fifth null response shows a deleted-post toast and closes the screen.
			if (index < 4) {
				initArticle();
				index++;
			} else {
				UiUtils.toast(context, "该帖子已经被管理员删除！");
				finish();
			}
		} else {
			// The bottom input bar is hidden for posts that do not accept replies.
			if (article.CanReply) {
				layoutInput.setVisibility(View.VISIBLE);
			} else {
				layoutInput.setVisibility(View.GONE);
			}
			tv_title.setText(article.Title);
			tv_viewCount.setText(article.ViewCount + "");
			tv_msgCount.setText(article.ReplyCount + "");
			commentCount = article.ReplyCount;

			ImageLoader.getInstance()
					.displayImage(article.MainPost.Author.Avatar, img_head);
			tv_name.setText(article.MainPost.Author.Nickname);
			tv_time.setText(article.CreateTime.replace("T", "  "));
			tv_agree.setText(article.MainPost.VoteGoodCount + "");
			tv_gag.setText(article.MainPost.VoteBadCount + "");
			// These calls replace the listeners that initView set on img_agree and img_gag, so
			// later vote clicks go through the closures in doAgree and doGag.
			doAgree(article.MainPost.Id, article.MainPost.UserVoteGood, img_agree, new AgreeConnectionCallback());
			doGag(article.MainPost.Id, article.MainPost.UserVoteBad, img_gag, new AgreeConnectionCallback());
			img_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UiUtils.gotoUserinfoActivity(ForumInfoActivity2.this,
							Integer.parseInt(article.MainPost.Author.Id));
				}
			});
			// The page is a stylesheet link from the app assets, then the post body, then any
			// image from Images whose URL does not already occur in the body. For example, with
			// two images of which one is already inlined in the body, only the other one is
			// appended.
			String css1 = "<html><head><link href=\"file:///android_asset/app.css\" rel=\"stylesheet\"></head><body class='htmlbody'>";
			String body = css1 + articleResponse.MainPost.Body;
			String pictures = "";
			for (String src : articleResponse.MainPost.Images) {
				if (!articleResponse.MainPost.Body.contains(src)) {
					// The URL is HTML-encoded before it is placed inside the single-quoted src
					// attribute.
					pictures += "<img src='" + TextUtils.htmlEncode(src) + "'/>";
				}
			}
			body += pictures;
			body += "</body></html>";

			// A null base URL means relative links in the body do not resolve against any site.
			webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
			webView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 评论回复
	 */
	private void replayClick(Replay comment) {
		Intent intent = new Intent(this, ReplayActivity.class);
		intent.putExtra("comment", comment);
		// A RESULT_OK reply from ReplayActivity comes back as DO_COMMENT and triggers a full
		// reload of the comment list.
		startActivityForResult(intent, DO_COMMENT);
	}

	/**
	 * Reports whichever id it is given. A null response shows a failure toast and any non-null
	 * response counts as success.
	 */
	public void reportClick(String id) {
		ReportConnector reCon = new ReportConnector(getApplicationContext());
		reCon.doReport(id, new ConnectionCallback() {
			public void result(Object obj) {
				if (obj == null) {
					UiUtils.toast(context, "举报失败");
				} else {
					UiUtils.log("举报成功");
					UiUtils.toast(context, "举报成功！！");
				}
			}
		});
	}

	/**
	 * 弹出层
	 */
	private PopupWindow window;

	/**
	 * Builds a fresh popup on each call and keeps it in window so that onBackPressed and the
	 * popup's own buttons can dismiss it.
	 */
	private void showPop(View v, final Replay comment) {
		View contentView = View
				.inflate(context, R.layout.pop_comment_view, null);
		contentView.findViewById(R.id.layout_report).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						reportClick(comment.Id);
						window.dismiss();
					}
				});
		contentView.findViewById(R.id.layout_replay).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						replayClick(comment);
						window.dismiss();
					}
				});
		window = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Making the popup focusable lets it take the back key and touches, so it can close before
		// the activity handles them.
		window.setFocusable(true);
		int[] location = new int[2];
		v.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		// The popup is pinned 40dp in from the window's right edge and 2dp below the top of the
		// tapped row, which getLocationInWindow gives in window coordinates.
		int dip = UiUtils.Dp2Px(context, 40);
		window.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, dip,
				location[1] + UiUtils.Dp2Px(context, 2));

		// The content fades from half to full opacity over 200ms while sliding in from one full
		// width to the right over 100ms. AnimationSet(false) lets each animation keep its own
		// interpolator.
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
		aa.setDuration(200);
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f);
		ta.setDuration(100);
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
	 * Unlike onBackPressed, this also drops the reference, so a later check of window sees null.
	 */
	protected void windowDismiss() {
		if (null != window && window.isShowing()) {
			window.dismiss();
			window = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UiUtils.log("回帖 --- " + requestCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case DO_COMMENT:
				// Resetting page to 0 makes the next success replace the whole list and build a
				// new adapter rather than appending.
				page = 0;
				commentService.getCommentList(id_2, new MySimpleRequestListener(
						COMMENTLIST_REQUEST));
				break;

			// Result of InputActivity, started by showInput; only a non-null data Intent leads to
			// a post.
			case 1201:
				if (data != null) {
					String content = data.getStringExtra("content");
					ArrayList<String> listPath = data
							.getStringArrayListExtra("images");
					doPost(content, listPath);
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ReplayConnector replayCon;

	/**
	 * Posts a reply in one of two ways. With images, it processes the files, uploads them, then
	 * sends the reply with the returned image ids. Without images, it sends the reply at once with
	 * an empty id string. Both paths dismiss the loading shown here inside their final callback.
	 */
	private void doPost(final String content, ArrayList<String> paths) {
		if (replayCon == null) {
			replayCon = new ReplayConnector(getApplicationContext());
		}
		Loading.showLoading(context);
		// Copies the list into an array because disposePhoto takes a String array.
		final String[] filePaths = new String[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			filePaths[i] = paths.get(i);
		}
		// 判断是否有图片
		if (paths.size() > 0) {
			// The processed paths handed back in disposeFinish, not the originals, are the ones
			// uploaded.
			com.jalnorix.lib.util.UiUtils.disposePhoto(context, filePaths,
					new DisposePhotoCallBack() {
						public void disposeFinish(String[] callbackFilePaht) {

							// 上传图片
							UploadImageConnectior uploadCon = new UploadImageConnectior(
									context);
							uploadCon.uploadImages(id_2, callbackFilePaht,
									new ConnectionCallback() {

										@Override
										public void result(Object obj) {
											// A null upload response ends the whole post with a
											// failure toast; the reply is never sent.
											if (obj != null) {
												UploadImageResponse imgResponse = (UploadImageResponse) obj;
												String imgs = "";
												// Joins the uploaded ids with commas and no trailing
												// comma, so ids 7 and 9 give "7,9" and a single id 7
												// gives "7".
												for (int i = 0; i < imgResponse.List
														.size(); i++) {
													if (i == imgResponse.List
															.size() - 1) {
														imgs += imgResponse.List
																.get(i).Id;
													} else {
														imgs += (imgResponse.List
																.get(i).Id + ",");
													}
												}
												// 发评论
												replayCon.putReplay(id_2,
														content, imgs,
														new ConnectionCallback() {
															public void result(
																	Object obj) {
																Loading.dismissLoading();
																ReplayResponse replay = (ReplayResponse) obj;
																if (replay == null
																		|| replay.Result == null) {
																	UiUtils.toast(
																			context,
																			"评论失败");
																} else {
																	UiUtils.toast(
																			context,
																			"回复成功！！");
																	// The new reply is appended locally instead of
																	// reloading, and the header count is increased by
																	// one to match.
																	commentCount++;
																	tv_msgCount
																			.setText(commentCount
																					+ "");
																	listComments
																			.add(replay.Result);
																	commentAdapter
																			.setList(
																					listComments,
																					false);
																	commentAdapter
																			.notifyDataSetChanged();
																}
															}
														});
											} else {
												Loading.dismissLoading();
												UiUtils.toast(context, "评论失败");
											}
										}
									});
						}
					});
		} else {
			// 发评论
			replayCon.putReplay(id_2, content, "", new ConnectionCallback() {
				// Same success handling as the image path, but this path also scrolls the list to
				// the end so the new reply is visible.
				public void result(Object obj) {
					Loading.dismissLoading();
					ReplayResponse replay = (ReplayResponse) obj;
					if (replay == null || replay.Result == null) {
						UiUtils.toast(context, "评论失败");
					} else {
						UiUtils.toast(context, "回复成功！！");
						commentCount++;
						tv_msgCount.setText(commentCount + "");
						listComments.add(replay.Result);
						commentAdapter.setList(listComments, false);
						commentAdapter.notifyDataSetChanged();
						listView.getRefreshableView()
								.setSelection(commentAdapter.getCount());
					}
				}
			});
		}

		UiUtils.log("回复");
	}

	class MyRefresh implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		/**
		 * With count 20, after the first page (page 1) the request asks for 20 items starting at
		 * 21, and after the second page it starts at 41.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// bf is the floor the next page starts after: the first page starts after the main post (bf 1).
			commentService.getCommentList(id_2, page * count + 1, count,
					new MySimpleRequestListener(COMMENTLIST_REQUEST));
		}
	}

	/**
	 * One listener class serves every comment list request, and type selects how onSuccess reads
	 * the response; only COMMENTLIST_REQUEST is handled.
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
			case COMMENTLIST_REQUEST:
				CommentListResponse commentResponse = (CommentListResponse) obj;
				if (commentResponse != null && commentResponse.List != null) {
					// The first page, or a reload after DO_COMMENT, replaces the list and binds a
					// new adapter. Later pages append to the existing list.
					if (page == 0) {
						listComments = commentResponse.List;

						commentAdapter = new MyFourmReplayAdapter(
								ForumInfoActivity2.this, listComments, id_2,
								new MyReplayCallBack());
						listView.getRefreshableView()
								.setAdapter(commentAdapter);
						page++;
					} else {
						listComments.addAll(commentResponse.List);
						// page advances only when a later page returns items, so pulling up at the
						// end asks for the same range again instead of skipping ahead.
						if (commentResponse.List.size() != 0) {
							page++;
						}
					}
					// The true flag here differs from the false flag that doPost passes when it
					// appends one new reply.
					commentAdapter.setList(listComments, true);
					commentAdapter.notifyDataSetChanged();
					UiUtils.logToSdCard(commentResponse);
					listView.onRefreshComplete();
				}
				break;
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Ends the pull spinner and the loading overlay whether or not the request succeeded.
			listView.onRefreshComplete();
			removeLoading();
		}
	}

	class MyReplayCallBack implements ReplayCallBack {

		@Override
		public void replayClick(int position, View v, Replay comment) {
			// Tapping a reply requires login; signed-out users are sent to the login screen
			// instead of seeing the popup.
			if (!AppConstants.isLogined) {
				UiUtils.gotoLoginActivity(ForumInfoActivity2.this);
				UiUtils.log("------------赞");
			} else {
				showPop(v, comment);
			}

		}

	}

	@Override
	public void onClick(View v) {
		// The bottom button only shows a toast. Text, photo and expression input all go through
		// InputActivity with type 0, 1 or 2.
		if (v.getId() == R.id.btn_post) {
			UiUtils.toast(getApplicationContext(), "评论不能为空");
		} else if (v.getId() == R.id.img_photo) {
			showInput(1);
		} else if (v.getId() == R.id.home_head_back) {
			// Header back and the hardware back key in onKeyDown both return the current reply
			// count with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("commentCount", commentCount);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.home_share) {
			if (articleResponse != null && articleResponse.ShareInfo != null) {
				ShareTools.openShare(this, articleResponse.ShareInfo);
			}
		} else if (v.getId() == R.id.et_input) {
			showInput(0);
		} else if (v.getId() == R.id.img_expression) {
			showInput(2);
		} else if (v.getId() == R.id.img_agree) {
			// These branches only run while initView's listener is attached, which is before
			// setViewValue re-binds the vote buttons; until the article has loaded they do
			// nothing.
			if (articleResponse != null) {
				doAgree(articleResponse.MainPost.Id,
						articleResponse.MainPost.UserVoteGood, img_agree,
						new AgreeConnectionCallback());
			}
		} else if (v.getId() == R.id.img_gag) {
			if (articleResponse != null) {
				doGag(articleResponse.MainPost.Id,
						articleResponse.MainPost.UserVoteBad, img_gag,
						new AgreeConnectionCallback());
			}
		}
	}

	private void showInput(int type) {
		Intent intent = new Intent(this, InputActivity.class);
		intent.putExtra("type", type);
		// The zero transitions make the input screen appear without an animation.
		startActivityForResult(intent, 1201);
		overridePendingTransition(0, 0);
	}

	/**
	 * 赞
	 * 
	 * @param isUserVoteGood
	 */
	public void doAgree(final String id, boolean isUserVoteGood, final View v,
			final AgreeCallback callBack) {
		// Sets the icon from the current vote state and attaches a click listener that holds that
		// state. Clicking flips the icon at once, then sends "0" if the user had already voted or
		// "1" otherwise. The listener keeps that state until the callback re-binds it, so each
		// click acts on the state as of the last server answer.
		if (null == agreeCon) {
			agreeCon = new AgreeConnector(context);
		}
		v.setBackgroundResource(isUserVoteGood ? R.drawable.icon_is_agree
				: R.drawable.icon_agree);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConstants.isLogined) {
					UiUtils.gotoLoginActivity(context);
				} else {
					// The icon is switched before the server replies. It is only corrected if the
					// response is Ok, when AgreeConnectionCallback re-binds the buttons.
					v.setBackgroundResource(isUserVoteGood ? R.drawable.icon_agree
							: R.drawable.icon_is_agree);
					agreeCon.doAgree(id, (isUserVoteGood ? "0" : "1"),
							new ConnectionCallback() {
								public void result(Object obj) {
									callBack.Result((AgreeResponse) obj);

								}
							});
				}
			}
		});
	}

	/**
	 * 踩
	 * 
	 * @param isUserVoteBad
	 */
	public void doGag(final String id, boolean isUserVoteBad, final View v,
			final AgreeCallback callBack) {
		// Mirrors doAgree for the down-vote button, but sends "2" when the user has not voted; it
		// shares agreeCon with doAgree.
		if (null == agreeCon) {
			agreeCon = new AgreeConnector(context);
		}
		v.setBackgroundResource(isUserVoteBad ? R.drawable.icon_is_down
				: R.drawable.icon_down);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConstants.isLogined) {
					UiUtils.gotoLoginActivity(context);
				} else {
					v.setBackgroundResource(isUserVoteBad ? R.drawable.icon_down
							: R.drawable.icon_is_down);
					agreeCon.doAgree(id, (isUserVoteBad ? "0" : "2"),
							new ConnectionCallback() {
								public void result(Object obj) {
									callBack.Result((AgreeResponse) obj);

								}
							});
				}
			}
		});
	}
	/**
	 * Applies a vote response to both buttons, because either vote can change both counts and both
	 * user flags.
	 */
	class AgreeConnectionCallback implements AgreeCallback{

		@Override
		public void Result(AgreeResponse res) {
			
			// A null response only shows a failure toast and leaves the icon as the click left it.
			// A response that is not Ok changes nothing.
			if (res == null) {
				UiUtils.toast(context, "操作失败");
			} else if (res.Ok) {
				articleResponse.MainPost.UserVoteGood = res.Result.UserVoteGood;
				articleResponse.MainPost.UserVoteBad = res.Result.UserVoteBad;
				articleResponse.MainPost.VoteBadCount = res.Result.VoteBadCount;
				articleResponse.MainPost.VoteGoodCount = res.Result.VoteGoodCount;

				// Re-binding both buttons with the server's flags refreshes their icons and
				// replaces their listeners with ones that hold the new state.
				doAgree(articleResponse.MainPost.Id, res.Result.UserVoteGood, img_agree, this);
				doGag(articleResponse.MainPost.Id, res.Result.UserVoteBad, img_gag, this);
				tv_agree.setText(res.Result.VoteGoodCount + "");
				tv_gag.setText(res.Result.VoteBadCount + "");
			}

		
		}}
	
	/**
	 * The callback type shared by doAgree and doGag, so both deliver the AgreeResponse to the same
	 * handler.
	 */
	public static interface AgreeCallback{
		public void Result(AgreeResponse res);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the reply count result and finishes before the key reaches super, so the
		// caller receives the count on this path too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiUtils.log("返回 onKeyDown");
			Intent intent = new Intent();
			intent.putExtra("commentCount", commentCount);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
