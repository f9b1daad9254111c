/*
 * Shows a live video's detail page before playback: title, anchor name, cover image, anchor avatar
 * and a comment list, with a tab that swaps in a second list. onCreate reads the LiveVideo extra,
 * binds the views and starts two background threads. Every worker thread stores its ReturnInfo or
 * Bitmap in an activity field and posts only a what-code to mHandler, which applies the result on
 * the main thread. A send that fails with -2 opens a dialog that logs out over HTTP, then logs in
 * anonymously and saves the new anonymous user's id in preferences.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.adapter.MyListviewAdapter;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Comment;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.LiveVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.widget.MyEditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GMYPrePlayLiveActivity extends Activity{
	
	public static String vid;
	@ViewInject(R.id.video_img) private ImageView video_img;
	@ViewInject(R.id.button_Back) private ImageView button_Back;
	TextView video_desc,video_name;
	
	FrameLayout player_title_fl,comment_fl,commentandabout_listview_fl;
	ImageView player_back_im,player_search_im,anchor_img;
	
	TextView comment_tv,about_tv;
	MyListviewAdapter comment_listview,about_listview;
	
	LiveVideo channelvideo;
	CommentAndAboutListener commentAndAboutListener;
	
	Bitmap bitmapAnchor = null;
	MyEditText write_comment_et;
	TextView send_comment_tv;
	
	/**
	 * Written by SendCommentThread and AonoLoginThread; the handler reads sendCommentReturn after
	 * the matching message arrives.
	 */
	ReturnInfo sendCommentReturn,anonInfo;
	LinearLayout plandxg_ll;
	/**
	 * Screen width and height in pixels, captured once in onCreate.
	 */
	int totalX,totalY;
	SharedPreferences sp1;
	
	ArrayList<Comment> commentLt;
	ReturnInfo commentReturn;
	FullUser anonUser;
	/**
	 * anonName starts empty, so AonoLoginThread sends no "name" parameter unless it is set first.
	 */
	String anonName = "",acId;
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views; messages carry no payload, only the code, and the data comes from
	 * fields the sending thread filled.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case GETCOMMENTOK:
				// The old list is still held by the current adapter, so it is emptied before being
				// replaced by the freshly fetched list and a new adapter.
				if(commentLt != null)commentLt.clear();
				commentLt = (ArrayList<Comment>) commentReturn.getObject();
				comment_listview.setAdapter(new CommentAdapter(GMYPrePlayLiveActivity.this,commentLt));
				break;
			case SENDCOMMENTOK:
				Toast.makeText(GMYPrePlayLiveActivity.this, "发表评论成功！", Toast.LENGTH_LONG).show();
				write_comment_et.setText("");
				// Reloads the list so the comment just posted appears.
				new GetCommentThread().start();
				break;
			case SENDCOMMENTERROR:
				Toast.makeText(GMYPrePlayLiveActivity.this, "发表评论失败！失败原因："+sendCommentReturn.getDesc(), Toast.LENGTH_LONG).show();	
				break;
			case SENDCOMMENTERRORLOGOUT:
				Toast.makeText(GMYPrePlayLiveActivity.this, "发表评论失败！当前帐号已经下线，请重新登录！", Toast.LENGTH_LONG).show();
				// Skips the dialog when the activity is already finishing, since it would have no
				// live window to attach to.
				if (!GMYPrePlayLiveActivity.this.isFinishing()) note();
				break;
			case GETANCHORIMGOK:
				anchor_img.setImageBitmap(bitmapAnchor);
				anchor_img.setAdjustViewBounds(true);
				// The 60-pixel limits only take effect because adjustViewBounds is enabled just
				// above.
				anchor_img.setMaxHeight(60);
				anchor_img.setMaxWidth(60);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Returns null for a null context; start() ignores a null intent, so the two can be chained.
	 * The LiveVideo goes under "livevideo", the key onCreate reads.
	 */
	public static Intent createIntent(Context context, String acId, LiveVideo livevideo) {
		Intent intent = null;
		if (context != null) {
			intent = new Intent();
			intent.putExtra("acId", acId);
			intent.setClass(context, GMYPrePlayLiveActivity.class);
			intent.putExtra("livevideo", livevideo);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode keeps the layout from shrinking when the keyboard opens; tapping the comment
		// field switches to resize mode.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//弹出键盘不压缩布局

		setContentView(R.layout.gmypreplayliveactivity);
		totalX = getWindowManager().getDefaultDisplay().getWidth();
		totalY = getWindowManager().getDefaultDisplay().getHeight();
		
		Intent intent = this.getIntent();
		
		commentAndAboutListener = new CommentAndAboutListener();
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		comment_tv.setOnClickListener(commentAndAboutListener);
		about_tv = (TextView) findViewById(R.id.about_tv);
		about_tv.setOnClickListener(commentAndAboutListener);
		comment_fl = (FrameLayout) findViewById(R.id.comment_fl);
		comment_listview = (MyListviewAdapter) findViewById(R.id.comment_listview);
		about_listview = (MyListviewAdapter) findViewById(R.id.about_listview);
		player_back_im = (ImageView) findViewById(R.id.player_back_im);
		player_back_im.setOnClickListener(commentAndAboutListener);
		player_search_im = (ImageView) findViewById(R.id.player_search_im);
		video_name = (TextView) findViewById(R.id.video_name);
		video_desc = (TextView) findViewById(R.id.video_desc);
		// Precondition: the launching intent must carry a LiveVideo whose anchor is non-null, as
		// both are dereferenced right away.
		channelvideo = (LiveVideo) intent.getSerializableExtra("livevideo");
		video_name.setText(channelvideo.getTitle());
		video_desc.setText(channelvideo
				.getAnchor().getName());
		player_title_fl = (FrameLayout) findViewById(R.id.player_title_fl);
		plandxg_ll = (LinearLayout) findViewById(R.id.plandxg_ll);
		commentandabout_listview_fl = (FrameLayout) findViewById(R.id.commentandabout_listview_fl);
		
		video_img = (ImageView) findViewById(R.id.video_img);
		video_img.setOnClickListener(commentAndAboutListener);
		AsyncImage.getInstance().loadImage(video_img, channelvideo.getImg());
		
		write_comment_et = (MyEditText) findViewById(R.id.write_comment_et);
		write_comment_et.setOnClickListener(commentAndAboutListener);
		send_comment_tv = (TextView) findViewById(R.id.send_comment_tv);
		send_comment_tv.setOnClickListener(commentAndAboutListener);
		
		anchor_img = (ImageView) findViewById(R.id.anchor_img);
		
		// The avatar and comment threads run concurrently, so their messages may reach mHandler in
		// either order.
		new GetAnchorImgThread().start();
		
		new GetCommentThread().start();
	}
	
	/**
	 * Launches for a result with a slide transition; a null intent does nothing.
	 */
	public final void start(Intent intent, int requestCode) {
		if (intent != null) {
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.pop_right_out, R.anim.push_left_in);
		}
	}
	
	/**
	 * Time of the last back press that finished the activity; 0 means none yet.
	 */
	private long exitTime=0L;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag =false;
		// Only back key-down is handled here: if more than 2000 ms passed since exitTime (always
		// true on the first press, e.g. now minus 0), it records the time and finishes; otherwise
		// the press is consumed with no action. Key-up and other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				finish();
				flag=true;
			} else {
				flag=true;
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	/**
	 * Broadcasts an intent whose action is msg, carrying info under the "content" extra.
	 */
	private void sendLogOutMsg(String info,String msg) {  
        Intent intent = new Intent(msg);  
        intent.putExtra("content", info);  
        this.sendBroadcast(intent);
    }
	
	/**
	 * The positive button starts the logout-then-anonymous-login chain; the negative button only
	 * closes the dialog.
	 */
	public void note(){   
	    new AlertDialog.Builder(this).setTitle("提示！").setMessage("当前账号已经在其他地方登录。是否启用匿名登录？").setPositiveButton("确定",   
	        new DialogInterface.OnClickListener() {   
	            public void onClick(DialogInterface dialog, int which) {
	            	new LogOutThread().start();
	            }   
	        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {   
	            public void onClick(DialogInterface dialog, int which) {   
	        }}).show();
	}   
	
	/**
	 * what-codes posted to mHandler; the values only need to be distinct.
	 */
	static final int GETCOMMENTOK = 0;
	static final int GETCOMMENTERROR = 2;
	static final int SENDCOMMENTERROR = 6;
	static final int SENDCOMMENTOK = 5;
	static final int SENDCOMMENTERRORLOGOUT = 8;
	static final int GETABOUTOK = 3;
	static final int GETABOUTERROR = 4;
	static final int GETANCHORIMGOK = 7;
	
	class CommentAndAboutListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			
			case R.id.player_back_im:
				onBackPressed();
				break;
			case R.id.video_img:
				// A living value of 0 shows a toast and closes this page; any other value opens
				// the player with the video, its id as "acId" and "islive" set to true.
				if(0==channelvideo.getLiving()){
					Toast.makeText(GMYPrePlayLiveActivity.this, "直播还未开始，请刷新后重试！", Toast.LENGTH_LONG).show();
					GMYPrePlayLiveActivity.this.finish();
				}else{
					Intent intent = new Intent(GMYPrePlayLiveActivity.this,
							GMYPlayerActivity.class);
					intent.putExtra("liveVideo", channelvideo);
					intent.putExtra("acId", channelvideo.getId());
					intent.putExtra("islive", true);
					startActivity(intent);
				}
				break;
			case R.id.comment_tv:
				// The selected tab gets the aboutbgh background and white text, the other aboutbg
				// and aboutblue; the comment input area is shown only on the comment tab.
				comment_fl.setVisibility(View.VISIBLE);
				comment_listview.setVisibility(View.VISIBLE);
				about_listview.setVisibility(View.GONE);
				comment_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.aboutbgh));
				about_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.aboutbg));
				comment_tv.setTextColor(getResources().getColor(R.color.white));
				about_tv.setTextColor(getResources().getColor(R.color.aboutblue));
				break;
			case R.id.about_tv:
				comment_fl.setVisibility(View.GONE);
				comment_listview.setVisibility(View.GONE);
				about_listview.setVisibility(View.VISIBLE);
				comment_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.aboutbg));
				about_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.aboutbgh));
				comment_tv.setTextColor(getResources().getColor(R.color.aboutblue));
				about_tv.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.write_comment_et:
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//弹出键盘压缩布局
				break;
			case R.id.send_comment_tv:
				// Whitespace-only input is rejected; the same trimmed text is what
				// SendCommentThread posts.
				if("".equals(write_comment_et.getText().toString().trim())){
					Toast.makeText(GMYPrePlayLiveActivity.this, "评论内容不能为空！", Toast.LENGTH_LONG).show();
				}else{
					new SendCommentThread().start();
				}
				break;
				
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Result 0 posts GETCOMMENTOK and -1 posts GETCOMMENTERROR; any other result posts nothing, so
	 * the list stays as it was.
	 */
	class GetCommentThread extends Thread{

		@Override
		public void run() {
			super.run();
			String uri = HSAPI.GET_COMMENT;
			Map params = new HashMap();
			// Without a video the request goes out with no video_id.
			if (channelvideo != null) {
				params.put("video_id", channelvideo.getId());// 直播
			}

			commentReturn = HttpProvider.getComment(uri, params);
			if (commentReturn.getRetn() == 0) {
				mHandler.sendEmptyMessage(GETCOMMENTOK);
			} else if (-1 == commentReturn.getRetn()) {
				mHandler.sendEmptyMessage(GETCOMMENTERROR);
			}
		
		}
		
	}
	
	class SendCommentThread extends Thread{

		@Override
		public void run() {
			super.run();
			String uri = HSAPI.REQUEST_VIDEOS_VIDEOID_COMMENTS;
			Map params = new HashMap();
			params.put("video_id", channelvideo.getId());// 直播
		    params.put("comment", write_comment_et.getText().toString().trim());
		    // quoteId is always sent as an empty string.
		    params.put("quoteId", "");
		    sendCommentReturn = HttpProvider.sendComment(uri, params);
			// -2 is the result that leads to the logged-out toast and the anonymous-login dialog.
			if (sendCommentReturn.getRetn() == 0) {
				mHandler.sendEmptyMessage(SENDCOMMENTOK);
			} else if (-1 == sendCommentReturn.getRetn()) {
				mHandler.sendEmptyMessage(SENDCOMMENTERROR);
			} else if (-2 == sendCommentReturn.getRetn()) {
				mHandler.sendEmptyMessage(SENDCOMMENTERRORLOGOUT);
			}
		
		}
		
	}
	
	/**
	 * Only a logout result of 0 clears the login flag, starts the anonymous login and broadcasts
	 * the "logoutok" action; any other result leaves state unchanged.
	 */
	class LogOutThread extends Thread{
		@Override
		public void run() {
			super.run();
			String uri = HSAPI.LOGOUT;
			ReturnInfo logoutReturn = HttpProvider.logout(uri);
    		if(logoutReturn.getRetn() == 0){
    			HSApplication.signLogined = false;
    			new AonoLoginThread().start();
    			sendLogOutMsg("李华测试！", "logoutok");
    		}
		}
	}
	
	/**
	 * On success it marks the app as anonymous and stores the returned user's id under "anonName"
	 * in the private "anonUser" preferences; commit writes synchronously, which is acceptable off
	 * the main thread.
	 */
	class AonoLoginThread extends Thread{
		@Override
		public void run() {
    		String uri = HSAPI.LOGIN_ANON;
			Map params = new HashMap();
			if(!"".equals(anonName))params.put("name", anonName);
			anonInfo = HttpProvider.aonoLogin(uri, params);
			if (anonInfo.getRetn() == 0) {
				HSApplication.signLogined = false;
				HSApplication.getInstance().setAnon(true);
				anonUser = (FullUser) anonInfo.getObject();
				sp1 = GMYPrePlayLiveActivity.this.getSharedPreferences("anonUser", Context.MODE_PRIVATE);
        		SharedPreferences.Editor e = sp1.edit();
        		e.putString("anonName", anonUser.getId());
        		e.commit();
			}
		}
	}
	
	/**
	 * A malformed avatar address leaves url null and getusericon returns null, yet GETANCHORIMGOK
	 * is still posted, so the handler may set a null bitmap.
	 */
	class GetAnchorImgThread extends Thread{

		@Override
		public void run() {
			super.run();
			URL url = null;
			try {
				url = new URL(channelvideo.getAnchor().getImg());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			bitmapAnchor = getusericon(url);
			mHandler.sendEmptyMessage(GETANCHORIMGOK);
		}
		
		/**
		 * Opens the connection and decodes the response body as a Bitmap; an IOException is
		 * printed and yields null, as does a stream BitmapFactory cannot decode.
		 */
		public Bitmap getusericon(URL imageUri) {
			URL myFileUrl = imageUri;
			Bitmap bitmap = null;
			// a malformed anchor image address leaves no URL to load
			if (myFileUrl == null) {
				return bitmap;
			}
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;
		}
		
	}
	
	/**
	 * Caches a comment row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		ImageView img;
		TextView name;
		TextView time;
		TextView content;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; each onResume call is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Wraps the given list without copying it, so the clear() in the GETCOMMENTOK branch empties
	 * the list this adapter shows.
	 */
	class CommentAdapter extends BaseAdapter{
		Context context;
		ArrayList<Comment> lt;
		
		public CommentAdapter(Context context, ArrayList<Comment> lt) {
			super();
			this.context = context;
			this.lt = lt;
		}

		@Override
		public int getCount() {
			return lt.size();
		}

		@Override
		public Object getItem(int position) {
			return lt.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row must be inflated and its holder attached;
			// otherwise the recycled row's holder is reused.
			if (convertView==null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.item_comment_img);
				holder.name = (TextView) convertView.findViewById(R.id.item_comment_name);
				holder.time = (TextView) convertView.findViewById(R.id.item_comment_time);
				holder.content = (TextView) convertView.findViewById(R.id.item_comment_content);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every comment must have a non-null user, since its avatar and name are read for each
			// row.
			AsyncImage.getInstance().loadImage(holder.img, lt.get(position).getUser().getImg());
			holder.name.setText(lt.get(position).getUser().getName());
			holder.time.setText(lt.get(position).getTime());
			holder.content.setText(lt.get(position).getContent());
			return convertView;
		}
		
	}
	
	
}
