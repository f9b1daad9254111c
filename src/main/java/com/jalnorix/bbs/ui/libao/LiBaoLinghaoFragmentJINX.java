/*
 * Shows one paged list in a refreshable list view, with the adapter built with type 1 and every
 * request sent with first argument 1. The first page loads when the view is built, reaching the
 * end fetches the next page, and a pull or a broadcast starts again at page zero. Two callbacks
 * share the pages counter and the entry list that the adapter reads by reference. The receiver is
 * registered in initView and removed by action name in onDestroyView.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoListInfo;
import com.jalnorix.bbs.db.entity.LiBaoListJson;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.LiBaoListConnector2;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class LiBaoLinghaoFragmentJINX extends Fragment implements MyListView.OnRefreshListener{
	private Context mContext;
	private View mView;
	private RelativeLayout loadview;
	private TextView loadview_msg; 	
	private LiBaoListAdapter adapter;
	private MyListView listView;
	
	private LiBaoListConnector2 lblistConnector2;
	
	/**
	 * The adapter holds this same object, so changes here show up after notifyDataSetChanged.
	 */
	private List<LiBaoListInfo> liBaoListInfos=new ArrayList<LiBaoListInfo>();
	/**
	 * Page last requested: at 0 a reply replaces the list, and above 0 it is appended.
	 */
	private int pages=0;	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		mContext=getActivity();
		initView();
		return mView;
	}
	
	private void initView(){
		mView =View.inflate(mContext, R.layout.frame_libao_linghao_frame, null);
		loadview = (RelativeLayout) mView.findViewById(R.id.loadview);
		loadview_msg = (TextView) mView.findViewById(R.id.loadview_msg);	
		
		// 礼包ListView初始化 Json数据呈现
		adapter = new LiBaoListAdapter(mContext, liBaoListInfos, 1);
		listView=(MyListView)mView.findViewById(R.id.libao_listview);
		listView.setonRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The tag holds the adapter's row holder, which opens the detail screen for the
				// entry bound to that row.
				LiBaoListAdapter.ListViewItem listViewItem = (LiBaoListAdapter.ListViewItem)view.getTag();
				listViewItem.setInfoActivity();
			}
		});
		// Page 0 is the first request, so its result replaces the list and the first load-more
		// asks for page 1.
		pages=0;	
		lblistConnector2 = new LiBaoListConnector2(mContext);
		lblistConnector2.getLibaoList(1, 0, connectionCallback);
		
		// A broadcast with this action triggers a reload from page zero, but only after the list
		// and adapter exist.
		UiUtils.registerSimpleReceiver(mContext, "com.jalnorix.bbs.action.LiBaoLingQu", new BroadcastReceiverCallback() {
			
			@Override
			public void receiver(Context context, Intent intent) {
				if(listView != null && adapter != null){
					onRefresh();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Unregistered here because each onCreateView registers the receiver again through
		// initView.
		UiUtils.destroySimpleReceiver(mContext, "com.jalnorix.bbs.action.LiBaoLingQu");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	/**
	 * 列表数据回调
	 */
	ConnectionCallback connectionCallback = new ConnectionCallback() {
		@Override
		public void result(Object obj) {
			LiBaoListJson liBaoListJson = (LiBaoListJson) obj;
			// A failed load-more undoes the increment. For example, pages 5 becomes 4, so the next
			// attempt asks for page 5 again.
			if (liBaoListJson == null && pages > 0) {
				pages--;
				listView.onLoadMoreComplete();
			}
			if (liBaoListJson != null) {
				if(liBaoListJson.List.size()>0){				
						// A first-page reply replaces the entries, and any later page is appended.
						if (pages<=0){
							liBaoListInfos.clear();
						}					
						liBaoListInfos.addAll(liBaoListJson.List);					
						listView.setVisibility(View.VISIBLE);
						listView.onLoadMoreComplete();
						adapter.setData(liBaoListInfos);
						adapter.notifyDataSetChanged();
				}else{
					// 处理首页无数据显示情况
					if(pages == 0){
						loadview.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}else{
						// An empty later page tells the list it reached the end; pages keeps its
						// raised value.
						listView.onLoadLastPage();
					}
				}
			}
		}		
	};
	
	ConnectionCallback RefreshconnectionCallback = new ConnectionCallback() {
		@Override
		public void result(Object obj) {
			LiBaoListJson liBaoListJson = (LiBaoListJson) obj;
			// The refresh indicator is ended before anything else, even when the reply is null.
			listView.onRefreshComplete();
			if (liBaoListJson != null) {
				if(liBaoListJson.List.size()>0){				
						if (pages<=0){
							liBaoListInfos.clear();
						}					
						liBaoListInfos.addAll(liBaoListJson.List);					
						listView.setVisibility(View.VISIBLE);
						adapter.setData(liBaoListInfos);
						adapter.notifyDataSetChanged();
				}else{
					// 处理首页无数据显示情况
					if(pages == 0){
						loadview.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}else{
						listView.onLoadLastPage();
					}
				}
			}
		}		
	};

	@Override
	public void onLoadMore() {
		// Raised before sending; a null reply in connectionCallback lowers it again.
		pages++;
		lblistConnector2.getLibaoList(1, pages, connectionCallback);
	}

	@Override
	public void onRefresh() {
		// Page zero makes the reply replace the list, so the next load-more asks for page 1.
		pages=0;
		lblistConnector2.getLibaoList(1, pages, RefreshconnectionCallback);
	}
}
