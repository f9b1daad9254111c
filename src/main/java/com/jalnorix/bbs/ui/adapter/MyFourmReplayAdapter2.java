/*
 * Feeds an expandable list in which each group is a forum reply and each child is one of that
 * reply's ReplyComment entries. getGroupView recycles comment_item rows and binds author, date,
 * HTML body, vote counts and floor number. It hides the header block on the first group. Reply
 * taps go to the ClickCallBack when AppConstants.isLogined is set; otherwise they open the login
 * screen. isAll holds one flag per reply.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.lib.util.ImageLoaderUtil;
import com.jalnorix.lib.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MyFourmReplayAdapter2 extends BaseExpandableListAdapter {
	private Context context;
	private List<Replay> listComment = new ArrayList<Replay>();
	/**
	 * Holds one flag per reply, sized by initBoolean. setList and add do not resize it, so
	 * initBoolean must run again after the list changes.
	 */
	private boolean[] isAll;
	private ClickCallBack clickCallBack;

	public MyFourmReplayAdapter2(Context mContext, List<Replay> list, ClickCallBack callBack) {
		this.context = mContext;
		// The list is filled before initBoolean so the flag array matches its size.
		setList(list);
		this.clickCallBack = callBack;
		initBoolean();
	}

	/**
	 * A null list is ignored and the current groups stay.
	 */
	public void setList(List<Replay> list) {
		if (list != null) {
			listComment.clear();
			listComment.addAll(list);
		}
	}

	public void add(Replay rep) {
		listComment.add(rep);
	}

	public void initBoolean() {
		isAll = new boolean[listComment.size()];
		for (int i = 0; i < listComment.size(); i++) {
			// Java already fills a new boolean array with false; the loop states that starting
			// value explicitly.
			isAll[i] = false;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Comments may be null, but getChildrenCount reports 0 in that case, so the list never
		// asks for a child of such a group.
		return listComment.get(groupPosition).Comments.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewChild holder = null;
		// A null convertView gets a new row with a ViewChild tag; otherwise the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_item, null);
			holder = new ViewChild();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewChild) convertView.getTag();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Replay replay = listComment.get(groupPosition);
		// A null Comments list counts as zero children.
		return replay.Comments == null ? 0 : replay.Comments.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listComment.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listComment.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Only new rows are inflated; recycled rows reuse the ViewHolder stored in their tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			holder = new ViewHolder();
			holder.rlayout_head = (RelativeLayout) view.findViewById(R.id.rlayout_head);
			holder.img_icon = (ImageView) view.findViewById(R.id.img_user_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_auto_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

			holder.tv_content = (HtmlTextView) view.findViewById(R.id.tv_content);
			holder.tv_floor = (TextView) view.findViewById(R.id.tv_floor);

			holder.tv_agree = (TextView) view.findViewById(R.id.tv_agree);
			holder.tv_gag = (TextView) view.findViewById(R.id.tv_gag);
			holder.img_replay = (ImageView) view.findViewById(R.id.tv_replay);

			holder.layout = (LinearLayout) view.findViewById(R.id.layout_comments);
			holder.listView = (MyListView) view.findViewById(R.id.listview_comments);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final Replay comment = listComment.get(position);
		// Both branches are needed because a recycled row may come from either the first group or
		// a later one.
		if (position == 0) {
			holder.rlayout_head.setVisibility(View.GONE);
		} else {
			holder.rlayout_head.setVisibility(View.VISIBLE);
		}
		holder.tv_name.setText(comment.Author.Nickname);
		// Keeps the first ten characters of LastUpdateTime; a shorter string throws
		// StringIndexOutOfBoundsException.
		holder.tv_time.setText(comment.LastUpdateTime.substring(0, 10));
		holder.tv_content.setHtmlFromString(comment.Body, false);

		holder.tv_agree.setText(comment.VoteGoodCount + "");
		holder.tv_gag.setText(comment.VoteBadCount + "");
		// Floor is shown one-based: Floor 0 displays "1#".
		holder.tv_floor.setText(comment.Floor + 1 + "#");

		ImageLoaderUtil.setFileImage(holder.img_icon, comment.Author.Avatar, R.drawable.loadimage_default);

		holder.img_replay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Login is checked when the icon is tapped, not when the row is bound, so a login
				// after binding takes effect without a refresh.
				if (AppConstants.isLogined) {
					clickCallBack.replayClick(comment);
				} else {
					UiUtils.gotoLoginActivity(context);
				}
			}
		});

		return view;
	}

	static class ViewHolder {
		RelativeLayout rlayout_head;
		HtmlTextView  tv_content;
		TextView  tv_name;
		TextView  tv_time;

		ImageView img_icon;
		ImageView img_replay;
		TextView tv_floor;
		TextView tv_agree;
		TextView tv_gag;

		LinearLayout layout;
		MyListView listView;

	}


	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay with a reply when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewChild {
		TextView tv_name;
		TextView tv_content;
	}

	/**
	 * 回复点击的回调接口
	 *
	 */
	public interface ClickCallBack {
		void replayClick(Replay rey);

		void reportClick();
	}



}
