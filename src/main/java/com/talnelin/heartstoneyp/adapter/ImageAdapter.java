/*
 * Supplies image views for a banner gallery that repeats without end. Every position is reduced
 * modulo the URL count before lookup, so the same URL appears again and again. A view is reused
 * when the convert view is an ImageView and is always rebound to the cached bitmap for its URL.
 */
package com.talnelin.heartstoneyp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talnelin.heartstoneyp.activity.GMYMainActivity;

import java.util.List;

/**
 * Banner images for the home gallery. The gallery wraps around, so any position maps onto the
 * urls by modulo. A bitmap comes from GMYMainActivity.imagesCache once it has loaded; until then
 * the "background_non_load" placeholder is shown.
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	private List<String> urls;
	private Context context;

	public ImageAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// An empty list reports 0 rather than MAX_VALUE, so the gallery shows nothing.
		return urls.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 URLs, position 7 returns urls.get(1).
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, so each repeated copy of a URL gets its own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		Bitmap bitmap = GMYMainActivity.imagesCache.get(urls.get(position % urls.size()));
		if (bitmap == null) {
			// The placeholder is also looked up in the shared cache; if it is missing too,
			// setImageBitmap(null) clears the image.
			bitmap = GMYMainActivity.imagesCache.get("background_non_load");
		}
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// These params are set on every bind; ViewFlow keeps them, because it only adds defaults
		// when a view has none.
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
