/*
 * Fragment that shows a paged, pull-to-refresh list of gift entries, fetched by
 * LiBaoListConnector2 with type 2 and displayed by LiBaoListAdapter. initView and onRefresh
 * request page 0, while onLoadMore requests the next page. connectionCallback and
 * RefreshconnectionCallback share liBaoListInfos and pages: a response for page 0 replaces the
 * rows, and a response for any later page appends to them. An empty response for page 0 hides the
 * loading view, and an empty later page tells the list it has reached the last page.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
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
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.LiBaoListConnector;
import com.jalnorix.bbs.http.connection.LiBaoListConnector2;
import com.jalnorix.bbs.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class LiBaoTaohaoFragment extends Fragment implements MyListView.OnRefreshListener {

	private Context mContext;
	private View mView;
	MyListView listView;
	LiBaoListAdapter adapter;
	RelativeLayout loadview,loadview_progress;
	TextView loadview_msg;
	LiBaoListConnector2 lblistConnector2;
	LiBaoListConnector lblistConnector;
	/**
	 * Row list shared with the adapter; both callbacks clear it or append to it.
	 */
	List<LiBaoListInfo> liBaoListInfos=new ArrayList<>();
	/**
	 * Index of the last page requested, starting at 0; onLoadMore raises it before requesting, and
	 * connectionCallback lowers it again on a null result.
	 */
	private int pages=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		initView();
		return mView;
	}
	private void initView() {
		mView = View.inflate(mContext, R.layout.frame_libao_taohao, null);
		loadview = (RelativeLayout) mView.findViewById(R.id.loadview);
		loadview_progress = (RelativeLayout) mView.findViewById(R.id.loadview_progress);
		loadview_msg = (TextView) mView.findViewById(R.id.loadview_msg);
		adapter=new LiBaoListAdapter(mContext,liBaoListInfos,2);
		listView = (MyListView) mView.findViewById(R.id.libao_listview);
		listView.setonRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each row view carries a LiBaoListAdapter.ListViewItem tag, so the click is
				// passed on to the tapped row's holder.
				LiBaoListAdapter.ListViewItem viewItem=(LiBaoListAdapter.ListViewItem)arg1.getTag();
				viewItem.setInfoActivity();
			}
		});
		// Starting at 0 makes the first response replace the rows instead of appending to them.
		pages=0;
		lblistConnector2 = new LiBaoListConnector2(mContext);
		lblistConnector2.getLibaoList(2, pages, connectionCallback);
	}

	ConnectionCallback connectionCallback=new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			// A null result leaves the rows and the loading view as they are. A failed load-more
			// steps the page back and ends the footer's loading state.
			LiBaoListJson liBaoListJson=(LiBaoListJson)obj;
			if(liBaoListJson!=null){
				if(liBaoListJson.List.size()>0){
					// Example: after a refresh pages is 0, so the old rows are cleared; after two
					// load-mores pages is 2, so the new rows are added after the old ones.
					if(pages<=0)
					 liBaoListInfos.clear();
					liBaoListInfos.addAll(liBaoListJson.List);
					listView.setVisibility(View.VISIBLE);
					listView.onLoadMoreComplete();
					adapter.setData(liBaoListInfos);
					adapter.notifyDataSetChanged();
				}else{
					// With nothing on page 0 there is no data at all, so the list is shown empty;
					// with nothing on a later page, only the footer is told there are no more
					// pages.
					if(pages==0)
					{
						loadview.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					else listView.onLoadLastPage();		
				}	
			}else if(pages>0){
				pages--;
				listView.onLoadMoreComplete();
			}
		}
	};
	
	ConnectionCallback RefreshconnectionCallback=new ConnectionCallback() {
		
		@Override
		public void result(Object obj) {
			LiBaoListJson liBaoListJson=(LiBaoListJson)obj;
			// The pull-to-refresh indicator is closed whatever the result, before the rows are
			// updated.
			listView.onRefreshComplete();
			if(liBaoListJson!=null){
				if(liBaoListJson.List.size()>0){
					if(pages<=0)
					 liBaoListInfos.clear();
					liBaoListInfos.addAll(liBaoListJson.List);
					listView.setVisibility(View.VISIBLE);
					adapter.setData(liBaoListInfos);
					adapter.notifyDataSetChanged();
				}else{
					if(pages==0)
					{
						loadview.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					else listView.onLoadLastPage();
					
				}	
			}
		}
	};


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//分页监听
	@Override
	public void onLoadMore() {
		// Raised before the request, so the callback sees the page it asked for: 0 becomes 1 on
		// the first load-more. Any refresh indicator is closed straight away.
		pages=pages+1;
		lblistConnector2.getLibaoList(2, pages, connectionCallback);
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the refresh response clear the rows before adding the new ones.
		pages=0;
		lblistConnector2.getLibaoList(2, pages, RefreshconnectionCallback);
	}

}
