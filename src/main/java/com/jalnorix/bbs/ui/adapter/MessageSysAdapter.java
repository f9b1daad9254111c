/*
 * Shows one row per SystemMessage in the list: the message body, plus an unread marker that is
 * hidden only when HasRead reads as "true". Rows are recycled, so each call looks up the views
 * again and resets them.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.SystemMessage;

import java.util.List;

/**
 * System messages: the body, with an unread mark until HasRead is "true".
 */
public class MessageSysAdapter extends BaseAdapter {
	private Context context;
	private List<SystemMessage> list;

	public MessageSysAdapter(Context context, List<SystemMessage> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_system_item, null);
		}
		SystemMessage msg = list.get(position);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_message_system_title);
		TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_sys_msg);
		tv_title.setText(msg.Body);
		// Visibility is set on every bind because a recycled row keeps the marker state of the
		// message it showed before. Any HasRead whose text form is not exactly "true" keeps the
		// marker visible.
		tv_unread.setVisibility("true".equals(String.valueOf(msg.HasRead)) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
