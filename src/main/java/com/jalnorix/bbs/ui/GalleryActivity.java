/*
 * Shows the photos of the album put on DataBus under "album" in a three-column grid of checkable
 * thumbnails. Checking a photo adds a small copy to a horizontal strip and updates a count badge,
 * up to a limit taken from the intent or AppConstants.LIMIT. Tapping a strip thumbnail scrolls the
 * grid to that photo. Completing writes the checked photos, in check order, to DataBus as
 * "photos_return" and returns RESULT_OK. Grid thumbnails load in ThumbnailTask, and the ImageView
 * tag is used to drop results for views that were recycled to another photo.
 */
package com.jalnorix.bbs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.AlbumListActivity.Album;
import com.jalnorix.bbs.ui.AlbumListActivity.Photo;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.widget.HitChildLinearLayout;
import com.jalnorix.lib.util.DataBus;
import com.jalnorix.lib.util.ViewUtils;
import com.jalnorix.lib.widget.BadgeView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements HitChildLinearLayout.OnChildClickListener{
	public interface OnPhotoCheckedChangedListener{
		void onPhotoCheckedChanged(Photo photo, boolean checked);
	}
	
	BitmapFactory.Options options;
	
	int columnWidth;
	
	public static final String TAG = GalleryActivity.class.getSimpleName();
	
	/**
	 * True between onStart and onStop; thumbnail tasks skip decoding and display while it is
	 * false.
	 */
	boolean isVisible;
	
	private GridView gridView;
	private HorizontalScrollView scrollView;
	private HitChildLinearLayout wrapper;
	private BadgeView badgeView;
	/**
	 * Maps each checked photo to its strip view. Insertion order is check order, and
	 * onCompleteClick returns photos in that order.
	 */
	LinkedHashMap<Photo,View> thumbailViews;
	List<Photo> photos;
	/**
	 * Maximum number of photos that can be checked, read from the "limit" extra or
	 * AppConstants.LIMIT.
	 */
	int limit;
	int dimen_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		thumbailViews = new LinkedHashMap<Photo, View>();
		
		Log.d(TAG, "ColumnWidth:" + columnWidth);
		
		limit = getIntent().getIntExtra("limit", AppConstants.LIMIT);
		
		options = new BitmapFactory.Options();
		dimen_2 = getResources().getDimensionPixelSize(R.dimen.photo_thumbnail_small);
		options.outHeight = dimen_2;
		options.outWidth = dimen_2;
		
		gridView = (GridView) findViewById(R.id.list);
		// Three equal columns after a 4dp allowance. For example, a 1080 px screen at density 3
		// gives (1080 - 12) / 3 = 356 px.
		columnWidth = (getScreenWidth() - ViewUtils.dip2pixel(this, 4)) / 3;
		gridView.setColumnWidth(columnWidth);
		// An album must already be on DataBus under "album" when this screen starts.
		Album album = (Album) DataBus.get("album");
		photos = album.photos;
		gridView.setAdapter(new GalleryAdapter(this, createPhotoCheckedChangedListener(),album.photos));
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		wrapper = (HitChildLinearLayout) findViewById(R.id.wrapper);
		wrapper.setOnChildClickListener(this);
		badgeView = (BadgeView) findViewById(R.id.badge);
		badgeView.hide();
	}
	
	private OnPhotoCheckedChangedListener createPhotoCheckedChangedListener(){
		return new OnPhotoCheckedChangedListener() {
			
			@Override
			public void onPhotoCheckedChanged(Photo photo, boolean checked) {
				// Called by the adapter only after its own checked list has changed, so the strip
				// and badge follow the adapter's selection.
				if (checked) {
					View view = createThumbailView(photo);
					thumbailViews.put(photo, view);
					// Inserted at child position 1 so the newest pick sits next to the wrapper's
					// first child, then the strip scrolls to its start to show it.
					wrapper.addView(view, 1);
					scrollView.scrollTo(0, 0);
				} else {
					View view = thumbailViews.get(photo);
					wrapper.removeView(view);
					thumbailViews.remove(photo);
				}
				
				// The badge shows the number of checked photos and is hidden at zero.
				if (thumbailViews.size() > 0) {
					badgeView.setText("" + thumbailViews.size());
					badgeView.show();
				} else {
					badgeView.hide();
				}
			}
		};
	}
	
	@Override
	public void onBackClick(View v){
        finish();
    }
	
	public void onCompleteClick(View v){
		// Copies the keys so the returned list does not depend on the map after this screen
		// finishes.
		DataBus.put("photos_return", new LinkedList<Photo>(thumbailViews.keySet()));
		setResult(RESULT_OK);
        finish();
    }

	@Override
	public void onChildClick(View view) {
		int index = -1;
		// Finds the photo whose strip view was tapped and looks up its grid position. Index stays
		// -1 for any child that is not a strip thumbnail.
		if (thumbailViews.containsValue(view)) {
			Iterator<Photo> iterator = thumbailViews.keySet().iterator();
			while (iterator.hasNext()) {
				Photo photo = iterator.next();
				if(thumbailViews.get(photo)==view){
					index = photos.indexOf(photo);
				}
			}
		}
		
		if(index!=-1){
			gridView.setSelection(index);
		}
	}
	
	private View createThumbailView(Photo photo) {
		ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.view_photo_select_item, wrapper, false);
		// Uses the photo's media id to fetch a MINI_KIND thumbnail from the media store.
		Bitmap bm = Thumbnails.getThumbnail(getContentResolver(), photo.id, Thumbnails.MINI_KIND, options);
		view.setImageBitmap(bm);
        return view;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		isVisible = true;
	}
	
	@Override
	protected void onStop() {
		isVisible = false;
		super.onStop();
	}
	
	/**
	 * Grid adapter that keeps its own ordered list of checked photos and reports each change to
	 * the listener.
	 */
	private class GalleryAdapter extends ArrayAdapter<Photo>{
		LayoutInflater inflater;
		LinkedList<Photo> checkedPhotos;
		OnPhotoCheckedChangedListener changedListener;
		
		public GalleryAdapter(Context context, OnPhotoCheckedChangedListener changedListener ,List<Photo> objects) {
			super(context, 0, objects);
			inflater = LayoutInflater.from(context);
			checkedPhotos = new LinkedList<Photo>();
			this.changedListener = changedListener;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The square size is applied only to newly inflated cells; recycled cells keep it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_gallery, parent, false);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
				
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				params.width = columnWidth;
				params.height = columnWidth;
				imageView.setLayoutParams(params);
			}
			
			final Photo photo = getItem(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			
			// Tags the view with its current photo, so a thumbnail task started for an earlier
			// photo can see that the view was reused.
			imageView.setTag(photo);
			// Clearing the image stops a recycled cell from showing the previous photo while its
			// thumbnail loads.
			imageView.setImageDrawable(null);
			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is used to
			// load several thumbnails in parallel.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				new ThumbnailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ImageLoadingInfo(imageView, photo));
			}else{
				new ThumbnailTask().execute(new ImageLoadingInfo(imageView, photo));
			}
			
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// The checkbox state is restored from checkedPhotos because recycled cells keep the
			// state of the photo they last showed.
			checkBox.setChecked(checkedPhotos.contains(photo));
			checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!checkedPhotos.contains(photo)) {
						// The click has already toggled the box. At the limit the box is reverted
						// and a toast is shown. For example, with limit 8 and eight photos
						// checked, a ninth click leaves the box unchecked.
						if (checkedPhotos.size() < limit) {
							checkedPhotos.addLast(photo);
							changedListener.onPhotoCheckedChanged(photo, true);
						} else {
							checkBox.setChecked(false);
							Toast.makeText(getContext(), "你最多只能选择" + limit + "张照片", Toast.LENGTH_LONG).show();
						}
					} else {
						checkedPhotos.remove(photo);
						changedListener.onPhotoCheckedChanged(photo, false);
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Carries the target view, the photo it was requested for and the decoded bitmap between the
	 * background thread and the UI thread.
	 */
	class ImageLoadingInfo{
		ImageView imageView;
		Photo photo;
		Bitmap bitmap;
		
		ImageLoadingInfo (ImageView imageView, Photo photo) {
			this.imageView = imageView;
			this.photo = photo;
		}
	}
	
	class ThumbnailTask extends AsyncTask<ImageLoadingInfo, Void, ImageLoadingInfo>{

		@Override
		protected ImageLoadingInfo doInBackground(ImageLoadingInfo... params) {
			ImageLoadingInfo info = params[0];
			Photo tag = (Photo) info.imageView.getTag();
			// Decodes only if the view still shows this photo and the screen is visible, which
			// avoids work for cells already scrolled away.
			if(info.photo == tag && isVisible){
				
				Bitmap bitmap = Thumbnails.getThumbnail(getContentResolver(), info.photo.id, Thumbnails.MINI_KIND, options);
				info.bitmap = bitmap;
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(ImageLoadingInfo result) {
			
			if(result.bitmap!=null && isVisible){
				Photo tag = (Photo) result.imageView.getTag();
				// Sets the bitmap only if the view was not rebound to another photo meanwhile. The
				// tag is then cleared.
				if(tag==result.photo){
					result.imageView.setImageBitmap(result.bitmap);
					result.imageView.setTag(null);
				}
			}
		}
		
	}
}
