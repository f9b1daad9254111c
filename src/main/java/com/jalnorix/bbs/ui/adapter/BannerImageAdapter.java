/*
 * Feeds an endlessly scrolling image banner. The flow widget is told there are Integer.MAX_VALUE
 * items, and each position is folded onto the banner list with a modulo. getView reuses item views
 * through ListViewItem, which loads the banner's image with Universal Image Loader. It also sets a
 * click handler that opens a screen chosen from the banner's Sub and Type fields.
 * setViewFlowImageTitle keeps the separate title TextView in step with the banner being shown.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.TopicSlider;
import com.jalnorix.bbs.ui.ArticleActivity;
import com.jalnorix.bbs.ui.ForumInfoActivity2;
import com.jalnorix.bbs.ui.ForumListActivity;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.widget.ViewFlowImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播
 */
public class BannerImageAdapter extends ViewFlowImageAdapter {

	private TextView mBannerTitle;
	/**
	 * setDataSet replaces this with the caller's list; a null or empty list leaves both the item
	 * views and the title untouched.
	 */
	private List<TopicSlider> mBanners = new ArrayList<TopicSlider>();

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImgLoader;
	private DisplayImageOptions options;

	public BannerImageAdapter(Context context, List<TopicSlider> banners, TextView title) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBannerTitle = title;
		mImgLoader = ImageLoader.getInstance();
		setDataSet(banners);

		// Caches images in memory and on disk, and honours EXIF orientation, for banners loaded
		// from the network.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	}

	public void setDataSet(List<TopicSlider> banners) {
		this.mBanners = banners;
	}

	@Override
	public void setViewFlowImageTitle(int position) {
		if (mBanners != null && mBanners.size() > 0) {
			// With three banners, position 7 gives 7 % 3 = 1, which is the second banner.
			int __position = position % mBanners.size();
			TopicSlider banner = mBanners.get(__position);
			mBannerTitle.setText(banner.Title);
		}
	}

	@Override
	public int getCount() {
		// The huge count lets the flow scroll as if it had no end; positions are mapped back to
		// real banners by modulo.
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

		if (mBanners != null && mBanners.size() > 0) {
			item.setData(position);
		}
		return convertView;
	}

	public class ListViewItem {
		private View view;
		private Context context;
		private int position;
		private ImageView imageview;
		private TextView title;

		public ListViewItem(Context context, View v) {
			this.context = context;
			view = v;
			imageview = (ImageView) v.findViewById(R.id.viewflow_image);
		}

		public void setData(int _position) {
			position = _position % mBanners.size();
			final TopicSlider banner = mBanners.get(position);
			if (!StringUtils.isEmpty(banner.Slider)) {
				// 从网络获取图片
				mImgLoader.displayImage(banner.Slider, imageview, options);

			} else {
				// 从资源获取默认图片
				mImgLoader.displayImage("drawable://" + R.drawable.banner_default, imageview);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionIntent(banner);
				}
			});
		}

		/**
		 * Matches Sub first and then Type, ignoring case; an empty Sub or any pair not listed does
		 * nothing. Type must be non-null once Sub is bbs, mc or ka.
		 */
		private void actionIntent(TopicSlider slider) {
			Intent intent = new Intent();
			if (!StringUtils.isEmpty(slider.Sub)) {
				if (slider.Sub.equalsIgnoreCase("bbs")) {
					if (slider.Type.equalsIgnoreCase("fourm")) {
						intent.setClass(mContext, ForumListActivity.class);
						intent.putExtra("id", slider.Id);
						context.startActivity(intent);
					} else if (slider.Type.equalsIgnoreCase("topic")) {
						intent.setClass(mContext, ForumInfoActivity2.class);
						intent.putExtra("id", slider.Id);
						context.startActivity(intent);
					}
				} else if (slider.Sub.equalsIgnoreCase("mc")) {
					if (slider.Type.equalsIgnoreCase("user")) {
						// slider.Id must be a decimal integer here, or parseInt throws
						// NumberFormatException.
						UiUtils.gotoUserinfoActivity(mContext, Integer.parseInt(slider.Id));
					}
				} else if (slider.Sub.equalsIgnoreCase("ka")) {
					if (slider.Type.equalsIgnoreCase("activity")) {
						UiUtils.openWebCenter(mContext, slider.Url);
					}
				} else if (slider.Sub.equalsIgnoreCase("webview")) {
					UiUtils.openWebCenter(mContext, slider.Url);
				} else if (slider.Sub.equalsIgnoreCase("www")) {
					intent.setClass(mContext, ArticleActivity.class);
					// The article URL takes its base from the bbs.portal system property, with a
					// built-in default, and puts slider.Id in the name parameter.
					intent.putExtra("url", String.format(System.getProperty("bbs.portal", "http://api.forum-portal.example") + "/index.php?c=Nzs&a=getcontent&name=%s&site=1", slider.Id));
					context.startActivity(intent);
				}
			}
		}

	}

}
