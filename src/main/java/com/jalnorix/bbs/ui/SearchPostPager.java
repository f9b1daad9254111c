/*
 * Shows forum posts that match a search keyword in a ListView, and loads more pages as the footer
 * is pulled. initView must run before initData. It inflates the layout in which initData's
 * callback looks up the list, and it shows the loading indicator that the first reply dismisses.
 * initData stores the keyword and creates the connector, and the footer listener later reuses both
 * with the next page number. If the first reply has no posts, the host SearchActivity goes back to
 * its first fragment and no list is shown.
 */
package com.jalnorix.bbs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Article;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.SearchConnector;
import com.jalnorix.bbs.http.response.ForumInfoListResponse;
import com.jalnorix.bbs.ui.adapter.MyForumListAdapter;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.lib.widget.PullToRefreshView;

import java.util.List;

public class SearchPostPager extends BasePager {

	private String keyword;
	/**
	 * page is the page last requested and starts at 0; pl is the page size, set to 20 in initView.
	 */
	private int page, pl;
	private PullToRefreshView ptrv;
	private SearchConnector sc;

	private ListView mListView;
	private MyForumListAdapter mAdapter;
	private List<Article> mList;

	public SearchPostPager(Context context) {
		super(context);
	}

	public View initView(LayoutInflater inflater) {
		page = 0;
		pl = 20;
		view = View.inflate(context, R.layout.search_post_listview, null);
		ptrv = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		ptrv.setPullRefreshEnabled(false);// 不允许下拉刷新
		Loading.showLoading(context);
		ptrv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				Loading.showLoading(context);
				// Because of the pre-increment, the first pull asks for page 1 after the initial
				// page 0, then page 2, and so on.
				sc.searchPost(keyword, ++page, pl, new ConnectionCallback() {
					public void result(Object obj) {
						Loading.dismissLoading();
						ForumInfoListResponse result = (ForumInfoListResponse) obj;
						// An empty or null reply ends the footer animation. The list stays as
						// it is, and a null reply steps page back so the next pull asks again.
						if (result == null || result.List.size() == 0) {
							if (result == null) {
								page--;
							}
							Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
							ptrv.onFooterRefreshComplete();
						} else {
							// mList is the same list object as the first reply's List, so
							// appending here also grows the list that the item-click listener
							// reads.
							mList.addAll(result.List);
							mAdapter.setList(mList);
							mAdapter.notifyDataSetChanged();
							ptrv.onFooterRefreshComplete();
						}
					}
				});
			}
		});
		return view;
	}

	public void initData(String keyword) {
		this.keyword = keyword;
		sc = new SearchConnector(context);
		sc.searchPost(keyword, page, pl, new ConnectionCallback() {
			@SuppressLint("NewApi")
			public void result(Object obj) {
				Loading.dismissLoading();
				// 获取返回值
				final ForumInfoListResponse result = (ForumInfoListResponse) obj;
				if (result == null || result.List.size() == 0) {
					Toast.makeText(context, "未找到符合搜索条件的帖子", Toast.LENGTH_SHORT).show();
					((SearchActivity) context).switchFragment(0);
					return;
				}

				// 找到对应listView
				mListView = (ListView) view.findViewById(R.id.list);

				// 去掉分割线
				mListView.setDivider(null);
				mListView.setDividerHeight(0);
				mList = result.List;
				mAdapter = new MyForumListAdapter(context, mList);

				// 设置adapter
				mListView.setAdapter(mAdapter);

				// 设置点击监听
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						Intent intent = new Intent(context, ForumInfoActivity2.class);
						// Positions index the list that footer loads append to, so posts from
						// later pages open correctly as well.
						intent.putExtra("id", result.List.get(position).Id);
						context.startActivity(intent);
					}
				});
			}
		});
	}

}
