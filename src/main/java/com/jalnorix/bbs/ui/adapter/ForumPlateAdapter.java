/*
 * Turns a list of BBSZone into group and child rows for an ExpandableListView, and reuses the same
 * child binding in the inner GroupAdapter for flat lists such as search results. Both paths share
 * bindForum, so a forum cell looks and acts the same in either. A zone with null Forums shows no
 * children instead of failing. GroupAdapter is an inner, non-static class, so it needs an outer
 * instance for the inflater and context.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.BBSZone;
import com.jalnorix.bbs.db.entity.Forum;
import com.jalnorix.bbs.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Forum zones: one group per zone with its title, one child row per forum of the zone. A tap on a
 * forum opens its topic list.
 */
public class ForumPlateAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<BBSZone> listZones;

	public ForumPlateAdapter(Context context, List<BBSZone> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setData(list);
	}

	public void setData(List<BBSZone> list) {
		// A null list becomes empty so the counts never throw; no notify happens here.
		listZones = list == null ? new ArrayList<BBSZone>() : list;
	}

	private List<Forum> getForums(int groupPosition) {
		List<Forum> forums = listZones.get(groupPosition).Forums;
		// A zone sent without forums counts as having none.
		return forums == null ? new ArrayList<Forum>() : forums;
	}

	@Override
	public int getGroupCount() {
		return listZones.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getForums(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listZones.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getForums(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params on the XML root are not applied.
			convertView = inflater.inflate(R.layout.item_forum_plate_title, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_plate_title);
		tv.setText(listZones.get(groupPosition).Name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return bindForum(getForums(groupPosition).get(childPosition), convertView);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One forum cell: icon and name; a tap opens the forum's topic list.
	 */
	private View bindForum(final Forum forum, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_forum_plate_seed, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_seed_ico);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_seed_title);
		tv.setText(forum.Name);
		// Icon is a remote address passed straight to the image loader.
		ImageLoader.getInstance().displayImage(forum.Icon, iv);
		// The listener is replaced on every bind, so a recycled cell opens the forum it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forum.Id is already a String and passes through unchanged, while a null Id
				// becomes the text "null".
				UiUtils.gotoForumListActivity(context, String.valueOf(forum.Id), forum.Name, true);
			}
		});
		return convertView;
	}

	/**
	 * The same forum cells for a plain list or grid (section search results).
	 */
	public class GroupAdapter extends BaseAdapter {

		/**
		 * Held by reference, the same as listZones.
		 */
		private List<Forum> list;

		public GroupAdapter(List<Forum> list) {
			setList(list);
		}

		public void setList(List<Forum> list) {
			// A null list becomes empty; call notifyDataSetChanged after replacing the list.
			this.list = list == null ? new ArrayList<Forum>() : list;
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
			return bindForum(list.get(position), convertView);
		}
	}
}
