/*
 * Shows a tab page of gift-pack list entries with a rotating banner in the list header. initView
 * inflates the layout, builds the banner inside the header, and wires up the list adapter, item
 * taps and a broadcast receiver. initData must run afterwards, because it creates the list
 * connector that onLoadMore and onRefresh use. List results arrive through two callbacks that
 * share liBaoListInfos and the pages counter: connectionCallback for the first load and load-more,
 * RefreshconnectionCallback for pull-to-refresh. Banner results land in bannerinfos through
 * bannerCallback, and RefreshBannerView pushes them to the ViewFlow.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoBannerJson;
import com.jalnorix.bbs.db.entity.LiBaoListInfo;
import com.jalnorix.bbs.db.entity.LiBaoListJson;
import com.jalnorix.bbs.db.entity.LibaoBannerInfo;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.BannerLiBaoConnector2;
import com.jalnorix.bbs.http.connection.LiBaoListConnector2;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.MyListView;
import com.jalnorix.bbs.widget.MyTabPage;
import com.jalnorix.lib.widget.ViewFlow;
import com.jalnorix.lib.widget.ViewFlowCircleIndicator;
import com.jalnorix.lib.widget.ViewFlowLiBaoBannerImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取验证码(礼包列表)页面
 */

public class LingHaoPage extends MyTabPage.BasePager implements MyListView.OnRefreshListener {

	private View mView;
	private View headView;
	private MyListView listView;
	private LiBaoListAdapter adapter;
	private RelativeLayout loadview;
	private TextView loadview_msg;
	BannerLiBaoConnector2 bannerConnector;
	/**
	 * Set by the first non-empty banner result, so bannerCallback starts only one extra banner
	 * fetch.
	 */
	private boolean isRefresh;

	// Banner
	FrameLayout mBannerView;
	ViewFlow mViewFlow;
	ViewFlowCircleIndicator mViewFlowIndic;
	TextView mViewFlowTitle;
	ViewFlowLiBaoBannerImageAdapter mViewFlowAdapter;
	List<LibaoBannerInfo> bannerinfos = new ArrayList<LibaoBannerInfo>();

	private List<LiBaoListInfo> liBaoListInfos = new ArrayList<LiBaoListInfo>();
	/**
	 * Zero-based index of the last requested list page; onLoadMore raises it, while initData and
	 * onRefresh reset it to 0.
	 */
	private int pages = 0;
	private LiBaoListConnector2 lblistConnector2;

	public LingHaoPage(MyTabPage myTabPage, Context context) {
		myTabPage.super(context);
		this.context = context;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		initView();
		return mView;
	}

	private void initView() {
		mView = LayoutInflater.from(context).inflate(
				R.layout.frame_libao_linghao_frame, null);
		loadview = (RelativeLayout) mView.findViewById(R.id.loadview);
		loadview_msg = (TextView) mView.findViewById(R.id.loadview_msg);
		headView = LayoutInflater.from(context).inflate(
				R.layout.item_forum_header, null);
		bannerConnector = new BannerLiBaoConnector2(context);
		InitBannerView();
		adapter = new LiBaoListAdapter(context, liBaoListInfos, 0);

		listView = (MyListView) mView.findViewById(R.id.libao_listview);
		// The header holding the banner is added before setAdapter, which older ListView versions
		// require, and the false flag keeps it from being selected.
		listView.addHeaderView(headView, null, false);
		listView.setonRefreshListener(this);
		listView.setAdapter(adapter);
		/**
		 * ListView的Item的点击事件函数
		 * 
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Each row view carries its ListViewItem holder as its tag, and the tap is handed to
			// that holder through setInfoActivity.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((LiBaoListAdapter.ListViewItem) view.getTag())
						.setInfoActivity();
			}

		});

		// 注册领取礼包的广播接收器
		UiUtils.registerSimpleReceiver(context,
				"com.jalnorix.bbs.action.LiBaoLingQu",
				new BroadcastReceiverCallback() {

					@Override
					public void receiver(Context context, Intent intent) {
						// A claim broadcast that arrives once the list exists reloads page 0
						// through the refresh path.
						if (listView != null && adapter != null) {
							onRefresh();
						}
					}
				});

	}

	private void InitBannerView() {
		mBannerView = (FrameLayout) headView.findViewById(R.id.bannerview);
		mViewFlow = (ViewFlow) headView.findViewById(R.id.bannerview_viewflow);
		mViewFlowIndic = (ViewFlowCircleIndicator) headView
				.findViewById(R.id.bannerview_viewflowindic);
		mViewFlowTitle = (TextView) headView
				.findViewById(R.id.bannerview_viewflowtitle);
		mViewFlowAdapter = new ViewFlowLiBaoBannerImageAdapter(context,
				bannerinfos, mViewFlowTitle);

		mViewFlow.setAdapter(mViewFlowAdapter);


		bannerinfos = new ArrayList<LibaoBannerInfo>();
		mViewFlow.setSideBuffer(bannerinfos.size());

		mViewFlow.setFlowIndicator(mViewFlowIndic);
		mViewFlow.setSelection(0);
		// The banner advances on its own every 5000 ms, which is 5 seconds.
		mViewFlow.setTimeSpan(5000L);
		mViewFlow.startAutoFlowTimer();
	}

	/**
	 * Feeds the current bannerinfos to the adapter and sizes the side buffer to the banner count.
	 * It then jumps back to the first slide and makes the indicator re-measure for the new count.
	 */
	private void RefreshBannerView() {
		mViewFlowAdapter.setDataSet(bannerinfos);
		mViewFlow.setSideBuffer(bannerinfos.size());
		mViewFlow.setSelection(0);
		mViewFlowIndic.reMeasureWidthHeight();
	}

	@Override
	public void initData() {
		pages=0;
		lblistConnector2 = new LiBaoListConnector2(context);
		// Requests page 0 with the first-load callback, then requests the banner.
		lblistConnector2.getLibaoList(0, 0, connectionCallback);
		getSlider();
	}

	private void getSlider() {
		bannerConnector.getLibaoBanner(bannerCallback);
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request, and connectionCallback steps it back if
		// the response is null.
		pages++;
		lblistConnector2.getLibaoList(0, pages, connectionCallback);
	}

	@Override
	public void onRefresh() {
		pages = 0;
		lblistConnector2.getLibaoList(0, pages, RefreshconnectionCallback);
	}


	/**
	 * Handles first-load and load-more results: page 0 replaces the rows and later pages append.
	 * An empty page 0 only reveals the list, and an empty later page tells the list it reached the
	 * end. A null result on a later page undoes the increment: pages goes from 2 to 3 in
	 * onLoadMore and back to 2, so the next scroll asks for page 3 again.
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
					// The loading placeholder is hidden once real rows exist.
					loadview.setVisibility(View.GONE);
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
	/**
	 * Handles pull-to-refresh results; because onRefresh resets pages to 0, non-empty data
	 * replaces the list. A null result leaves the old rows in place.
	 */
	ConnectionCallback RefreshconnectionCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			// 数据解析
			LiBaoListJson liBaoListJson = (LiBaoListJson) obj;
			// The pull-to-refresh state ends on any result, even an empty or null one.
			listView.onRefreshComplete();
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

	ConnectionCallback bannerCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			LiBaoBannerJson liBaoBannerJson = (LiBaoBannerJson) obj;
			// Null or empty banner responses are ignored, so the previous slides stay.
			if (liBaoBannerJson != null && liBaoBannerJson.List.size() > 0) {
				if(bannerinfos!=null){
					bannerinfos.clear();
				}
				bannerinfos.addAll(liBaoBannerJson.List);
				// The first non-empty result triggers one more banner request; isRefresh stays
				// true, so later results don't repeat it.
				if (!isRefresh) {
					isRefresh = true;
					getSlider();
				}
				RefreshBannerView();
			}
		}
	};

}
