/*
 * Fragment that lists a channel's videos page by page and opens a pre-play screen when a video is
 * tapped. createFragment packs orderId, orderName and channelId into the arguments. onInitData
 * reads those arguments and creates the Helper, and onInitView and onInitProgress both use that
 * Helper, so onInitData must run first. onInitProgress builds the request for the next page and
 * passes it to Helper.from. The Helper parses each reply's "result" through ChannelLoader, sets
 * totalPage, and calls onInitProgress again from onLoad when it needs more data.
 */
package com.talnelin.heartstoneyp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.talnelin.heartstoneyp.Framework_Fragment;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.activity.GMYPrePlayActivity;
import com.talnelin.heartstoneyp.adapter.Adapter_Abs;
import com.talnelin.heartstoneyp.api.API;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.helper.Helper_AbsListView;
import com.talnelin.heartstoneyp.holder.ChannelViewHolder;
import com.talnelin.heartstoneyp.loader.ChannelLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class Fragment_Channel extends Framework_Fragment {
	private HSApplication app;
	private String orderId; 
	private String orderName;
	private String channelId;
	ImageView emptyView;
	TextView channel_payfor_btn;
	private Helper helper;
	private boolean isArticle;
	private PopupWindow popupWindow;
	int x;
	int y;
	/**
	 * Number of items requested per page, and the divisor used for totalPage in onParse.
	 */
	private int page_size = 7;
	/**
	 * Reset to 0 in onResume and raised by one on each onInitProgress call made while the helper
	 * is not loading.
	 */
	private int page_no = 0;
	private int currentPager = 0;
	
	public int getPage_no() {
		return page_no;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public int getCurrentPager() {
		return currentPager;
	}

	public void setCurrentPager(int currentPager) {
		this.currentPager = currentPager;
	}

	 /**
	  * The values go into a Bundle instead of fields, so that onInitData can read them back
	  * through getArguments.
	  */
	 public static Fragment_Channel createFragment(String orderId,String orderName,String channelId){
	    	Fragment_Channel fragment = new Fragment_Channel();
			
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			bundle.putString("orderName", orderName);
			bundle.putString("channelId", channelId);

			fragment.setArguments(bundle);
			
			return fragment;
	 }
	 
	 @Override
		public void onDestroyView() {
			// Stops the helper's loading before the superclass tears the view down.
			helper.stop();
			super.onDestroyView();
		}
    @Override
	public final void onInitAction() {
	} 
    
    @Override
	public void onInitCallBack() {
	}
    
    @Override
	public final void onInitContent() {
    	 setContentView(R.layout.common__channel_listview);
    	 emptyView=(ImageView)findViewById(R.id.emptyView);
    	 // Shown from the start; Helper.onComplete hides it once a page after the first returns
    	 // items.
    	 emptyView.setVisibility(View.VISIBLE);
    	 channel_payfor_btn=(TextView)findViewById(R.id.channel_payfor_btn);
    	 channel_payfor_btn.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// The button only shows a toast.
 				Toast.makeText(getContext(), "点击了订阅！", Toast.LENGTH_LONG).show();
 			}
 		});
	}
    
    @Override
	public final void onInitData() {
    
    	Bundle bundle=getArguments();
    	app = HSApplication.getInstance();
    	helper = new Helper(this);
		orderId=bundle.getString("orderId");
		orderName=bundle.getString("orderName");
		channelId=bundle.getString("channelId");
	}  
    
    @Override
	public final void onInitProgress() {
		String url = "";
		RequestParams params = new RequestParams();
		// Sends only the first stored cookie, formatted as name=value.
		if(HSApplication.getInstance().getCookies()!=null){
    		params.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName()+"="+HSApplication.getInstance().getCookies().get(0).getValue());
    	}
		// A URL and query parameters are set only while the helper is not already loading;
		// otherwise url stays empty when it reaches helper.from.
		if(!helper.isLoading()){
			// Both branches raise page_no by one. The second branch first copies currentPager into
			// the application's PAGER_NUM, so currentPager 2 with PAGER_NUM 0 sets PAGER_NUM to 2
			// and page_no from 0 to 1, and the next call takes the first branch.
			if(currentPager==HSApplication.getInstance().getPAGER_NUM()){
				setPage_no(getPage_no()+1);
			}else if(currentPager!=HSApplication.getInstance().getPAGER_NUM()){
				HSApplication.getInstance().setPAGER_NUM(getCurrentPager());
				setCurrentPager(HSApplication.getInstance().getPAGER_NUM());
				setPage_no(getPage_no()+1);
			}
			// Two fixed channel ids select GET_BEST or GET_SPECIAL with paging parameters only.
			// Any other id uses GET_CHANNEL and also sends channel_id and type=new. Each request
			// takes page_no from helper.getCurrentPage().
			if("198701".equals(channelId)){
				url = API.fix(HSAPI.GET_BEST, new Object[]{});
				params.addQueryStringParameter("page_size", String.valueOf(page_size));
				params.addQueryStringParameter("page_no", String.valueOf(helper.getCurrentPage()));
			}else if("198702".equals(channelId)){
				url = API.fix(HSAPI.GET_SPECIAL, new Object[]{});
				params.addQueryStringParameter("page_size", String.valueOf(page_size));
				params.addQueryStringParameter("page_no", String.valueOf(helper.getCurrentPage()));
			}else{
				url = API.fix(HSAPI.GET_CHANNEL, new Object[]{});
				params.addQueryStringParameter("channel_id", channelId);
				params.addQueryStringParameter("type", "new");
				params.addQueryStringParameter("page_size", String.valueOf(page_size));
				params.addQueryStringParameter("page_no", String.valueOf(helper.getCurrentPage()));
				}
		}
    	helper.from(url, params);
	}
    
	@Override
	public void onStart() {
		super.onStart();
	}
     
    @Override
	public void onResume() {
		super.onResume();
		// Page counting restarts each time the fragment resumes.
		setPage_no(0);
	}
    
    @Override
	public final void onInitView() {
		helper.setAdapter(new Adapter());
	}
	
	private void getPopupWindow() {

		// Works as a toggle: an existing popup is dismissed, and otherwise initPopuptWindow is
		// called to build one.
		if (null != popupWindow) {

			popupWindow.dismiss();

			return;

		} else {

			initPopuptWindow();

		}
	}

	protected void initPopuptWindow() {
		
	}
	
	private class Adapter extends Adapter_Abs {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			ChannelViewHolder holder = null;
			// Reuses the holder stored as the recycled view's tag, and inflates and tags a new
			// view only when none is passed in.
			if(convertView!=null){
				holder = (ChannelViewHolder)convertView.getTag();
				}else {
					convertView = inflater.inflate(R.layout.item_channelview, parent, false);
					holder = new ChannelViewHolder(convertView);
					convertView.setTag(holder);
					}
			
				holder.setData((ChannelVideo)getItem(position));
				
				// Images load only when automatic flow control is off; otherwise asyncImage is
				// skipped.
				if(!app.isAutoFlowControl()){
					holder.asyncImage();
					}
				return convertView;
			}
	}
	
	/**
	 * Connects the list's load, parse, item-click and progress callbacks to this fragment's
	 * request building and UI.
	 */
	private class Helper extends Helper_AbsListView {

		public Helper(Framework_Fragment fragment) {
			super(fragment);
		}
		
		@Override
		public void onAdd(Object item) {
			addItem(item);
		}
		
		@Override
		public final void onComplete() {
			super.onComplete();
			// The progress is hidden, emptyView is hidden and the completion toast is shown only
			// for pages after the first that returned items; getPageSize() fills the argument of
			// the format string.
			if(!isFirstPage()&&getPageSize()>0){
				hideActionProgress();
				emptyView.setVisibility(View.GONE);
				showToast(String.format(getString(R.string.text_List_Complete), new Object[]{getPageSize()}));
				}
			}
		
		@Override
		public void onError(int resId) {
			super.onError(resId);
			// Shows the timeout message whatever resId was reported.
			showToast(getResources().getString(R.string.info_Connection_TimedOut));
		}
		
		@Override
		public void onItem(int position, Object item) {
			ChannelVideo video = (ChannelVideo)item;
		 	// Opens the first episode, so the video must have at least one episode or get(0)
		 	// throws.
		 	VideoEpisode videoEpisode =video.getEpisodes().get(0);
			start2(GMYPrePlayActivity.createIntent(getContext(), videoEpisode, video.getId(), video),0);
		}
		
		public final void start2(Intent intent,int requestCode) {
			// A null intent is ignored, and results come back with request code 0.
			if (intent != null)
 	   		 startActivityForResult(intent, requestCode);
			}
		
		@Override
		public void onLoad() {
			// When the helper asks for more data, the request for the next page is rebuilt.
			onInitProgress();
		}
		
		@Override
		public ArrayList onParse(String json) {
			JSONObject obj=null;
			String demoStr = null;
			// On a JSON error demoStr stays null and is still passed to ChannelLoader.fromJson; if
			// that yields no loader, this method returns null.
			try {
				obj = new JSONObject(json);
				JSONObject obj2 = obj.getJSONObject("result");
				demoStr = obj2.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final ChannelLoader loader = ChannelLoader.fromJson(demoStr);
			
			ArrayList<ChannelVideo> object = null;
			
			if(loader != null){
				// This is ceiling division by page_size (7). total_count 15 gives 14/7+1 = 3, and
				// total_count 0 gives -1/7+1 = 1, because Java division truncates toward zero.
				totalPage = (loader.getTotal_count()-1)/page_size + 1;
					object = loader.getList();
				}
		 
			return object;
		}
		
		@Override
		public void onStart() {
			// The action-bar progress appears only for pages after the first.
			if(!isFirstPage()){
				showActionProgress();
				}
			super.onStart();
		}
		
	} 

}
