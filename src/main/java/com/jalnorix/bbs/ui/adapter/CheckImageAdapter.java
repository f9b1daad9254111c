/*
 * Keeps its own copy of the picked list, so callers read changes through getNoAddData rather than
 * through the list they passed in. Deleting a photo changes that copy and redraws the grid, and
 * setSurplusCheck writes the number of free slots to AppConstants.LIMIT.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.ImageInfo;
import com.jalnorix.bbs.util.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos picked for a new topic (ThumbnailUrl holds the local path), followed by a "+" cell
 * (Id -200) while fewer than MAX are picked. Each photo has a delete button.
 */
public class CheckImageAdapter extends BaseAdapter {

	/**
	 * With MAX at 8, the "+" cell shows for 0 to 7 photos and disappears at 8.
	 */
	public static final int MAX = 8;
	private Context context;
	private List<ImageInfo> data = new ArrayList<ImageInfo>();
	/**
	 * One shared placeholder, returned for the position after the last photo.
	 */
	private ImageInfo addInfo;

	public CheckImageAdapter(Context context, List<ImageInfo> list) {
		this.context = context;
		addInfo = new ImageInfo();
		addInfo.Id = -200;
		setData(list);
	}

	public void setData(List<ImageInfo> list) {
		// Copies the list, so later edits to the caller's list do not reach the grid. It does not
		// call notifyDataSetChanged, so the caller must.
		data = new ArrayList<ImageInfo>();
		if (list != null) {
			data.addAll(list);
		}
	}

	/** The picked photos, without the "+" cell. */
	public List<ImageInfo> getNoAddData() {
		return new ArrayList<ImageInfo>(data);
	}

	/** The album may pick only as many photos as are still free. */
	public void setSurplusCheck() {
		// For example, 3 picked photos give a LIMIT of 5.
		AppConstants.LIMIT = MAX - data.size();
	}

	@Override
	public int getCount() {
		// For example, 5 photos give 6 cells with "+" last, and 8 photos give 8 cells.
		return data.size() < MAX ? data.size() + 1 : data.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		// Any position past the photos maps to the "+" cell.
		return position < data.size() ? data.get(position) : addInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_image, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_upload_img);
		View delete = convertView.findViewById(R.id.iv_item_delete);
		ImageInfo info = getItem(position);
		if (info.Id == -200) {
			// Cancels a pending load from a recycled view, so an old photo does not land on the
			// "+" cell.
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(android.R.drawable.ic_input_add);
			delete.setVisibility(View.GONE);
		} else {
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// ThumbnailUrl holds a local path here, so the file scheme is added for the image
			// loader.
			ImageLoader.getInstance().displayImage("file://" + info.ThumbnailUrl, iv);
			delete.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled view always deletes the position
			// it now shows.
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing shifts later photos down by one, and notifyDataSetChanged rebinds
					// them so their listeners take the new positions.
					data.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
}
