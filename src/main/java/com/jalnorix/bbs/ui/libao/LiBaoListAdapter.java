/*
 * Binds list entries to rows. getView reuses recycled rows and keeps a ListViewItem holder in each
 * row's tag. The holder fills in the title, end date, remaining-share bar and icon, then sets the
 * action button from the adapter's type and the entry's status. Both the button and a row click
 * through setInfoActivity open LiBaoInfoActivity with the entry's Id. The list is held by
 * reference, so callers change it and then call notifyDataSetChanged to redraw.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoListInfo;
import com.jalnorix.bbs.http.connection.LiBaoListConnector;
import com.jalnorix.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包数据适配器
 */
public class LiBaoListAdapter extends BaseAdapter{
	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<LiBaoListInfo> mlist = new ArrayList<LiBaoListInfo>();
	private LiBaoListConnector connector;
	private Intent intent;
	private int selectPosition = -1;
	
	DisplayImageOptions options;
	private int type;
	
	public LiBaoListAdapter(Context context, List<LiBaoListInfo> mlist, int type) {
		this.context = context;
		this.mlist = mlist;
		this.mInflater = LayoutInflater.from(context);
		// 列表类型：0 全部，1 即将发放，2 淘号
		this.type = type;
		// Icons shown through the image loader are cached in memory and on disc, and follow EXIF
		// orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	}

	/** 
	 * 填充数据
	 */
	public void setData(List<LiBaoListInfo> mlist){
		// Keeps the reference rather than a copy, and the caller still has to call
		// notifyDataSetChanged.
		this.mlist = mlist;
	}
	public void setIntent(Intent intent){
		this.intent = intent;
	}
	
	/**
	 * 获取数据列表数量
	 */
	
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	/**
	 * 获取某条数据对象
	 */
	
	@Override
	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	/**
	 * 获取某条数据的id 
	 */
	
	@Override
	public long getItemId(int position) {
		// The row position is used as the item id.
		return mlist == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		// A row is inflated only when none can be reused, and its holder is stored in the tag so
		// that later reuse skips the view lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.frame_libao_list_item ,null);
			item = new ListViewItem(context, convertView);
			convertView.setTag(item);
		}else{
			item = (ListViewItem) convertView.getTag();
		}
		// The row is rebound on every call, because a reused row still shows its previous entry.
		item.setData(position);
		return convertView;
	}
	
	public void setSelectView(int position){
		this.selectPosition = position;
		notifyDataSetChanged();
	}
	
	public class ListViewItem{
		private Context context;
		private int position;
		private View container;
		private TextView title;
		private ImageView itemImage;
		private TextView itemEndTime;
		private ProgressBar itemProgressBar;
		private TextView itemProgressBarNum;
		private TextView itemBtn;		
		
		public ListViewItem(Context context, View v){
			this.context = context;
			this.container = v;
			title = (TextView)v.findViewById(R.id.itemTitle);
			itemImage = (ImageView)v.findViewById(R.id.itemImage);
			itemEndTime = (TextView)v.findViewById(R.id.itemEndTime);
			itemProgressBar = (ProgressBar)v.findViewById(R.id.itemProgressBar);
			itemProgressBarNum = (TextView)v.findViewById(R.id.itemProgressBarNum);
			itemBtn = (TextView)v.findViewById(R.id.itemBtn);
		}
		
		@SuppressWarnings("deprecation")
		private void setData(int position){
			// Stored so that setInfoActivity opens the entry this row currently shows.
			this.position = position;
			
			final LiBaoListInfo info = mlist.get(position);
			title.setText(info.Game.Name + info.Title);
			
			String endTimeString = info.EndTime;
			// An empty value is set as it is. Otherwise only the text before the first 'T' is
			// kept, so a date-time written as date, T, time shows just the date.
			if(StringUtils.isEmpty(endTimeString)){
				itemEndTime.setText(endTimeString);
			}else{
				if(endTimeString.contains("T")){
					endTimeString = endTimeString.substring(0, endTimeString.indexOf("T"));
				}
				itemEndTime.setText(endTimeString);
			}
			// The bar's maximum is the total count, and its progress is the count still available.
			itemProgressBar.setMax(info.AllCount);
			itemProgressBar.setProgress(info.AvailableCount);
			int percent = 0;
			if(info.AllCount > 0){
				// Integer division truncates: 37 available of 120 gives 3700 / 120 = 30 percent. A
				// total of 0 leaves 0 and skips the division.
				percent = info.AvailableCount * 100 / info.AllCount;
			}
			String text_html = "剩<font color=\"#19af60\">" + percent + "%</font>";
			itemProgressBarNum.setText(Html.fromHtml(text_html));
			ImageLoader.getInstance().displayImage(info.Game.Icon, itemImage, options);
			// 判断礼包类型 -> 按钮初始化
			if(type==0){
				// 根据礼包当前状态设置按钮
				switch (info.StatusCode) {
					case 0:
						itemBtn.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
						itemBtn.setText("未开始");
						break;
					case 1:
						itemBtn.setBackgroundResource(R.drawable.main_btn_bg);
						itemBtn.setText("预定");
						break;
					case 2:
						// Status 2 depends on HasJoined: joined entries get the grey claimed
						// button, and the rest get the active background.
						if(info.HasJoined == false){
							itemBtn.setBackgroundResource(R.drawable.main_btn_bg);
							itemBtn.setText("领取");
						}else{
							itemBtn.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
							itemBtn.setText("已领取");
						}
						break;
					case 3:
						itemBtn.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
						itemBtn.setText("等待淘号");
						break;
					case 4:
						itemBtn.setBackgroundResource(R.drawable.main_btn_bg);
						itemBtn.setText("淘号");
						break;
					case 5:	
						itemBtn.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
						itemBtn.setText("已结束");
						break;
					// A status outside 0 to 5 sets neither background nor text, so a reused row
					// keeps the button of the entry it showed before.
					default:
						//未定义,不处理
						break;
				}
			}else if(type == 1){
				// Type 1 ignores the status code and looks only at HasJoined.
				if(info.HasJoined){
					itemBtn.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
					itemBtn.setText("已领取");
				}else{
					itemBtn.setBackgroundResource(R.drawable.main_btn_bg);
					itemBtn.setText("领取");
				}
			}else if(type == 2){
				// Type 2 always shows the same active button, whatever the status.
				itemBtn.setBackgroundResource(R.drawable.main_btn_bg);
				itemBtn.setText("淘号");
			}
			// 绑定点击事件            
			itemBtn.setTag(info);
			// A new listener capturing this entry is set on each bind, so the button always opens
			// the detail of the row's current entry.
			itemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, LiBaoInfoActivity.class).putExtra("LIBAO_ID", info.Id));				
				} 			
			});
		}
		
		/**
		 * listView item 点击跳转事件routing      	 
		 */
		public void setInfoActivity(){
			// Reads the entry at the stored position from the list the adapter holds now.
			final LiBaoListInfo info = mlist.get(position);
			context.startActivity(new Intent(context, LiBaoInfoActivity.class).putExtra("LIBAO_ID", info.Id));
		}
	}
}
