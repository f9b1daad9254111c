/*
 * Shows Article rows in the foruminfo_item1 layout. Each row's five TextViews are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. setList swaps the backing
 * list, but the adapter never notifies the list view itself.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic rows: title, author, date, view count and reply count.
 */
public class MyForumListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Article> list;

	public MyForumListAdapter(Context context, List<Article> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * A null list becomes an empty one, so getCount and getView need no null checks. Callers must
	 * call notifyDataSetChanged after this.
	 */
	public void setList(List<Article> list) {
		this.list = list == null ? new ArrayList<Article>() : list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.foruminfo_item1, null);
			// The holder is built only for a freshly inflated row. A recycled row already carries
			// one in its tag, which the else branch reads back.
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.tv_viewCount = (TextView) convertView.findViewById(R.id.tv_viewCount);
			holder.tv_msgCount = (TextView) convertView.findViewById(R.id.tv_msgCount);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_auto_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = list.get(position);
		holder.tv_title.setText(article.Title);
		// Appending an empty string makes the argument a String. For a numeric count, setText then
		// shows the number instead of looking it up as a string resource id.
		holder.tv_viewCount.setText(article.ViewCount + "");
		holder.tv_msgCount.setText(article.ReplyCount + "");
		// A missing author clears the field rather than leaving a recycled row's old name.
		holder.tv_name.setText(article.Author == null ? "" : article.Author.Nickname);
		// CreateTime is "yyyy-MM-ddTHH:mm:ss"; the row shows the date.
		holder.tv_time.setText(article.CreateTime == null ? "" : article.CreateTime.split("T")[0]);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title, tv_viewCount, tv_msgCount, tv_name, tv_time;
	}
}
