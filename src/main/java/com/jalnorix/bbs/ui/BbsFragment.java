/*
 * The forum home screen: an always-expanded list of zones below a header with an auto-scrolling
 * banner, plus a check-in button. onCreateView builds the views, then getData, then setViewData.
 * That order lets getData copy any response BbsService already holds into listZones before the
 * adapter is created from it. The request callback later refreshes zones and banner and broadcasts
 * BbsInitDataFinish, which BbsActivity waits for. The check-in button follows
 * AppConstants.userInfo and the WebCheckinMain broadcast; tapping it either opens login or calls
 * UserConnection.checkIn.
 */
package com.jalnorix.bbs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.BBSZone;
import com.jalnorix.bbs.db.entity.TopicSlider;
import com.jalnorix.bbs.http.SimpleRequestListener;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.http.service.BbsService;
import com.jalnorix.bbs.ui.adapter.BannerImageAdapter;
import com.jalnorix.bbs.ui.adapter.ForumPlateAdapter;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.widget.ViewFlow;
import com.jalnorix.lib.widget.ViewFlowCircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class BbsFragment extends Fragment implements android.view.View.OnClickListener  {

	ExpandableListView elvListView;
	ForumPlateAdapter adapter;
	private View mView;
	final String tag = "MainActivity";
	private List<BBSZone> listZones = new ArrayList<BBSZone>();

	BbsService bs;
	FrameLayout mBannerView;
	ViewFlow mViewFlow;
	ViewFlowCircleIndicator mViewFlowIndic;
	TextView mViewFlowTitle;
	BannerImageAdapter mViewFlowAdapter;
	/**
	 * Replaced as a whole when the response arrives, then handed to the adapter in
	 * RefreshBannerView.
	 */
	List<TopicSlider> bannerinfos = new ArrayList<TopicSlider>();

	private UserConnection userConnection;
	private ImageView img_sign;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_forum, null);
		context = getActivity();
		initView(mView);
		setViewListener();
		
		getData();
		setViewData();
		return mView;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void InitBannerView(View v) {
		mBannerView = (FrameLayout) v.findViewById(R.id.bannerview);
		mViewFlow = (ViewFlow) v.findViewById(R.id.bannerview_viewflow);
		mViewFlowIndic = (ViewFlowCircleIndicator) v
				.findViewById(R.id.bannerview_viewflowindic);
		mViewFlowTitle = (TextView) v.findViewById(R.id.bannerview_viewflowtitle);
		mViewFlowAdapter = new BannerImageAdapter(context, bannerinfos,
				mViewFlowTitle);
		mViewFlow.setAdapter(mViewFlowAdapter);
		// The side buffer equals the banner count, which is 0 at this point because bannerinfos is
		// still empty. Slides advance every 5000 ms.
		mViewFlow.setSideBuffer(bannerinfos.size());
		mViewFlow.setFlowIndicator(mViewFlowIndic);
		mViewFlow.setSelection(0);
		mViewFlow.setTimeSpan(5000);
		mViewFlow.startAutoFlowTimer();
	}

	/**
	 * Called after the response arrives: it pushes the new list, resizes the buffer, returns to
	 * the first slide and remeasures the indicator for the new count.
	 */
	private void RefreshBannerView() {
		mViewFlowAdapter.setDataSet(bannerinfos);
		mViewFlow.setSideBuffer(bannerinfos.size());
		mViewFlow.setSelection(0);
		mViewFlowIndic.reMeasureWidthHeight();
	}

	private void getData() {
		bs = new BbsService(getActivity());
		// If the service already holds a response when constructed, its zones are shown at once,
		// before the request completes.
		if(bs.mResponse!=null){
			listZones=bs.mResponse.Zones;
		}
		bs.getMessage(0,new SimpleRequestListener(){
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				// The callback reads bs.mResponse rather than obj.
				listZones=bs.mResponse.Zones;
				notifyELVData();
				// This broadcast dismisses BbsActivity's loading dialog.
				UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.BbsInitDataFinish");
				bannerinfos=bs.mResponse.TopicSliders;
				RefreshBannerView();
			}
		});
	}

	private void setViewData() {
		adapter = new ForumPlateAdapter(context, listZones);
		elvListView.setAdapter(adapter);
		
		//使列表一直展开，且不能点击
		 elvListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {  
					// Returning true consumes group clicks so groups can't collapse; notifyELVData
					// then expands every group.
					return true;
				}
			});
		// Runs only when zones were available before the request finished.
		if(listZones!=null && listZones.size()>0){
			UiUtils.log("MainActivity", "读取到缓存数据有："+listZones.size()+"条");
			notifyELVData();
		}
		//签到按钮的显示与隐藏
		if(AppConstants.userInfo == null || AppConstants.userInfo.HasCheckin)
		img_sign.setVisibility(View.GONE);
		else{
			img_sign.setVisibility(View.VISIBLE);
		}
		
		UiUtils.registerSimpleReceiver(context, "com.jalnorix.bbs.action.WebCheckinMain", new BroadcastReceiverCallback() {
			
			@Override
			public void receiver(Context context, Intent intent) {
				// A missing or empty extra counts as checked in and hides the button; otherwise
				// only the exact string "true" hides it.
				String string = intent.getStringExtra("isCheckin");
				boolean isCheckin=true;
				if(StringUtils.isNotEmpty(string)){
					isCheckin =string.equals("true");
				}
				UiUtils.log("接收到是否签到："+isCheckin);
				if(!isCheckin)img_sign.setVisibility(View.VISIBLE);
				else img_sign.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Needs the adapter from setViewData. It expands each group because collapsing is blocked.
	 */
	private void notifyELVData() {
		adapter.setData(listZones);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < listZones.size(); i++) {
			elvListView.expandGroup(i);
		}
	}
	
	private void initView(View v) {
		elvListView = (ExpandableListView) v.findViewById(R.id.elv_forum_list);
		View forum_header=LayoutInflater.from(context).inflate(R.layout.item_forum_header, null);
		InitBannerView(forum_header);
		// The header is added here, before setViewData calls setAdapter, the order ListView needs
		// on older Android versions.
		elvListView.addHeaderView(forum_header);
		img_sign = (ImageView) v.findViewById(R.id.img_sign);
		img_sign.setOnClickListener(this);
	}



	private void setViewListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sign:
			doSign();
			break;
		default:
			break;
		}
		
	}
	
	private void doSign(){
		// When not logged in, the login screen opens and no check-in request is sent.
		if (!AppConstants.isLogined) {
			UiUtils.gotoLoginActivity(context);
		} else {
			Loading.showLoading(context);
			UiUtils.log("BbsFragment","点击了签到");
			userConnection = new UserConnection(context);
			userConnection.checkIn(new ConnectionCallback() {
				
				@Override
				public void result(Object result) {
					Loading.dismissLoading();
					UserInfoResponse response = (UserInfoResponse) result;
					// ResultCode 0 marks the user checked in, hides the button and opens the lucky
					// screen; a null response or any other code shows the error toast.
					if(response!=null && response.ResultCode==0){
						UiUtils.toast(context, "签到成功");
						AppConstants.userInfo.HasCheckin=true;
						img_sign.setVisibility(View.GONE);
						UiUtils.gotoLuckyActivity(context);
					}else{
						UiUtils.toast(context, getString(R.string.userinfo_sign_error));
					}
					
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		UiUtils.log("注销时销毁广播：com.jalnorix.bbs.action.WebCheckinMain");
		// Unregisters the receiver registered in setViewData.
		UiUtils.destroySimpleReceiver(context, "com.jalnorix.bbs.action.WebCheckinMain");
		super.onDestroy();
	}

}
