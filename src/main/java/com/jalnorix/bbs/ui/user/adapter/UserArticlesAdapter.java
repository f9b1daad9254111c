/*
 * Binds Article rows into foruminfo_item1 and opens an article by Id when its row is tapped. A tap
 * position from the pull-to-refresh list is first turned into an article index. The fields are
 * protected so UserCommentsAdapter can reuse them unchanged.
 */
package com.jalnorix.bbs.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Article;
import com.jalnorix.bbs.util.UiUtils;

import java.util.List;

/**
 * A user's topics: title, author, date, view count and reply count; a tap opens the topic.
 */
public class UserArticlesAdapter extends BaseAdapter {

	protected List<Article> list;
	protected Context context;

	public UserArticlesAdapter(List<Article> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * position comes from the pull-to-refresh list, whose own header row comes first.
	 */
	public void itemClick(int position) {
		// Position 1 maps to article 0. The header at position 0 gives -1, and a footer position
		// gives an index past the end; both are ignored.
		int index = position - 1;
		if (index >= 0 && index < list.size()) {
			UiUtils.gotoForumInfoActivity(context, list.get(index).Id);
		}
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
		// No holder is kept, so each bind looks up all five views again and overwrites every one,
		// clearing any value left by a recycled row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.foruminfo_item1, null);
		}
		Article article = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(article.Title);
		((TextView) convertView.findViewById(R.id.tv_viewCount)).setText(article.ViewCount + "");
		((TextView) convertView.findViewById(R.id.tv_msgCount)).setText(article.ReplyCount + "");
		((TextView) convertView.findViewById(R.id.tv_auto_name)).setText(article.Author == null ? "" : article.Author.Nickname);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(article.CreateTime == null ? "" : article.CreateTime.split("T")[0]);
		return convertView;
	}
}
