/*
 * Shows the profile of one user passed in through the intent and lets the viewer enlarge the
 * avatar or open that user's history. onInitContent inflates the layout and wires the listeners,
 * then onInitData reads the FullUser from the "userBundle" extra and fills the views, so the views
 * must be bound before the data step. Tapping the avatar swaps the detail panel for a full-size
 * image, and touching that image swaps back. The history button saves the user's id to the
 * "friendid" preferences and also passes it as an extra.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.fragment.Fragment_FriendHistory;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;
import com.talnelin.heartstoneyp.tools.AsyncImage;

public class Activity_FriendDetail extends Framework_Activity  implements OnActionBarEvent {

	/**
	 * Builds a bare intent for this screen; the caller still has to add the "userBundle" extra,
	 * since onInitData reads the user from it.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, Activity_FriendDetail.class);
	}

	private View.OnClickListener clickEvent;

	ImageView useronlineface,pop_imagefull,frienddetail_back_im;
	LinearLayout frienddetail_ll,popimage_ll;
	private SharedPreferences sp;
	TextView username_tv,useronlinesex,useronlineage,useronlinedesc,useronlineqq,useronlinephone,useronlineregion;
	Button friendshis;
	FullUser fullUser;
	@Override
	public final void onBackPressed() {
		end();
	}

	@Override
	public final void onHomeClick() {
		onBackPressed();
	}

	@Override
	public final void onInitAction() {
		
	}

	@Override
	public final void onInitCallBack() {
		clickEvent = new View.OnClickListener() {
			public final void onClick(View view) {
				switch (view.getId()) {
				default:
					break;

				}
			}
		};
	}

	@Override
	public final void onInitContent() {
		setContentView(R.layout.activity_frienddetail);		
		findViews();
	}
	@SuppressLint("NewApi")
	private void findViews(){
		frienddetail_ll = (LinearLayout)findViewById(R.id.frienddetail_ll);
		popimage_ll = (LinearLayout)findViewById(R.id.popimage_ll);
		pop_imagefull = (ImageView)findViewById(R.id.pop_imagefull);
		// Holds the id of the friend whose history is opened, written under "friend_id" when
		// friendshis is clicked.
		sp=getSharedPreferences("friendid", Context.MODE_PRIVATE);
		useronlineface = (ImageView)findViewById(R.id.useronlineface);
		username_tv = (TextView)findViewById(R.id.username_tv);
		useronlinesex = (TextView)findViewById(R.id.useronlinesex);
		useronlineage = (TextView)findViewById(R.id.useronlineage);
		useronlinedesc = (TextView)findViewById(R.id.useronlinedesc);
		useronlineqq = (TextView)findViewById(R.id.useronlineqq);
		useronlinephone = (TextView)findViewById(R.id.useronlinephone);
		useronlineregion = (TextView)findViewById(R.id.useronlineregion);
		friendshis = (Button)findViewById(R.id.friendshis);
		
		useronlineface.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
					// Hiding the detail panel and disabling the history button stop that button
					// from reacting while the enlarged avatar fills the view.
					frienddetail_ll.setVisibility(View.GONE);
					friendshis.setClickable(false);
					popimage_ll.setVisibility(View.VISIBLE);			
			}
			
		});
		
		popimage_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
					// A touch on the enlarged image restores the detail panel at once, but the
					// history button turns clickable again only 1000 ms later, so a touch that
					// closes the image does not go straight on to open the history.
					frienddetail_ll.setVisibility(View.VISIBLE);					
					popimage_ll.setVisibility(View.GONE);									
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
						friendshis.setClickable(true);							
						}			
					}, 1000);
				
				// Returning false leaves the event for the view's own handling instead of
				// consuming it.
				return false;
			}
		});
		friendshis.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				System.out.println("Activity_FriendDatail 点击了偷窥她一下！");
				SharedPreferences.Editor editor = sp.edit();
				
				// The id goes both to preferences and to the intent, so the history screen can
				// read it either way.
				editor.putString("friend_id", fullUser.getId());
				editor.commit();
				Intent intent = new Intent(Activity_FriendDetail.this, Fragment_FriendHistory.class);
				intent.putExtra("friend_id", fullUser.getId());
				startActivity(intent);
				
			}			
		});
		frienddetail_back_im = (ImageView)findViewById(R.id.frienddetail_back_im);
		frienddetail_back_im.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Activity_FriendDetail.this.finish();
			}
			
		});
	}

	@Override
	public final void onInitData() {
		// The user arrives as a Serializable under "user" inside the "userBundle" extra, the same
		// keys Activity_FriendsOnLine uses when it opens a user.
		fullUser = (FullUser)(getIntent().getBundleExtra("userBundle")).getSerializable("user");
		System.out.println("Activity_FriendDetail fullUser 的名字为：" + fullUser.getName());
		AsyncImage.getInstance().loadImage(useronlineface, fullUser.getImg());
		AsyncImage.getInstance().loadImage(pop_imagefull, fullUser.getImg());
		username_tv.setText(fullUser.getName());
		// Sex code 1 shows 男 and 2 shows 女; any other code, such as 0 for private, leaves the
		// field's text unchanged.
		int tempSex = fullUser.getSex();
		if(1 == tempSex){
			useronlinesex.setText("男");
		}else if(2 == tempSex){// 0 是保密，不显示
			useronlinesex.setText("女");
		}
		// Each optional field falls back to an empty string when null, so any placeholder text in
		// the layout is cleared.
		if(fullUser.getAge() != null){
			useronlineage.setText(fullUser.getAge());
		}else{
			useronlineage.setText("");
		}
		if(fullUser.getDesc() != null){
		     useronlinedesc.setText(fullUser.getDesc());	
		}else{
			useronlinedesc.setText("");
		}
		if(fullUser.getQq() != null){
			useronlineqq.setText(fullUser.getQq());
		}else{
			useronlineqq.setText("");
		}
		if(fullUser.getPhone() != null){
			useronlinephone.setText(fullUser.getPhone());
		}else{
			useronlinephone.setText("");
		}
		if(fullUser.getRegion() != null){
			useronlineregion.setText(fullUser.getRegion());
		}else{
			useronlineregion.setText("");
		}
		
	}

	@Override
	public final void onInitProgress() {
		
	}

	@Override
	public final void onInitView() {
		refreshMenu();
	}

	@Override
	public final void onItemClick(int position, MenuItem menuItem) {
		
	}
	@Override
	public final void onMenuCreate() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		}
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
 }
	private long exitTime = 0;
	/**
	 * Consumes every back key-down; the screen finishes only if more than 2000 ms passed since the
	 * last finishing press. With exitTime at 0 the first press always finishes, and a second press
	 * 500 ms later is swallowed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				
				exitTime = System.currentTimeMillis();
				this.finish();
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
