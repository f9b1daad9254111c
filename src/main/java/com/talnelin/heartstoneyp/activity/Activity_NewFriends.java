/*
 * Shows the friend requests handed over in the launching Intent and lets the user open a
 * requester's details or accept a request. Tapping a row or an avatar starts Activity_FriendDetail
 * with that user in a Bundle. The accept button starts an AcceptFriendThread, which calls
 * HttpProvider.acceptFriend off the UI thread, stores the reply in returnInfo and posts message 0
 * or -1 to mHandler. The handler then dismisses the dialog and shows a toast; on success it also
 * resets Activity_Friends' static state and switches to that page. Framework_Activity drives
 * setup: onInitContent sets the layout and wires the views, and onInitView refreshes the menu.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;
import com.talnelin.heartstoneyp.tools.AsyncImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_NewFriends extends Framework_Activity implements OnActionBarEvent{
	/**
	 * The Intent carries no "frlist" extra, so an activity started this way skips the whole list
	 * setup in findViews.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, Activity_NewFriends.class);
	}
	ImageView newfriends_back_im;

	/* .............................................. Handler相关............................................... */
	// 处理同意好友请求的结果
	Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message codes match AcceptFriendThread: 0 when the server's retn is 0, and -1
			// when it is -1; any other retn posts nothing.
			switch (msg.what) {
			// 0 ：同意好友请求成功，返回好友页面
			case 0:
				dialog.dismiss();
				Toast.makeText(Activity_NewFriends.this, "添加请求成功！", Toast.LENGTH_LONG).show();
				// Clears the static list held by Activity_Friends, and its new-request flag with it,
				// before starting that page.
				Activity_Friends.frlist = null;
				Activity_Friends.isHaveNewFriends = false;
				startActivity(new Intent(Activity_NewFriends.this, Activity_Friends.class));
				Activity_NewFriends.this.finish();
				break;

			case -1:
				dialog.dismiss();
				// "desc" is filled by AcceptFriendThread from returnInfo.getDesc().
				String errorWhy = msg.getData().getString("desc");
				Toast.makeText(Activity_NewFriends.this, "添加请求失败！失败原因为：" + errorWhy, Toast.LENGTH_LONG).show();
				System.out.println("Activity_NewFriends 请求添加好友失败，失败原因为： " + errorWhy);
				break;
			}
		}
	};
	/**
	 * Created in findViews; both handler branches dismiss it.
	 */
	private ProgressDialog dialog;
	ListView lv_newfriends;
	/**
	 * Stays null when the Intent has no "frlist" extra; list positions index straight into it.
	 */
	List<Friend_request> frlist;
	/* .............................................. Handler相关 完毕............................................... */

	/* .............................................. DATA相关............................................... */
	Intent superIntent;
	/**
	 * Written on the worker thread by AcceptFriendThread and read there right away to choose the
	 * handler message.
	 */
	ReturnInfo returnInfo;

	/* .............................................. DATA相关结束............................................... */
	private View.OnClickListener clickEvent;

	@Override
	public final void onInitCallBack() {
		clickEvent = new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				switch (v.getId()) {

				}
			}
		};
	}

	@Override
	public final void onInitAction() {

	}

	@Override
	public final void onInitContent() {
		// The layout must be set before findViews, because every findViewById there depends on it.
		setContentView(R.layout.activity_newfriends);// ...初始化布局文件
		findViews();
	}

	private void findViews() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示");
		dialog.setMessage("请求发送中 ...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		lv_newfriends = (ListView) findViewById(R.id.lv_newfriends);
		superIntent = super.getIntent(); // 得到Intent对象

		// 启动时从Intent中取出好友请求列表
		if (superIntent.getSerializableExtra("frlist") != null) {
			// Unchecked cast: the extra has to be a Serializable List of Friend_request, or this
			// throws ClassCastException.
			frlist = (List<Friend_request>) superIntent.getSerializableExtra("frlist");
			// The adapter gets the same list reference, so frlist and the adapter's list always
			// point at one object.
			lv_newfriends.setAdapter(new NewFriendsAdapter(this, frlist));

			// Each row click passes that request's user to the detail page as "user" inside a
			// Bundle stored under "userBundle".
			lv_newfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					System.out.println("Activity_NewFriends 进入了setOnItemClickListener");
					Intent intent = new Intent(Activity_NewFriends.this, Activity_FriendDetail.class);
					// ...初始化一个要传递的Bundle
					Bundle b = new Bundle();
					// ...向Bundle中填充传递的数据
					b.putSerializable("user", frlist.get(position).getUser());
					// ...将Bundle添加到intent后传递
					intent.putExtra("userBundle", b);// ...到此，初始化完毕
					// ...启动对应的Activity
					Activity_NewFriends.this.startActivity(intent);
				}
			});
			// Guards get(0), which would throw on an empty list.
			if (!frlist.isEmpty()) {
				System.out.println("Activity_NewFriends 得到的好友信息为：" + frlist.get(0).getUser().getName());
			}
		}
		/* .......设置返回箭头触发返回按钮 */
		newfriends_back_im = (ImageView) findViewById(R.id.newfriends_back_im);
		newfriends_back_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Activity_NewFriends.this.finish();
			}
		});
	}

	@Override
	public final void onInitData() {
	}

	@Override
	public final void onInitProgress() {
	}

	@Override
	public final void onInitView() {
		refreshMenu();
	}

	@Override
	public final void onMenuCreate() {

	}

	@Override
	public final void onItemClick(int id, MenuItem item) {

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

	@Override
	public final void onBackPressed() {
		end();
		// Runs after end(), so back navigation always opens the friends page as a new activity.
		startActivity(new Intent(Activity_NewFriends.this, Activity_Friends.class));
	}

	@Override
	public final void onHomeClick() {
		// The action bar home button behaves exactly like back.
		onBackPressed();
	}

	/********************************* 监听返回键 ************************************************************************/
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Example: a back key-down at 10000 ms with exitTime 0 gives 10000 > 2000, so the activity
		// finishes and exitTime becomes 10000. A second press at 11500 is within 2000 ms and does
		// nothing. Either way the key-down is consumed by returning true.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				Activity_NewFriends.this.finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// ...通过适配器填充数据时的类型
	class NewFriendsAdapter extends BaseAdapter {
		Context context;
		/**
		 * The same list object as the activity's frlist.
		 */
		List<Friend_request> list;

		public NewFriendsAdapter(Context context, List<Friend_request> list) {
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
			// Ids are positions, so an id is valid only as long as the list order stays the same.
			return position;// 该ID与position一一对应
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A final copy that the click listeners below capture.
			final int index = position;
			// A new row is inflated only when no recycled view is given; otherwise the cached
			// ViewHolder skips the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_newfriend, null);// ...写在传递View过来的外层
				holder = new ViewHolder();

				holder.face = (ImageView) convertView.findViewById(R.id.iv_newfriendface);
				holder.name = (TextView) convertView.findViewById(R.id.newfriendname_tv);
				holder.msg = (TextView) convertView.findViewById(R.id.newfriendsmsg);
				holder.addToMyFriend = (Button) convertView.findViewById(R.id.bt_add);
				convertView.setTag(holder); // 将holder与ConvertView绑定，复用
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(list.get(position).getUser().getName());
			holder.msg.setText(list.get(position).getMsg().getMessage());
			AsyncImage.getInstance().loadImage(holder.face, list.get(position).getUser().getImg()); // 异步加载头像
			// Listeners are set again on every bind, so a recycled row acts on its current
			// position, not the one it first showed.
			holder.addToMyFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("Activity_NewFriends 进入了启动同意成为好友线程");
					// The id is read at click time from the list, using the position captured for
					// this bind.
					String friend_id = list.get(index).getUser().getId();
					new AcceptFriendThread(friend_id).start();
				}
			});

			holder.face.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Activity_NewFriends.this, Activity_FriendDetail.class);
					// ...初始化一个要传递的Bundle
					Bundle b = new Bundle();
					// ...向Bundle中填充传递的数据
					b.putSerializable("user", list.get(index).getUser());
					// ...将Bundle添加到intent后传递
					intent.putExtra("userBundle", b);// ...到此，初始化完毕
					// ...启动对应的Activity
					Activity_NewFriends.this.startActivity(intent);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		ImageView face;
		TextView name;
		TextView msg;
		Button addToMyFriend;
	}

	/********************************* 同意某人好友请求的线程 ************************************************************************/
	class AcceptFriendThread extends Thread {
		/**
		 * The user id sent to the server as the "friend_id" parameter.
		 */
		String friend_id;

		public AcceptFriendThread(String friend_id) {
			this.friend_id = friend_id;
		}

		@Override
		public void run() {
			// Sends friend_id to HSAPI.ACCEPT_FRIEND and waits for the reply on this background
			// thread; the UI is changed only through mHandler.
			super.run();
			String actionUrl = HSAPI.ACCEPT_FRIEND;
			Map<String, String> params = new HashMap<String, String>();
			params.put("friend_id", friend_id);
			returnInfo = HttpProvider.acceptFriend(actionUrl, params);
			// Only retn 0 and -1 are handled, and any other value leaves the UI unchanged.
			if (returnInfo.getRetn() == 0) {
				mHandler.sendEmptyMessage(0);
			} else if (-1 == returnInfo.getRetn()) {
				// The failure reason travels in the message's data Bundle under "desc", which
				// handleMessage reads for case -1.
				Message msg = new Message();
				msg.what = -1;
				Bundle bundle = new Bundle();
				bundle.putString("desc", returnInfo.getDesc());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}
	/********************************* 同意某人好友请求的线程 完毕************************************************************************/
}
