/*
 * Lists other users page by page, loads more as the list is scrolled to its end, and opens a
 * user's detail screen on tap. GetUsersOnLineThread fetches each page into the shared getUsersInfo
 * field, then mHandler on the main thread reads it, appends the page to users, advances page_no
 * and rebuilds the adapter. loading_flag blocks overlapping scroll loads and finish_flag stops
 * paging after an empty page. The layout is set in onInitView, which also triggers the first fetch
 * through findViews.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.Result;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Activity_FriendsOnLine extends Framework_Activity {
	
	ListView onUsersListView;
	ImageView datanull,friendsonline_back_im;
	/**
	 * Page size and 1-based page number sent with each request; page_no advances only after a
	 * successful page.
	 */
	int page_size = 20;
	int page_no = 1;
	ReturnInfo getUsersInfo;
	int total_count;
	/**
	 * Accumulates every loaded page, while tempusers holds just the latest page.
	 */
	ArrayList<FullUser> users = new ArrayList<FullUser>();
	ArrayList<FullUser> tempusers = new ArrayList<FullUser>();
	private boolean loading_flag = false;
	private boolean finish_flag = false;//加载完毕标识
	
	private ProgressDialog dialog;
	private void findViews(){
		
		onUsersListView = (ListView) findViewById(R.id.getuserlist);
		datanull = (ImageView)findViewById(R.id.datanull);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示");
		dialog.setMessage("获取数据中...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		// The first page is requested as soon as the views are bound, with the dialog shown while
		// it loads.
		new GetUsersOnLineThread().start();
		dialog.show();
		onUsersListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {


			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断是否滚动到底部
				if(firstVisibleItem + visibleItemCount == totalItemCount && !loading_flag && !finish_flag && page_no != 1){
					
					loading_flag = true;
					dialog.show();
					new GetUsersOnLineThread().start();
					System.out.println("Activity_FriendsOnLine 启动了下拉刷新线程！");
				}
				

			}
			
		});
		friendsonline_back_im = (ImageView)findViewById(R.id.friendsonline_back_im);
		friendsonline_back_im.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Activity_FriendsOnLine.this.finish();
				
			}
			
		});
	}
	
	@Override
	public void onMenuCreate() {
		
	}

	@Override
	public void onInitAction() {
		
	}

	@Override
	public void onInitCallBack() {
		
	}

	@Override
	public void onInitContent() {
		
	}

	@Override
	public void onInitData() {
		
	}

	@Override
	public void onInitProgress() {
		
	}

	@Override
	public void onInitView() {
		setContentView(R.layout.activity_friendsonline);	
		findViews();
	}
	
	@Override
	public final void onBackPressed() {
		end();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		}
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
 }
	private long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				
				exitTime = System.currentTimeMillis();
				this.finish();
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			// On failure page_no stays the same, so the next scroll to the bottom asks for the
			// same page again.
			case -1:
				dialog.dismiss();
				Bundle badData = msg.getData();
				String desc = badData.getString("desc");
				Toast.makeText(Activity_FriendsOnLine.this, desc, Toast.LENGTH_LONG).show();
				loading_flag = false;
				break;
			case 0:
				dialog.dismiss();
				// getUsersInfo was assigned by the worker thread before it sent this message.
				Result result = (Result) getUsersInfo.getObject();
				Log.e("Activity_FriendsOnLine page_no为：" + page_no,"");
				page_no++;
				total_count = result.getTotal_count();
				
				tempusers = result.getUsers();
				
				users.addAll(tempusers);
				
				// An empty page marks the list as complete, so onScroll stops asking for more.
				if(tempusers.size() == 0){
					finish_flag = true;
				}
				datanull.setVisibility(View.GONE);
				onUsersListView.setVisibility(View.VISIBLE);
				// A new adapter over the whole list is set each time, which resets the scroll
				// position; setSelection then jumps to the first item of the new page, e.g. index
				// 40 - 20 = 20 after a second page of 20.
				onUsersListView.setAdapter(new UsersOnlineAdapter(Activity_FriendsOnLine.this, users));
				onUsersListView.setSelection(users.size() - tempusers.size()) ;
				onUsersListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						FullUser user = users.get(position);
						// The user is passed under the "userBundle" and "user" keys, the same ones
						// Activity_FriendDetail reads.
						Intent intent = new Intent(Activity_FriendsOnLine.this, Activity_UserOnLine.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", user);
						intent.putExtra("userBundle", bundle);
						System.out.println("Activity_FriendsOnline user 的名字为：" + user.getName());
						startActivity(intent);
					}					
				});
				loading_flag = false;
				break;
			}
		}
	};
	
	class GetUsersOnLineThread extends Thread{
		/**
		 * page_size and page_no are read when the thread runs, and HttpProvider.getFriendList
		 * makes the request off the main thread. Retn 0 sends what 0 with no data; any other code
		 * sends what -1 with the server's Desc under "desc".
		 */
		public void run(){
			super.run();
			String uri = HSAPI.GET_USER_LIST;
			System.out.println("Activity-FriendsOnLine 请求数据的uri为：" + uri);
			Map<String, String> params = new HashMap<String, String>();
			params.put("page_size", String.valueOf(page_size));
			params.put("page_no", String.valueOf(page_no));
			getUsersInfo = HttpProvider.getFriendList(uri, params);
			int Rent = getUsersInfo.getRetn();
			if(Rent == 0){
				mHandler.sendEmptyMessage(0);
			}else{
				Message badMessage = new Message();
				badMessage.what = -1;
				Bundle badData = new Bundle();
				badData.putString("desc", getUsersInfo.getDesc());
				badMessage.setData(badData);
				mHandler.sendMessage(badMessage);
			}
			
		}
	}
	//适配器
	class UsersOnlineAdapter extends BaseAdapter{
		Context context;
		ArrayList<FullUser> list;
		/**
		 * Keeps a reference to the caller's list, so it shows users as that list stands.
		 */
		public UsersOnlineAdapter(Context context,ArrayList<FullUser> list){
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getCount() {
	
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		/**
		 * Reuses recycled rows: a new row inflates item_userlist and stores its views in a
		 * ViewHolder set as the tag, and later calls take them back from the tag instead of
		 * searching again. The avatar is requested from AsyncImage with the user's img value.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_userlist, null);
				viewHolder = new ViewHolder();
				viewHolder.face = (ImageView)convertView.findViewById(R.id.useronlineImage);
				viewHolder.name = (TextView)convertView.findViewById(R.id.useronlinename);
				viewHolder.desc = (TextView)convertView.findViewById(R.id.useronlinedesc);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(list.get(position).getName());
			viewHolder.desc.setText(list.get(position).getDesc());
			AsyncImage.getInstance().loadImage(viewHolder.face, list.get(position).getImg());
			return convertView;
		}
		
	}
	/**
	 * Caches the three row views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder{
		ImageView face;
		TextView name,desc;
	}
}
