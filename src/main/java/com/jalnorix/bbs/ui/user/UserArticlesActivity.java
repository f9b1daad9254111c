/*
 * Lists the articles of the user whose id arrives as the "userid" extra and loads further pages
 * when the list is pulled up from its end. getArticles asks UserConnection.getUserArticles for
 * currentPage and keeps the response it returns. getArticlesCallback later merges the page it
 * receives into list, which backs UserArticlesAdapter. MyRefresh advances currentPage, and the
 * callback rolls it back when a later page is empty.
 */
package com.jalnorix.bbs.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Article;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.ForumInfoListResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.ui.user.adapter.UserArticlesAdapter;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.EmptyDataLayout;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;

import java.util.ArrayList;
import java.util.List;

public class UserArticlesActivity extends BaseActivity {

	private PullToRefreshListView lv;
	private UserArticlesAdapter adapter;
	private MyHeaderChildLayout myHeaderChildLayout;
	private EmptyDataLayout emptylayout;

	/**
	 * Zero-based page index; page 0 is the only page whose empty result shows the empty layout.
	 */
	private int currentPage = 0;

	private List<Article> list = new ArrayList<Article>();

	private ForumInfoListResponse articlesResponse;

	private UserConnection userConnection;

	private int userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_userinfo_articles);

		// Defaults to 0 when the extra is missing; the title is changed only for a non-zero id.
		userid = getIntent().getIntExtra("userid", 0);

		userConnection = new UserConnection(context);

		initView();
		setViewLitener();

		// getArticles must run before initViewData, which seeds list from the response that
		// getArticles stored.
		getArticles();

		initViewData();
	}

	private void getArticles() {
		articlesResponse = userConnection.getUserArticles(userid, currentPage,
				getArticlesCallback);
	}

	private void initView() {
		lv = (PullToRefreshListView) $(R.id.lv);
		myHeaderChildLayout = (MyHeaderChildLayout) $(R.id.header);
		emptylayout = (EmptyDataLayout) $(R.id.empty_layout);

		lv.getRefreshableView().setCacheColorHint(0);
		// Only pulling from the end is enabled, so onPullUpToRefresh is the refresh path that
		// fires and onPullDownToRefresh stays empty.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new MyRefresh());
	}

	private void setViewLitener() {
		myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.itemClick(position);
			}
		});
	}

	private void initViewData() {
		// A null response or List leaves list empty, and the adapter starts with no rows.
		if (articlesResponse != null && articlesResponse.List != null) {
			list.addAll(articlesResponse.List);
		}
		adapter = new UserArticlesAdapter(list, context);
		lv.setAdapter(adapter);

		if (userid != 0)
			myHeaderChildLayout.setTitleText(getString(R.string.userinfo_zhiti_ta));
	}

	/**
	 * 接口回调
	 */
	private ConnectionCallback getArticlesCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			articlesResponse = (ForumInfoListResponse) obj;
			// An empty page 0 hides the list and shows the empty layout. An empty later page
			// undoes the increment: if page 2 comes back empty, currentPage returns to 1 and the
			// next pull asks for page 2 again.
			if (articlesResponse == null || articlesResponse.List == null
					|| articlesResponse.List.size() == 0) {
				if (currentPage == 0) {
					lv.setVisibility(View.GONE);
					emptylayout.setMessage("暂时没有主题");
					emptylayout.setVisibility(View.VISIBLE);
				} else {
					UiUtils.toast(context, "没有更多数据了");
					currentPage--;
				}
			} else {
				if (currentPage == 0) {
					// Page 0 clears list first, so its contents become exactly this response's
					// List, replacing anything seeded in initViewData.
					list.clear();
					list.addAll(articlesResponse.List);
					emptylayout.setVisibility(View.GONE);
				} else {
					list.addAll(articlesResponse.List);
				}
				adapter.notifyDataSetChanged();
			}
			// Called on every branch so the pull indicator is released even when nothing was
			// added.
			lv.onRefreshComplete();

		}

	};

	/**
	 * 上/下拉刷新
	 * 
	 */
	class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage++;
			getArticles();
		}
	}
}
