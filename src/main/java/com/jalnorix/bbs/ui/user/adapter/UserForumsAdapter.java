/*
 * Shows Forum rows in item_forum_plate_seed, with the name as text and the icon URL handed to the
 * shared ImageLoader. Each row gets a click listener that opens the forum it shows.
 */
package com.jalnorix.bbs.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Forum;
import com.jalnorix.bbs.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The forums a user resides in: icon and name; a tap opens the forum's topic list.
 */
public class UserForumsAdapter extends BaseAdapter {

	private Context context;
	private List<Forum> list;

	public UserForumsAdapter(Context context, List<Forum> list) {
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
			convertView = View.inflate(context, R.layout.item_forum_plate_seed, null);
		}
		// Final so the click listener below can capture the forum of this position.
		final Forum forum = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_seed_title)).setText(forum.Name);
		ImageLoader.getInstance().displayImage(forum.Icon,
				(ImageView) convertView.findViewById(R.id.iv_seed_ico));
		// A new listener replaces the old one on each bind, so a recycled row opens the forum it
		// now shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The numeric Id is passed on as text.
				UiUtils.gotoForumListActivity(context, String.valueOf(forum.Id), forum.Name, false);
			}
		});
		return convertView;
	}
}
