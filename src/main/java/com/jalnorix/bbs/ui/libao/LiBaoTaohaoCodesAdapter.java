/*
 * Shows an array of code strings as list rows, each with a button that copies that row's code to
 * the system clipboard and shows a toast. getView inflates a row layout only when there is no
 * recycled view and keeps a ListViewItem holder in the view's tag, so a recycled row is rebound by
 * position rather than looked up again. setData swaps the array without redrawing, so callers
 * follow it with notifyDataSetChanged. A null array counts as an empty list.
 */
package com.jalnorix.bbs.ui.libao;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalnorix.bbs.R;
import com.jalnorix.lib.util.UiUtils;

@SuppressLint("NewApi")
public class LiBaoTaohaoCodesAdapter extends BaseAdapter {
	private Context context = null;
	private String[] mlist;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	private int selectPosition = -1;
	private int type;
	private Intent intent;

	@SuppressWarnings("deprecation")
	public LiBaoTaohaoCodesAdapter(Context context, String[] list) {
		this.context = context;
		this.mlist = list;
		this.mInflater = LayoutInflater.from(context);
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
	}

	/**
	 * Replaces the backing array only; the rows change once the caller calls notifyDataSetChanged.
	 */
	public void setData(String[] list) {
		this.mlist = list;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so getView is never asked for a position in that case.
		return mlist == null ? 0 : mlist.length;
	}

	@Override
	public Object getItem(int position) {
		// A position outside the array throws ArrayIndexOutOfBoundsException, because only null is
		// guarded.
		return mlist == null ? null : mlist[position];
	}

	@Override
	public long getItemId(int position) {
		return mlist == null ? 0 : position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListViewItem Item;
		// The first use of a row view inflates it and stores its holder as the tag; later uses
		// read that tag back, so every row view must come from this method.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.frame_libao_taohao_codes_item, null);
			Item = new ListViewItem(context, convertView);
			convertView.setTag(Item);
		} else {
			Item = (ListViewItem) convertView.getTag();
		}
		Item.setData(position);
		return convertView;
	}

	/**
	 * Records the chosen position and asks the list to rebind every visible row.
	 */
	public void setSelectView(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	public class ListViewItem {
		private int position;
		private Context context;
		private View container;
		private TextView itemBtn;
		private TextView text_cunhao_jhm;

		public ListViewItem(Context context, View v) {
			this.context = context;
			this.container = v;

			this.itemBtn = (TextView) v.findViewById(R.id.itemBtn);
			this.text_cunhao_jhm = (TextView) v
					.findViewById(R.id.text_cunhao_jhm);

		}

		/**
		 * Reads the adapter's current mlist, so the position must be below its length. The click
		 * listener is replaced on each bind, and it copies the text the row shows at click time
		 * rather than the captured code_str.
		 */
		private void setData(int position) {
			this.position = position;
			final String code_str = mlist[position];
			text_cunhao_jhm.setText(code_str);
			itemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip is plain text with a fixed description, and the toast repeats the
					// copied code followed by a fixed message.
					ClipData clip = ClipData.newPlainText("simple text",
							text_cunhao_jhm.getText().toString());
					clipboard.setPrimaryClip(clip);
					UiUtils.toast(context,
							text_cunhao_jhm.getText().toString() + "已复制到剪贴板");
				}
			});

		}

	}
}
