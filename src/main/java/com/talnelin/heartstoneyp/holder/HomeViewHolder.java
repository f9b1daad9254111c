/*
 * Binds a HomeVideo, a named channel with a list of ChannelVideo items, into a home block of
 * thumbnail and title slots. setData fills the slots, stores each image URL and tags each
 * thumbnail with its video; asyncImage then loads the stored URLs through the AsyncImage
 * singleton, so it must run after setData. setOnClickEvent gives eight thumbnails one shared
 * listener, which can read the bound video back from the clicked view's tag; the methods ending in
 * 2 do the same for the first slot only.
 */
package com.talnelin.heartstoneyp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.HomeVideo;
import com.talnelin.heartstoneyp.tools.AsyncImage;

import java.util.ArrayList;

public class HomeViewHolder {
	private ImageView home_Channel_Icon;
	private TextView home_Channel_Name;
	private TextView home_Channel_More;
	private ImageView home_Thumbnail1;
	private ImageView home_Thumbnail2;
	private ImageView home_Thumbnail3;
	private TextView home_Title1;
	private TextView home_Title2;
	private TextView home_Title3;
	
	private ImageView home_Thumbnail4;
	private ImageView home_Thumbnail5;
	private ImageView home_Thumbnail6;
	private TextView home_Title4;
	private TextView home_Title5;
	private TextView home_Title6;
	
	private ImageView home_Thumbnail7;
	private ImageView home_Thumbnail8;
	private ImageView home_Thumbnail9;
	private TextView home_Title7;
	private TextView home_Title8;
	private TextView home_Title9;
	
	/**
	 * Written by setData and read by asyncImage. A slot that a later setData call does not reach
	 * keeps the URL from the earlier call.
	 */
	private String home_ImageUrl1;
	private String home_ImageUrl2;
	private String home_ImageUrl3;
	private String home_ImageUrl4;
	private String home_ImageUrl5;
	private String home_ImageUrl6;
	private String home_ImageUrl7;
	private String home_ImageUrl8;
	private String home_ImageUrl9;
	
	public HomeViewHolder(View view) {
		home_Channel_Name = (TextView) view.findViewById(R.id.home_Channel_Name);
		home_Channel_More = (TextView) view.findViewById(R.id.home_Channel_More);
		
		home_Thumbnail1 = (ImageView) view.findViewById(R.id.home_Thumbnail1);
		home_Thumbnail2 = (ImageView) view.findViewById(R.id.home_Thumbnail2);
		home_Thumbnail3 = (ImageView) view.findViewById(R.id.home_Thumbnail3);
		home_Title1 = (TextView) view.findViewById(R.id.home_Title1);
		home_Title2 = (TextView) view.findViewById(R.id.home_Title2);
		home_Title3 = (TextView) view.findViewById(R.id.home_Title3);
		
		
		home_Thumbnail4 = (ImageView) view.findViewById(R.id.home_Thumbnail4); 
		home_Thumbnail5 = (ImageView) view.findViewById(R.id.home_Thumbnail5);
		home_Thumbnail6 = (ImageView) view.findViewById(R.id.home_Thumbnail6);
		home_Title4 = (TextView) view.findViewById(R.id.home_Title4);
		home_Title5 = (TextView) view.findViewById(R.id.home_Title5);
		home_Title6 = (TextView) view.findViewById(R.id.home_Title6);
		
		home_Thumbnail7 = (ImageView) view.findViewById(R.id.home_Thumbnail7); 
		home_Thumbnail8 = (ImageView) view.findViewById(R.id.home_Thumbnail8);
		home_Title7 = (TextView) view.findViewById(R.id.home_Title7);
		home_Title8 = (TextView) view.findViewById(R.id.home_Title8);
		
	}	
	/**
	 * Loads all eight slots, including those setData has hidden, using whatever URL each field
	 * holds at the time.
	 */
	public void asyncImage() {
		AsyncImage asyncImage = AsyncImage.getInstance();
		asyncImage.loadImage(home_Thumbnail1, home_ImageUrl1);
		asyncImage.loadImage(home_Thumbnail2, home_ImageUrl2);
		asyncImage.loadImage(home_Thumbnail3, home_ImageUrl3);
		asyncImage.loadImage(home_Thumbnail4, home_ImageUrl4);
		asyncImage.loadImage(home_Thumbnail5, home_ImageUrl5);
		asyncImage.loadImage(home_Thumbnail6, home_ImageUrl6);
		asyncImage.loadImage(home_Thumbnail7, home_ImageUrl7);
		asyncImage.loadImage(home_Thumbnail8, home_ImageUrl8);
	}
	
	/**
	 * color_Icon is used as a drawable resource id and color_MoreText as a color value, not a
	 * resource id.
	 */
	public void setColor(int color_Icon, int color_Background, int color_MoreText) {
		home_Channel_Icon.setImageResource(color_Icon);
		home_Channel_More.setTextColor(color_MoreText);
	}

	/**
	 * At least three videos are expected. ArrayList.get past the end throws, the exception is
	 * swallowed by the empty catch, and binding stops at the first missing index. For example,
	 * with 5 videos slots 1–5 are filled, get(5) throws, and slots 6–8 stay hidden, as slots 4–8
	 * are hidden before they are filled.
	 */
	public void setData(HomeVideo channel) {
		// Any exception, including one from a null channel or list, ends binding at that point
		// with no error reported.
		try {
			home_Channel_Name.setText(channel.getName());
			ArrayList<ChannelVideo> videos = channel.getVideos();
			// With an empty list this throws and only the channel name is updated. With two
			// videos, slots 1–2 are filled, get(2) throws before the hiding loop, and slots 4–8
			// keep the visibility left by the previous call.
			ChannelVideo channel_Channel1 = videos.get(0);
			home_Title1.setText(channel_Channel1.getName());
			home_ImageUrl1 = channel_Channel1.getImg();
			// The tag carries the bound video to the click listener set by setOnClickEvent.
			home_Thumbnail1.setTag(channel_Channel1);
			ChannelVideo channel_Channel2 = videos.get(1);
			home_Title2.setText(channel_Channel2.getName());
			home_ImageUrl2 = channel_Channel2.getImg();
			home_Thumbnail2.setTag(channel_Channel2);
			ChannelVideo channel_Channel3 = videos.get(2);
			home_Title3.setText(channel_Channel3.getName());
			home_ImageUrl3 = channel_Channel3.getImg();
			home_Thumbnail3.setTag(channel_Channel3);
			// Hiding runs on every call, so a later call with fewer videos does not leave slots
			// visible from an earlier, longer list.
			for (View slot : new View[] { home_Title4, home_Thumbnail4, home_Title5, home_Thumbnail5,
					home_Title6, home_Thumbnail6, home_Title7, home_Thumbnail7, home_Title8, home_Thumbnail8 }) {
				slot.setVisibility(View.GONE);
			}
			
			// This catches only null entries inside the list. A list that is too short throws
			// instead, and the slots from there on stay hidden.
			if (videos.get(3) != null) {
				ChannelVideo channel_Channel4 = videos.get(3);
				home_Title4.setVisibility(View.VISIBLE);
				home_Thumbnail4.setVisibility(View.VISIBLE);
				home_Title4.setText(channel_Channel4.getName());
				home_ImageUrl4 = channel_Channel4.getImg();
				home_Thumbnail4.setTag(channel_Channel4);
			}
			
			// Each later index repeats the same check, so a null entry hides just that slot while
			// later ones are still filled; with eight entries and a null at index 4, slot 5 stays
			// hidden and slots 6–8 are shown.
			if (videos.get(4) != null) {
				ChannelVideo channel_Channel5 = videos.get(4);
				home_Title5.setVisibility(View.VISIBLE);
				home_Thumbnail5.setVisibility(View.VISIBLE);
				home_Title5.setText(channel_Channel5.getName());
				home_ImageUrl5 = channel_Channel5.getImg();
				home_Thumbnail5.setTag(channel_Channel5);
			}
			
			if (videos.get(5) != null) {
				ChannelVideo channel_Channel6 = videos.get(5);
				home_Title6.setVisibility(View.VISIBLE);
				home_Thumbnail6.setVisibility(View.VISIBLE);
				home_Title6.setText(channel_Channel6.getName());
				home_ImageUrl6 = channel_Channel6.getImg();
				home_Thumbnail6.setTag(channel_Channel6);
			}
			
			if (videos.get(6) != null) {
				ChannelVideo channel_Channel7 = videos.get(6);
				home_Title7.setVisibility(View.VISIBLE);
				home_Thumbnail7.setVisibility(View.VISIBLE);
				home_Title7.setText(channel_Channel7.getName());
				home_ImageUrl7 = channel_Channel7.getImg();
				home_Thumbnail7.setTag(channel_Channel7);
			}
			
			if (videos.get(7) != null) {
				ChannelVideo channel_Channel8 = videos.get(7);
				home_Title8.setVisibility(View.VISIBLE);
				home_Thumbnail8.setVisibility(View.VISIBLE);
				home_Title8.setText(channel_Channel8.getName());
				home_ImageUrl8 = channel_Channel8.getImg();
				home_Thumbnail8.setTag(channel_Channel8);
			}
		} catch (Exception e) {
		}
	}
	
	public void setOnClickEvent(View.OnClickListener listener) {

		// Hidden slots are GONE, so they take no clicks even though they hold the listener.
		home_Thumbnail1.setOnClickListener(listener); // 添加按键监听
		home_Thumbnail2.setOnClickListener(listener);
		home_Thumbnail3.setOnClickListener(listener);
		home_Thumbnail4.setOnClickListener(listener);
		home_Thumbnail5.setOnClickListener(listener);
		home_Thumbnail6.setOnClickListener(listener);
		home_Thumbnail7.setOnClickListener(listener);
		home_Thumbnail8.setOnClickListener(listener);
	}
	/*
	 * 
	 *只给第一个缩略图添加按键监听 
	 */
	public void setOnClickEvent2(View.OnClickListener listener) {
		// With asyncImage2, which loads only the first URL, the other seven thumbnails get neither
		// a listener nor an image from these calls.
		home_Thumbnail1.setOnClickListener(listener); // 添加按键监听
	}
	
	public void asyncImage2() {
		AsyncImage asyncImage = AsyncImage.getInstance();
		asyncImage.loadImage(home_Thumbnail1, home_ImageUrl1);
	}
}
