/*
 * Shows images being uploaded and images already uploaded. An ImageInfo with a nonzero Id is
 * treated as uploaded: its thumbnail loads through setImage, and the cover and progress bar are
 * hidden. An Id of 0 means the upload is still running: ThumbnailUrl is loaded as a local file,
 * and the cover and spinner are shown.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.ImageInfo;
import com.jalnorix.lib.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示上传中和已上传的图片
 */
public class UploadImagesAdapter extends BaseAdapter {
    private List<ImageInfo> list;
    private LayoutInflater inflater;

    public UploadImagesAdapter(Context context, List<ImageInfo> list2) {
        this.setData(list2);
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ImageInfo> data) {
        // null becomes an empty list. Any other list is kept by reference, not copied, so the
        // caller's later changes appear after notifyDataSetChanged.
        this.list = (data == null ? new ArrayList<ImageInfo>() : data);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row and sets both the cover and the
        // progress bar visibility from scratch.
        View view = inflater.inflate(R.layout.item_upload_img, null);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_upload_img);
        ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_upload_cover);
        ProgressBar pb_ing = (ProgressBar) view.findViewById(R.id.pb_upload_ing);
        ImageInfo info = list.get(position);
        // An Id of 0 marks an image that has no server record yet, so ThumbnailUrl here is a local
        // file path.
        if (info.Id != 0) {
            ImageLoaderUtil.setImage(iv_img, info.ThumbnailUrl);
            iv_cover.setVisibility(View.GONE);
            pb_ing.setVisibility(View.GONE);
        } else {
            ImageLoaderUtil.setFileImage(iv_img, info.ThumbnailUrl);
            iv_cover.setVisibility(View.VISIBLE);
            pb_ing.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
