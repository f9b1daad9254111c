/*
 * Binds stored gift-code entries to list rows: each row shows the game icon, the game name joined
 * with the entry title, an end time cut before any T, and one sub-row per code with a button that
 * copies that code to the clipboard. The adapter reads the list it was given by reference, so
 * changes made by its owner appear after notifyDataSetChanged. Rows are reused through a
 * ListViewItem holder kept in each row's tag, and every bind rebuilds the code sub-rows from
 * scratch.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoListInfo;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LiBaoCunHaoListAdapter extends BaseAdapter {
    
	private Context context = null;
	private int selectPosition = -1;
	private LayoutInflater mInflater;
	private List<LiBaoListInfo> mlist = new ArrayList<>();
    private Intent intent;
    private int type;
    DisplayImageOptions options;

	public LiBaoCunHaoListAdapter(Context context, List<LiBaoListInfo> mlist , int type) {
		this.context = context;
		this.mlist = mlist;
		this.mInflater = LayoutInflater.from(context);
		this.type = type;
        // Icons loaded with these options are cached in memory and on disk, and EXIF orientation
        // is taken into account.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .build();
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void setData(List<LiBaoListInfo> mlist){
		this.mlist = mlist;
	}
	
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getCount() {
		// A null list counts as empty.
		return mlist == null ? 0 : mlist.size();
	}

	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	public long getItemId(int position) {
		return mlist == null ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		// A new row gets its holder stored as the tag; a recycled row reuses that holder, and
		// setData rebinds it to the new position.
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.frame_libao_cunhao_list_item, null);
			item = new ListViewItem(context, convertView);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		item.setData(position);
		return convertView;
	}


	public void setSelectView(int position) {
		this.selectPosition = position;
		notifyDataSetChanged();
	}

	public class ListViewItem {
		private int position;
		private Context context;
		private View container;
		private TextView title;
		private ImageView itemImage;
		private TextView itemEndTime;
		private TextView itemBtn;
		private LinearLayout layout_codes;
		private TextView text_cunhao_jhm;

		public ListViewItem(Context context, View v) {
			this.context = context;
			this.container = v;
			this.title = (TextView) v.findViewById(R.id.itemTitle);
			this.itemImage = (ImageView) v.findViewById(R.id.itemImage);
			this.itemEndTime = (TextView) v.findViewById(R.id.itemEndTime);
			this.layout_codes = (LinearLayout) v.findViewById(R.id.layout_codes);
		}

		@SuppressWarnings("deprecation")
		private void setData(int position) {
			this.position = position;
			LiBaoListInfo info = mlist.get(position);
			
			// Game name and title are joined with no separator.
			title.setText(info.Game.Name + info.Title);
			
			String endTimeString = info.EndTime;
			// For a value with a T, such as an ISO-8601 date-time, only the part before the first
			// T is shown; values without a T are shown as they are.
			if(! StringUtils.isEmpty(endTimeString) && endTimeString.contains("T")){
				itemEndTime.setText(endTimeString.substring(0, endTimeString.indexOf("T")));
			}else{
				itemEndTime.setText(endTimeString);
			}
			
			ImageLoader.getInstance().displayImage(info.Game.Icon, itemImage, options);
			
			// A recycled row still holds the previous entry's code sub-rows, so they are removed
			// before the current codes are added.
			if(layout_codes != null){
				layout_codes.removeAllViews();
			}
			
			for (int i = 0; i < info.Codes.length; i++) {
				View view_code = View.inflate(context, R.layout.frame_libao_codes_item, null);
				// Declared final so the click listener below can read the text of its own sub-row.
				final TextView text_cunhao_jhm = (TextView) view_code.findViewById(R.id.text_cunhao_jhm);
				TextView itemBtn = (TextView) view_code.findViewById(R.id.itemBtn);
				text_cunhao_jhm.setText(info.Codes[i]);
				
				itemBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
				        // Copies the code as shown in this sub-row, so each button copies only its
				        // own code, then shows a toast.
				        ClipData clip = ClipData.newPlainText("simple text", text_cunhao_jhm.getText().toString());  
				        clipboard.setPrimaryClip(clip);  
				        UiUtils.toast(context, "已复制到剪贴板");
					}
				});
				
				layout_codes.addView(view_code);
			}
		}
	}
	

}
