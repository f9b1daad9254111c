/*
 * Shows one private conversation and lets the user send messages in it. The partner's id, name and
 * avatar come from the "toUser" extra. initData then loads the newest page, and each pull-down
 * prepends an older page keyed by the oldest loaded message ID. mList is shared by the adapter,
 * the loaders and sendMessage, which appends the typed message locally before posting it. Without
 * a login the activity goes to login and finishes without building any view.
 */
package com.jalnorix.bbs.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Contact;
import com.jalnorix.bbs.db.entity.MessageInfo;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.MsgConnector;
import com.jalnorix.bbs.http.response.MessageInfoListResponse;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.ui.adapter.ConversationAdapter;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.ExpressionLayout;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MsgPrivateDetailActivity extends BaseActivity implements View.OnClickListener {
	private MsgConnector mc; //自定义网络连接类
	private List<MessageInfo> mList;

	private MyHeaderChildLayout childLayout;
	private PullToRefreshListView ptrlv;
	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;
	private ConversationAdapter mAdapter;
	private ExpressionLayout experssion;

	private String toUserID;  //私信的用户ID
	private String nickName;  //聊天用户名字
	private String userAvatar;//头像

	/**
	 * Request parameters for getPrivateMsgContent: cursor message ID, page size and direction,
	 * where 0 is the first load and 1 asks for messages older than the cursor.
	 */
	private int clientMsgID, msgCount, getType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AppConstants.isLogined){
			UiUtils.toast(context, "请先登录");
			UiUtils.gotoLoginActivity(context);
			// finish does not end onCreate, so the else branch is what keeps the layout and
			// loaders from running when logged out.
			finish();
		}else{
			setContentView(R.layout.msg_private_detail_view);
			
			Serializable toUser = getIntent().getSerializableExtra("toUser");
			
			//判断类型，获取信息
			if(toUser instanceof Contact){
				toUserID = ((Contact) toUser).UserID;
				nickName = ((Contact) toUser).UserName;	
				userAvatar = ((Contact) toUser).UserAvatar;
			}else if(toUser instanceof UserInfoResponse){
				toUserID = ((UserInfoResponse) toUser).Id +"";
				nickName = ((UserInfoResponse) toUser).Nickname;	
				userAvatar = ((UserInfoResponse) toUser).Avatar;
			}
			
			mc = new MsgConnector(context);

			initView();
			// initView must run first because initData's callback sets the adapter on mListView.
			initData();
		}
	}

	/**
	 * 加载头部和相关Button
	 */
	private void initView() {		
		childLayout = (MyHeaderChildLayout) findViewById(R.id.header);
		childLayout.setTitleText(nickName);
		
		childLayout.setBtnBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		ptrlv = (PullToRefreshListView) findViewById(R.id.ptrlv);

		// 下拉加载更早的聊天信息
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉加载更多...");//下拉加载更多...
				refreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载更多...");//松开加载更多...

				if(mList == null || mList.size() == 0){
					ptrlv.onRefreshComplete();
					return;
				}

				//获取传入参数
				clientMsgID = mList.get(0).ID;
				getType = 1;//拉去小于clientMsgID的消息
				
				// msgCount keeps the 10 set in initData, so each older page asks for 10 messages.
				mc.getPrivateMsgContent(toUserID, clientMsgID, msgCount, getType, new ConnectionCallback() {

					@Override
					public void result(Object obj) {
						final MessageInfoListResponse response = (MessageInfoListResponse) obj;
						if(response == null || response.Data == null || response.Data.size() == 0){
							UiUtils.toast(context, "没有更多消息");
							ptrlv.onRefreshComplete();
						}else{
							mList.addAll(0, response.Data);
							mAdapter.notifyDataSetChanged();
							
							// Posted so the selection is applied after the list has handled the
							// data change.
							ptrlv.post(new Runnable() {

								@Override
								public void run() {
									// This keeps the former first message in view. With 10 older
									// messages inserted, position 0 is the header row, positions 1
									// to 10 are the new messages and position 11 is the old first
									// message.
									mListView.setSelection(response.Data.size()+1);
								}
							});
							
							ptrlv.onRefreshComplete();
						}
					}
				});

			}
		});

		mListView = ptrlv.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		mListView.setSelector(R.drawable.selector_transport);//按钮点击时候 背景色
		

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				UiUtils.hideSoftInput(context, mEditTextContent);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		

		// 表情来源
		experssion = (ExpressionLayout) findViewById(R.id.myexpression);
		experssion.setInputEditText(mEditTextContent);

		findViewById(R.id.iv_face).setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	/**
	 * 初始化要加载的数据
	 */
	private void initData() {

		//默认加载前十条聊天信息
		clientMsgID = 0;//客户端消息的id
		msgCount = 10; //要加载消息的数量，默认是十条
		getType = 0;
		
		mc.getPrivateMsgContent(toUserID,clientMsgID,msgCount,getType ,new ConnectionCallback() {
			
			@Override
			public void result(Object obj) {
				final MessageInfoListResponse response = (MessageInfoListResponse) obj;
				// An empty first load leaves mList and mAdapter null; sendMessage creates both on
				// the first send.
				mList = response == null ? null : response.Data;
				if(mList == null || mList.size() == 0){
					return;
				}
				mAdapter = new ConversationAdapter(context,AppConstants.userInfo.Id+"",userAvatar, mList);
				
				mListView.setAdapter(mAdapter);
				// Selecting at the item count scrolls to the newest message at the bottom.
				mListView.setSelection(mListView.getCount());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			sendMessage();
		} else if (v.getId() == R.id.iv_face) {
			// Toggles the expression panel; opening it hides the soft keyboard, and closing it
			// does not reopen the keyboard.
			if (experssion.getVisibility() == View.GONE) {
				experssion.setVisibility(View.VISIBLE);
				UiUtils.hideSoftInput(context, mEditTextContent);
			} else if (experssion.getVisibility() == View.VISIBLE) {
				experssion.setVisibility(View.GONE);
			}
		} 
	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		String content = mEditTextContent.getText().toString();
		// Empty text sends nothing; whitespace-only text still counts as content.
		if (content.length() > 0) {
			
			final MessageInfo entity = new MessageInfo();

			entity.UserID = AppConstants.userInfo.Id + "";
			entity.ToUserID = toUserID;
			entity.ContentType = "0";
			entity.Body = content;
			
			// 还没有聊天记录时新建列表
			if (mList == null) {
				mList = new ArrayList<MessageInfo>();
			}
			// The message is appended and shown before postMessage is called. The reply is not
			// read, so the list keeps the entry whatever the server returns.
			mList.add(entity);
			if (mAdapter == null) {
				mAdapter = new ConversationAdapter(context, AppConstants.userInfo.Id+"",userAvatar,mList);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();

			mc.postMessage(entity, new ConnectionCallback() {
				
				@Override
				public void result(Object obj) {
				}
			});
			mEditTextContent.setText("");
			// getCount() - 1 is the last list position, the message just added.
			mListView.setSelection(mListView.getCount() - 1);
		}
	}
}
