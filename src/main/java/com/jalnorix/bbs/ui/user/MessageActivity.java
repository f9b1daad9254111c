/*
 * Shows the user's messages in a two-page pager: page 0 lists private-message contacts and page 1
 * lists system messages. Creation inflates both pages, starts both network requests and wires the
 * pager, and each request fills its own list when its callback returns. Both callbacks add to the
 * unread counters, and the system-message callback opens page 1 when it has unread items and the
 * private counter is still zero. Opening an unread item marks it read locally, redraws its adapter
 * and reports the drop in unread count through a UiUtils broadcast.
 */
package com.jalnorix.bbs.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Contact;
import com.jalnorix.bbs.db.entity.SystemMessage;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.MsgConnector;
import com.jalnorix.bbs.http.response.SystemMessageListResponse;
import com.jalnorix.bbs.http.response.UserListResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.ui.adapter.MessageAdapter;
import com.jalnorix.bbs.ui.adapter.MessageSysAdapter;
import com.jalnorix.bbs.ui.adapter.MyViewPagerAdapter;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;
import com.jalnorix.lib.widget.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context field used in callbacks, toasts and dialogs is not declared here, so it comes from
 * BaseActivity.
 */
public class MessageActivity extends BaseActivity{

	private MyViewPager viewPager;
	private MyViewPagerAdapter pagerAdapter;
	private List<View>listViews;		//消息界面ViewPager数据源
	private View pView;					//私信界面
	private ListView userListView;		//私信界面ListView
	private PullToRefreshListView uPtrl;//私信界面PullToRefreshListView
	private View sView;					//系统消息界面
	private ListView sysListView;		//系统消息界面ListView
	private PullToRefreshListView sPtrl;//系统消息界面PullToRefreshListView
	private MessageSysAdapter mSysAdapter; //系统消息界面适配adapter
	private MsgConnector mc;			//自定义网络连接类

	private View msg_line1,msg_line2;	//tab_line
	private MyHeaderChildLayout childLayout;//头部控件

	private List<SystemMessage> mSysList;//系统消息信息列表
	/**
	 * Id of the last loaded system message, sent as the cursor for the next load-more page; it is
	 * set again on each pull.
	 */
	private String fid;
	
	/**
	 * Sum of UnreadCount over all contacts, filled by getPersonalMsg; it stays 0 until that
	 * response arrives.
	 */
	private int unReadPrivateMsgCount = 0;
	/**
	 * Counts system messages whose HasRead is not the string "true", from the first page only;
	 * load-more pages do not add to it.
	 */
	private int unReadSystemMsgCount = 0;
	/**
	 * Set to 20 in onCreate and used as the page size for both the first load and every load-more
	 * request.
	 */
	private int pl; //系统消息获取的条数

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		pl = 20;
		
		// Created before initView because both fetch methods called from there use it.
		mc = new MsgConnector(this);

		initView();
	}

	private void initView() {

		childLayout = (MyHeaderChildLayout)findViewById(R.id.header);

		childLayout.setBtnBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		//切换到私信界面
		findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		//切换到系统消息界面
		findViewById(R.id.tv_sys_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		msg_line1 = findViewById(R.id.msg_line1);
		msg_line2 = findViewById(R.id.msg_line2);
		
		//加载私信界面内容
		pView = View.inflate(this, R.layout.msg_private_view, null);
		uPtrl = (PullToRefreshListView) pView.findViewById(R.id.ptrl_private_msg);
		// The private list has no paging, so pulling is switched off and the list is loaded once.
		uPtrl.setMode(PullToRefreshBase.Mode.DISABLED);
		userListView = uPtrl.getRefreshableView();
		userListView.setCacheColorHint(0);
		userListView.setDivider(getResources().getDrawable(R.drawable.listview_divider_line));
		userListView.setDividerHeight(1);
		userListView.setSelector(R.drawable.userinfo_btn_pass_xml);
		//设置ListView为空时的提示布局
		userListView.setEmptyView(pView.findViewById(R.id.tv_no_item_private));

		// Started before the system page is inflated; the two requests run independently and their
		// callbacks may return in either order.
		getPersonalMsg();		//获取私信列表
		
		//加载系统消息界面内容
		sView = View.inflate(this, R.layout.msg_system_view, null);
		sPtrl = (PullToRefreshListView) sView.findViewById(R.id.ptrl_system_msg);
		
		// 上拉加载更多系统消息
		sPtrl.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		sPtrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the Id of the last loaded system message as the cursor for the next page.
				// Before the first page has loaded there is no cursor, so the refresh just ends.
				if(mSysList == null || mSysList.size() == 0){
					sPtrl.onRefreshComplete();
					return;
				}
				fid = mSysList.get(mSysList.size()-1).Id;
				mc.getMoreSystemMsg(fid, pl, new ConnectionCallback() {
					
					@Override
					public void result(Object obj) {
						SystemMessageListResponse response = (SystemMessageListResponse) obj;
						sPtrl.onRefreshComplete();
						
						// An empty or failed page keeps the list unchanged and only shows the
						// toast; the refresh indicator is cleared first in both cases.
						if(response != null && response.List != null && response.List.size() != 0){
							mSysList.addAll(response.List);
							mSysAdapter.notifyDataSetChanged();
						}else{
							UiUtils.toast(context, "没有更多的系统消息");
						}
					}
				});
			}
		});
		
		
		sysListView = sPtrl.getRefreshableView();
		sysListView.setCacheColorHint(0);
		sysListView.setSelector(R.drawable.userinfo_btn_pass_xml);
		//设置ListView为空时的提示布局
		sysListView.setEmptyView(sView.findViewById(R.id.tv_no_item_sys));
		sysListView.setDivider(getResources().getDrawable(R.drawable.listview_divider_line));
		sysListView.setDividerHeight(1);
		// Called after sPtrl and sysListView exist, since its callback sets the mode and the
		// adapter on them.
		getSystemMsg();			//加载系统消息列表
		
		listViews = new ArrayList<View>();
		listViews.add(pView);		//私信界面
		listViews.add(sView);		//系统消息界面
		
		// The index in listViews is the page position: 0 private, 1 system, matching the tab click
		// handlers and onPageSelected.
		pagerAdapter = new MyViewPagerAdapter(listViews,getApplicationContext());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the two underline colours follow the page; any other position leaves them
				// unchanged.
				switch (position) {
				case 0:
					msg_line1.setBackgroundColor(0xff3e8bc3);//蓝色
					msg_line2.setBackgroundColor(0xffeff3f4);//白色
					
					break;
				case 1:
					
					msg_line1.setBackgroundColor(0xffeff3f4);
					msg_line2.setBackgroundColor(0xff3e8bc3);
					break;
				}
				
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * 获取系统消息
	 */
	private void getSystemMsg(){
		mc.getSystemMsg(pl, new ConnectionCallback() {
			
			@Override
			public void result(Object obj) {
				final SystemMessageListResponse response = (SystemMessageListResponse) obj;
				
				// mSysList and response.List are the same list. Load-more appends in sPtrl's refresh listener are
				// therefore visible to the click handler below through response.List.
				mSysList = response == null ? null : response.List;
				if(mSysList == null || mSysList.size() == 0){
					// With no system messages there is no cursor for load-more, so pull-up is
					// turned off and no adapter or click listener is set; the empty view stays
					// shown.
					sPtrl.setMode(PullToRefreshBase.Mode.DISABLED);
					return ;
				}
				
				//获取未读消息数目
				for(SystemMessage sys : response.List){
					if(!"true".equals(sys.HasRead)){
						unReadSystemMsgCount++;
					}
				}
				System.out.println("未读系统消息条数 ： " + unReadSystemMsgCount + "条");
				System.out.println("未读私信条数 ： " + unReadPrivateMsgCount + "条");
				
				/** 如果有未读的系统消息，并且没有未读的私信的话，直接进入到系统消息界面*/
				if(unReadSystemMsgCount > 0 && unReadPrivateMsgCount == 0){
					viewPager.setCurrentItem(1,false);
				}
				
				mSysAdapter = new MessageSysAdapter(MessageActivity.this,mSysList);
				sysListView.setAdapter(mSysAdapter);
				
				//item点击事件
				sysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						
						//掉接口  告诉服务器此条系统消息已读
						if(!"true".equals(response.List.get(position-1).HasRead)){
							mc.markRead(response.List.get(position-1).Id, new ConnectionCallback() {
								
								@Override
								public void result(Object obj) {
									// Only a reply whose Ok field is the string "true" marks the
									// item read; a null reply changes nothing, and a reply without
									// Ok ends in the JSONException branch.
									if(obj == null){
										System.out.println("obj == null");
										return;
									}else{
										try {
											JSONObject jsonObj = new JSONObject(obj.toString());
											System.out.println("obj" + obj.toString() + "...." + jsonObj.getString("Ok"));
											if("true".equals(jsonObj.getString("Ok"))){
												//把此条消息状态变为已读
												response.List.get(position-1).HasRead = "true";
												//更改系统消息界面ListView 
												mSysAdapter.notifyDataSetChanged();
												
												//发送广播，减小未读消息数量
												Map<String, Object> map = new HashMap<String, Object>();
												// Each system message lowers the unread total by
												// exactly 1, sent as an Integer. The private-message
												// path in getPersonalMsg sends the count as a String.
												map.put("reducedCount", 1);
												UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.UserMsgRead", map);
											}
										} catch (JSONException e) {
											System.out.println("json 解析出错...");
											e.printStackTrace();
										}
									}
								}
							});
						}
						
						// The message opens at once, before the mark-read reply: a message with a
						// Url opens in the web page, otherwise its Body is shown in a dialog.
						if(response.List.get(position-1).Url != null){
							//跳到H5地址展示页面
							UiUtils.openWebCenter(context, response.List.get(position-1).Url,"系统消息");
						}else{
							new AlertDialog.Builder(context).setTitle("系统消息"). setMessage(response.List.get(position-1).Body).show();
						}
					}
				});
			}
		});
	}
	
	/**
	 * 获取私信列表
	 */
	private void getPersonalMsg(){
		mc.getContacts( new ConnectionCallback() {

			@Override
			public void result(Object obj) {
				final UserListResponse response = (UserListResponse) obj;
				// With no contacts nothing is set, so the empty view stays and the private unread
				// counter keeps 0.
				if(response == null || response.Data == null || response.Data.size() == 0){
					return;
				}
				
				for(Contact ct : response.Data){
					// UnreadCount is a numeric string, and each contact's value adds to the total;
					// "2" and "3" give 5. A non-numeric value makes parseInt throw.
					unReadPrivateMsgCount += Integer.parseInt(ct.UnreadCount);
				}
				
				final MessageAdapter mAdapter = new MessageAdapter(MessageActivity.this,response.Data);
				userListView.setAdapter(mAdapter);	
				
				//item点击事件
				userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						
						Intent intent = new Intent(context, MsgPrivateDetailActivity.class);
						// The Contact is passed as the Serializable extra that
						// MsgPrivateDetailActivity reads under "toUser".
						intent.putExtra("toUser", response.Data.get(position-1));
						context.startActivity(intent);
						
						// The broadcast carries the contact's count before it is zeroed, so the
						// receiver lowers its total by that many; opening a contact already at "0"
						// sends nothing.
						if(!"0".equals(response.Data.get(position-1).UnreadCount)){
							//发送广播，减小未读消息数量
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("reducedCount", response.Data.get(position-1).UnreadCount);
							UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.UserMsgRead", map);
							
							//设置此聊天框未读信息为  0
							response.Data.get(position-1).UnreadCount = "0";
							//更新adapter
							mAdapter.notifyDataSetChanged();
						}
						
					}
				});	
			}
		});
	}
}
