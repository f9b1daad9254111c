/*
 * Lists chat contacts in a ListView. Each row shows the avatar, name, last message, its time and
 * an unread badge. Rows are recycled through ViewHolder. The contact list passed to the
 * constructor is read directly on every call, so changes to it appear after notifyDataSetChanged.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Contact;
import com.jalnorix.lib.util.ImageLoaderUtil;
import com.jalnorix.lib.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> contactsList;

	public MessageAdapter(Context context, List<Contact> contactsList) {
		this.context = context;
		this.contactsList = contactsList;
	}

	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.message_personal_item, null);
			mHolder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
			mHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			mHolder.tv_lastChatTime = (TextView) convertView.findViewById(R.id.tv_lastChatTime);
			mHolder.tv_lastChatContent = (TextView) convertView.findViewById(R.id.tv_lastChatContent);
			mHolder.tv_unreadcount = (TextView) convertView.findViewById(R.id.tv_unreadcount);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoaderUtil.setImage(mHolder.iv_avatar, contactsList.get(position).UserAvatar, R.drawable.loadimage_default);
		// LastChatTime is a string of Unix seconds; it must parse as a long, or parseLong throws.
		long time = Long.parseLong(contactsList.get(position).LastChatTime);
		mHolder.tv_lastChatTime.setText(UnixTime2Str(time));
		mHolder.tv_lastChatContent.setText(contactsList.get(position).LastChatContent);
		mHolder.tv_nickname.setText(contactsList.get(position).UserName);

		// The badge is hidden only for the exact string "0"; any other value, including null,
		// shows the badge with that text.
		if (!"0".equals(contactsList.get(position).UnreadCount)) {
			mHolder.tv_unreadcount.setVisibility(View.VISIBLE);
			mHolder.tv_unreadcount.setText(contactsList.get(position).UnreadCount);
		} else {
			mHolder.tv_unreadcount.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_avatar;
		TextView tv_nickname, tv_lastChatTime, tv_lastChatContent, tv_unreadcount;
	}

	/**
	 * Uses the same conversion as the conversation screen: seconds times 1000 give the
	 * milliseconds Date expects, formatted as month-day hour:minute in the default time zone.
	 */
	public String UnixTime2Str(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String time = sdf.format(new Date(timestamp * 1000));
		return time;
	}

}
