/*
 * Binds one video row: setData writes the title and the play and comment counts and stores the
 * thumbnail URL, and asyncImage then loads that URL into the thumbnail through the AsyncImage
 * singleton, so it must be called after setData. The ChannelVideo form also shows or hides a
 * section header; the Video form leaves the header's visibility and text as an earlier call set
 * them.
 */
package com.talnelin.heartstoneyp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.Video;
import com.talnelin.heartstoneyp.tools.AsyncImage;

public class ChannelViewHolder {
	private TextView channel_Header;
	private ImageView channel_Thumbnail;
	private TextView channel_Title;
	private TextView channel_Watches;
	private TextView channel_Comments;
	
	private String imageUrl;
	
	public ChannelViewHolder(View view){
		channel_Header = (TextView) view.findViewById(R.id.channel_Header);
		channel_Thumbnail = (ImageView) view.findViewById(R.id.channel_Thumbnail);
		channel_Title = (TextView) view.findViewById(R.id.channel_Title);
		channel_Watches = (TextView) view.findViewById(R.id.channel_Watches);
		channel_Comments = (TextView) view.findViewById(R.id.channel_Comments);
	}
	
	public final void asyncImage(){
		AsyncImage.getInstance().loadImage(channel_Thumbnail, imageUrl);
	}
	
	public final void setData(ChannelVideo channelVideo){
		imageUrl = channelVideo.getImg();
		channel_Title.setText(channelVideo.getName());
		// Appending "" turns the count into a String, so setText shows it as text.
		channel_Watches.setText(channelVideo.getPlay_num()+"");
		channel_Comments.setText(channelVideo.getComment_num()+"");
		
		if (channelVideo.getHeader() != null) {
			channel_Header.setVisibility(View.VISIBLE);
			channel_Header.setText(channelVideo.getHeader());
		}
		else {
			channel_Header.setVisibility(View.GONE);
		}
	}
	
	public final void setData(Video video){
		channel_Title.setText(video.getName());
		channel_Watches.setText(video.getPlay_num()+"");
		channel_Comments.setText(video.getComment_num()+"");
		imageUrl = video.getImg();
	}

}
