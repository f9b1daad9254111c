/*
 * Shows forum sections that match a search keyword in a GridView, using the same two-step setup as
 * the post search. initView builds the layout, shows the loading indicator and wires a footer
 * listener. initData then stores the keyword, creates the connector and fetches page 0. Footer
 * pulls fetch the following pages and append them to the section list. An empty first reply only
 * shows a toast and leaves the grid without an adapter.
 */
package com.jalnorix.bbs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.BBSZone2;
import com.jalnorix.bbs.db.entity.Forum;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.SearchConnector;
import com.jalnorix.bbs.ui.adapter.ForumPlateAdapter;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.lib.widget.PullToRefreshView;

import java.util.List;

public class SearchSectionPager extends BasePager {

	private String keyword;
	/**
	 * page counts requested pages from 0; pl is the page size of 20.
	 */
	private int page, pl;
	private SearchConnector sc;

	private GridView mGridView;
	private ForumPlateAdapter.GroupAdapter mAdapter;
	private List<Forum> mList;
	
	public SearchSectionPager(Context context) {
		super(context);
	}

	public View initView(LayoutInflater inflater) {
		page = 0;
		pl = 20;
		view = View.inflate(context, R.layout.search_section_gridview, null);
		
		Loading.showLoading(context);
		
		final PullToRefreshView ptrv = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		ptrv.setPullRefreshEnabled(false);
		ptrv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				Loading.showLoading(context);
				sc.searchSection(keyword, ++page, pl, new ConnectionCallback() {
					public void result(Object obj) {
						Loading.dismissLoading();
						BBSZone2 result = (BBSZone2) obj;
						if (result == null || result.List.size() == 0) {
							// A null reply undoes the pre-increment so the same page is requested
							// again, while an empty list keeps the advanced page number.
							if (result == null) page--;
							Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
							ptrv.onFooterRefreshComplete();
						} else {
							// Scrolls to the last current item before the new sections are added,
							// so the view rests at the old end of the grid.
							mGridView.setSelection(mGridView.getCount());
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
		sc = new SearchConnector(context);
		this.keyword = keyword;

		sc.searchSection(keyword, page, pl, new ConnectionCallback() {
			public void result(Object obj) {
				Loading.dismissLoading();
				BBSZone2 result = (BBSZone2) obj;
				if (result == null || result.List.size() == 0) {
					Toast.makeText(context, "未找到符合搜索条件的版块", Toast.LENGTH_SHORT).show();
					return;
				}
				
				mGridView = (GridView) view.findViewById(R.id.gridview);
				mList = result.List;
				mAdapter = new ForumPlateAdapter(context, null).new GroupAdapter(mList);
				mGridView.setAdapter(mAdapter);
			}
		});
	}

}
