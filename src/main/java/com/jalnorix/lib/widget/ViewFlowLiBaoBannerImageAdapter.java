/*
 * Feeds banner views to a ViewFlow as an endless loop: getCount reports Integer.MAX_VALUE and
 * every position is reduced modulo the banner count, so with 3 banners position 7 shows banner 1.
 * getView reuses row views through a ListViewItem holder kept in the view tag, and setData loads
 * the banner image and sets a click action. setViewFlowImageTitle writes the matching title into
 * the TextView passed to the constructor.
 */
package com.jalnorix.lib.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LibaoBannerInfo;
import com.jalnorix.bbs.ui.libao.LiBaoInfoActivity;
import com.jalnorix.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包轮播图
 * ViewFlow适配器
 */
public class ViewFlowLiBaoBannerImageAdapter extends ViewFlowImageAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<LibaoBannerInfo> mBanners = new ArrayList<LibaoBannerInfo>();
	private TextView mBannerTitle;
	private ImageLoader mImgLoader;
	private DisplayImageOptions options;

	public ViewFlowLiBaoBannerImageAdapter(Context context,
			List<LibaoBannerInfo> banners, TextView title) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBannerTitle = title;
		mImgLoader = ImageLoader.getInstance();
		setDataSet(banners);

		// Remote banner images are cached in memory and on disk and follow EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	public void setDataSet(List<LibaoBannerInfo> banners) {
		// Keeps the given list itself; the modulo in setData and setViewFlowImageTitle follows its
		// current size.
		mBanners = banners;
	}

	public void setViewFlowImageTitle(int position) {
		if (mBanners != null && mBanners.size() > 0) {
			position = position % mBanners.size();
			LibaoBannerInfo banner = mBanners.get(position);
			mBannerTitle.setText(banner.Title);
		}
	}

	@Override
	public int getCount() {
		 return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.viewflow_imageitem, null);
			item = new ListViewItem(mContext, convertView);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		// With a null or empty list the view is returned without binding new data.
		if (mBanners != null && mBanners.size() > 0) {
			item.setData(position);
		}
		return convertView;
	}

	public class ListViewItem {

		private View view;
		private ImageView imageview;
		private TextView title;
		private Context context;

		private int position;

		public ListViewItem(Context context, View v) {
			this.context = context;
			view = v;
			imageview = (ImageView) v.findViewById(R.id.viewflow_image);

		}

		public void setData(int _position) {
			position = _position % mBanners.size();
			final LibaoBannerInfo banner = mBanners.get(position);
			if (!StringUtils.isEmpty(banner.Slider)) {
				mImgLoader.displayImage(banner.Slider, imageview,options);
			} else {
				mImgLoader.displayImage("drawable://" + R.drawable.banner_default,
						imageview);
			}
			
			// The listener is replaced on each bind, so a recycled view opens the banner it
			// currently shows. Only banners whose Sub contains "ka" and whose Type contains
			// "Activity" open LiBaoInfoActivity, with their Id as LIBAO_ID.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(banner.Sub.contains("ka")&&banner.Type.contains("Activity")){
						context.startActivity(new Intent(context,LiBaoInfoActivity.class).putExtra("LIBAO_ID", banner.Id));
					}
				}
			});
		}

	}

}
