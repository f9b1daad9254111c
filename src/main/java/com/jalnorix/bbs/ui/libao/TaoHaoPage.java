/*
 * Shows a paged gift-pack list with pull-to-refresh on its own tab page, without a banner.
 * initView builds the list and the item-tap handler. initData must run before onLoadMore or
 * onRefresh, because it creates lblistConnector2. Results flow through two callbacks that share
 * liBaoListInfos and pages: connectionCallback for the first load and load-more,
 * RefreshconnectionCallback for refresh.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoListInfo;
import com.jalnorix.bbs.db.entity.LiBaoListJson;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.LiBaoListConnector;
import com.jalnorix.bbs.http.connection.LiBaoListConnector2;
import com.jalnorix.bbs.widget.MyListView;
import com.jalnorix.bbs.widget.MyTabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘号子页面
 */
public class TaoHaoPage extends MyTabPage.BasePager implements MyListView.OnRefreshListener {

	private View mView;
	LiBaoListAdapter adapter;
	MyListView listView;
	RelativeLayout loadview;
	RelativeLayout loadview_progress;
	TextView loadview_msg;
	LiBaoListConnector lblistConnector;
	LiBaoListConnector2 lblistConnector2;
	List<LiBaoListInfo> liBaoListInfos = new ArrayList<LiBaoListInfo>();

	private int pages = 0;

	public TaoHaoPage(MyTabPage myTabPage, Context context) {
		myTabPage.super(context);
		this.context = context;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		initView();
		return mView;
	}

	private void initView() {
		mView = View.inflate(context, R.layout.frame_libao_taohao, null);
		loadview = (RelativeLayout) mView.findViewById(R.id.loadview);
		loadview_progress = (RelativeLayout) mView.findViewById(R.id.loadview_progress);
		loadview_msg = (TextView) mView.findViewById(R.id.loadview_msg);

		// The adapter gets 2, the same value this page passes as the first argument of every
		// getLibaoList call.
		adapter = new LiBaoListAdapter(context, liBaoListInfos, 2);

		listView = (MyListView) mView.findViewById(R.id.libao_listview);
		listView.setonRefreshListener(this);
		listView.setAdapter(adapter);
		/**
		 * ListView的Item的点击事件函数
		 * 
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The row's tag holds its ListViewItem, which handles the tap through setInfoActivity.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((LiBaoListAdapter.ListViewItem) view.getTag())
						.setInfoActivity();
			}

		});
	}

	@Override
	public void initData() {
		pages = 0;
		lblistConnector2 = new LiBaoListConnector2(context);
		lblistConnector2.getLibaoList(2, pages, connectionCallback);
	}

	@Override
	public void onLoadMore() {
		// pages is raised before the request, and connectionCallback restores it if the response
		// is null.
		pages++;
		lblistConnector2.getLibaoList(2, pages, connectionCallback);
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		pages = 0;
		lblistConnector2.getLibaoList(2, pages, RefreshconnectionCallback);
	}

	/**
	 * First-load and load-more results: page 0 replaces the rows and later pages append. An empty
	 * page 0 just shows the list, and an empty later page marks the last page. A null result on a
	 * later page steps pages back by one, so the same page is requested next time.
	 */
	ConnectionCallback connectionCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			// 数据解析
			LiBaoListJson liBaoListJson = (LiBaoListJson) obj;
			if (liBaoListJson != null) {
				if (liBaoListJson.List.size() > 0) {
					if (pages <= 0) {
						liBaoListInfos.clear();
					}
					liBaoListInfos.addAll(liBaoListJson.List);
					listView.setVisibility(View.VISIBLE);
					listView.onLoadMoreComplete();
					adapter.setData(liBaoListInfos);
					adapter.notifyDataSetChanged();
				} else {
					if (pages == 0) {
						loadview.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						return;
					}
					listView.onLoadLastPage();
				}
			} else if (pages > 0) {
				pages--;
				listView.onLoadMoreComplete();
			}
		}
	};

	// 刷新数据
	ConnectionCallback RefreshconnectionCallback = new ConnectionCallback() {
		@Override
		public void result(Object obj) {
			// 数据解析
			LiBaoListJson liBaoListJson = (LiBaoListJson) obj;
			// The pull-to-refresh state ends on any result, null included.
			listView.onRefreshComplete();
			// A null refresh result leaves the rows already shown unchanged.
			if (liBaoListJson != null) {
				if (liBaoListJson.List.size() > 0) {
					if (pages <= 0) {
						liBaoListInfos.clear();
					}
					liBaoListInfos.addAll(liBaoListJson.List);
					listView.setVisibility(View.VISIBLE);
					adapter.setData(liBaoListInfos);
					adapter.notifyDataSetChanged();
				} else {
					if (pages == 0) {
						loadview.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						return;
					}
					listView.onLoadLastPage();
				}
			}
		}
	};
}
