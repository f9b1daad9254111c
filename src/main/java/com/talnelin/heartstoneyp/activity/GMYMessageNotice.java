/*
 * Shows push messages in a list: rows already stored in the database first, then any new ones
 * fetched from the keep-alive endpoint on a background thread. onCreate runs findViews before
 * starting GetMessageThread, so msgList and messageListView exist before bHandler touches them.
 * The thread stores each fetched message in the database and under numbered preference keys, then
 * sends the batch to bHandler. bHandler appends the batch to msgList on the main thread and sets a
 * fresh MessageAdapters. returnInfo is shared: the thread assigns it before sending any message,
 * and the handler reads its description for the failure toasts.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.HeartSettings;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.bean.MessageEntity;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.db.DBTool;
import com.talnelin.heartstoneyp.http.HttpProvider;

import java.util.ArrayList;
import java.util.List;

//获取消息推送
public class GMYMessageNotice extends Activity implements View.OnClickListener {

	ImageView messagenotice_back_im;
	/**
	 * 消息提示列表
	 */
	private ListView messageListView;
	ReturnInfo returnInfo;
	private ArrayList<MessageEntity> msgList = new ArrayList<MessageEntity>();
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmymessagenotice);
		findViews();
		new GetMessageThread().start();
	}

	private void findViews() {
		messagenotice_back_im = (ImageView) findViewById(R.id.messagenotice_back_im);
		messagenotice_back_im.setOnClickListener(this);
		messageListView = (ListView) findViewById(R.id.message_list);
		
		// This replaces the field's initial list with the rows stored in the database.
		// GetMessageThread starts after findViews returns; its message 0 appends the fetched
		// messages to this same list on the main thread.
		msgList = DBTool.queryDB(context);
		
		System.out.println("GMYMessageNotice msgList从数据库读取出的长度为：" + msgList.size());

		// An adapter is set here only when the database returned rows; otherwise the list stays
		// without one until message 0 arrives.
		if (msgList.size() != 0 && msgList != null) {
			messageListView
					.setAdapter(new MessageAdapters(context, msgList));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messagenotice_back_im:
			finish();
			break;
		}

	}

	class GetMessageThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				String uri = HSAPI.KEEP_ALIVE;
				returnInfo = HttpProvider.keepAlive(uri);
				// retn 0 is success, and 1 and -1 each get their own toast; any other value sends
				// nothing, so the screen keeps what the database gave.
				if (returnInfo.getRetn() == 0) {
					List<Friend_request> frlist = (List<Friend_request>) returnInfo
							.getObject();
					Log.e("GMYMessageNotice","frList 长度 " + frlist.size());
					ArrayList<MessageEntity> fetched = new ArrayList<MessageEntity>();
					// The batch is processed only when the first request has no user. Otherwise
					// fetched stays empty, but message 0 is still sent and the adapter is rebuilt
					// over the current list.
					if (frlist != null && frlist.size() > 0 && frlist.get(0).getUser() == null) {
						Log.e("GmyMessage", "msg  :" + frlist.get(0).getMsg().getMessage());
						int count = frlist.size();
						// Shows how the counter and keys advance. With a stored index of 3 and two
						// messages, KEY_INDEX is written 4 then 5, and the texts land under
						// key_mess4/key_mess_two4 and key_mess5/key_mess_two5.
						int index = (Integer) HeartSettings.getPref(GMYMessageNotice.this, HeartSettings.KEY_INDEX, 0);
						for (int i = 0; i < count; i++) {
							MessageEntity msgEntity = frlist.get(i).getMsg();
							DBTool.insertIntoDB(GMYMessageNotice.this, msgEntity);
							// Fetched rows are collected here and appended to the list on the main
							// thread by message 0, which also rebuilds the adapter.
							fetched.add(msgEntity);
							String messageText = msgEntity.getMessage() ;
							String messageTime = msgEntity.getMessage_time() ;
							// The pre-increment stores the new index before either key is written,
							// so KEY_INDEX ends equal to the suffix of the last pair written.
							HeartSettings.setPref(GMYMessageNotice.this, HeartSettings.KEY_INDEX, ++index);
							HeartSettings.setPref(GMYMessageNotice.this, "key_mess" + index, messageText);
							HeartSettings.setPref(GMYMessageNotice.this, "key_mess_two" + index, messageTime);
						}
					}
					// This is sent even when fetched is empty; bHandler then adds nothing and only
					// re-sets the adapter.
					bHandler.obtainMessage(0, fetched).sendToTarget();
				} else if (1 == returnInfo.getRetn()) {// 获取推送消息失败
					bHandler.sendEmptyMessage(1);
				} else if (-1 == returnInfo.getRetn()) {
					bHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				System.out.println("error");
				e.printStackTrace();
			}

		}
	}

	Handler bHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					// addAll changes the same list object any current adapter holds, and doing it
					// here keeps the change on the main thread that draws the ListView.
					msgList.addAll((ArrayList<MessageEntity>) msg.obj);
				}
				messageListView.setAdapter(new MessageAdapters(context, msgList));
				break;
			case 1:
				// Messages 1 and -1 are sent only after returnInfo is assigned, so getDesc reads
				// the response that failed.
				Toast.makeText(context, "获消息推送失败！失败原因："
						+ returnInfo.getDesc(), Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(context, "未登录！失败原因："
						+ returnInfo.getDesc(), Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	class MessageAdapters extends BaseAdapter {
		Context context;

		ArrayList<MessageEntity> list;

		public MessageAdapters(Context context,
				ArrayList<MessageEntity> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A new row view is inflated only when none is offered for reuse; recycled views carry
			// their ViewHolder as the tag, so findViewById runs once per inflated row.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_message, null);

				holder = new ViewHolder();
				holder.txt_message = (TextView) convertView
						.findViewById(R.id.message_id);
				holder.txt_messagetime = (TextView) convertView
						.findViewById(R.id.message_time);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			holder.txt_message.setText(list.get(position).getMessage());
			holder.txt_messagetime.setText(list.get(position).getMessage_time());

			return convertView;

		}

	}

	class ViewHolder {

		TextView txt_message, txt_messagetime;

	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent onResume and onPause are paired across the two lifecycle methods so that
		// each visible span of the screen is reported.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
