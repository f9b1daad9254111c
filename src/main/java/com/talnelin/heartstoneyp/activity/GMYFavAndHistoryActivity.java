/*
 * Shows two server-backed lists, the user's favourites and watch history, in two ListViews
 * switched by tabs, and lets the user open an entry for playback or delete it. Worker threads
 * fetch or delete through HttpProvider, store the ReturnInfo in the shared fields hisReturn or
 * favReturn, and post a code to a main-thread handler: mHandler for loads, mHandlers for
 * deletions. Each successful load builds a new adapter around the returned list, so the adapters
 * exist only after the first load succeeds. A row's delete button records its index, a confirm
 * dialog starts the removal thread, and on success the handler drops the row locally and refetches
 * that list.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.History;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.widget.DrawableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *我的收藏和历史记录
 *
 */
@SuppressLint("NewApi")
public class GMYFavAndHistoryActivity extends Activity implements View.OnClickListener {

	private final String TAG = GMYFavAndHistoryActivity.class.getSimpleName();
	ImageView hisandfav_refrash_im, channel_search_ims;
	TextView hisroty_tv, favorite_tv;
	ListView favandhis_favlist_lv, favandhis_hislist_lv;
	/**
	 * Hold the result of whichever thread wrote last, fetch or delete; threads write them and the
	 * handlers read them on the main thread.
	 */
	ReturnInfo hisReturn, favReturn;
	/**
	 * Replaced on each successful load with the returned list, which becomes the new adapter's
	 * list, so removals from these fields show in the adapter until the next load.
	 */
	ArrayList<History> hisVideoList = new ArrayList<History>();
	ArrayList<ChannelVideo> favVideoList = new ArrayList<ChannelVideo>();
	RotateAnimation ra;
	HisAdapter hisAdapter;
	FavAdapter favAdapter;
	HisOnItemListener hisOnItemListener;
	FavOnItemListener favOnItemListener;
	ImageView emptyView;
	private ProgressDialog progressDialog;
	/**
	 * Only a server retn of 0 or -1 produces one of these codes; any other value posts nothing and
	 * leaves the list as it was.
	 */
	final int GETHISLISTOK = 0, GETHISLISTERROR = 1, GETFAVLISTOK = 2,
			GETFAVLISTERROR = 3;
	Handler mHandler;
	@SuppressLint("ShowToast")
	Handler mHandlers;

	public Context context;

	/**
	 * Handler() binds to the looper of the constructing thread, so both handlers run their
	 * messages on the UI thread; the view fields stay null until findViews runs in onCreate.
	 */
	public GMYFavAndHistoryActivity() {
		context = this;
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GETHISLISTOK:
					emptyView.setVisibility(View.GONE);
					// The list comes from the ReturnInfo object, and a new adapter is built around
					// it, which also resets that adapter's isShow to GONE.
					hisVideoList = (ArrayList<History>) hisReturn.getObject();
					hisAdapter = new HisAdapter(
							GMYFavAndHistoryActivity.this, hisVideoList);
					favandhis_hislist_lv.setAdapter(hisAdapter);
					favandhis_hislist_lv
							.setOnItemClickListener(hisOnItemListener);
					break;
				case GETHISLISTERROR:
					emptyView.setVisibility(View.GONE);
					Toast.makeText(GMYFavAndHistoryActivity.this,
							"获取数据失败！失败原因1：" + hisReturn.getDesc(),
							Toast.LENGTH_LONG).show();
					break;
				case GETFAVLISTOK:
					emptyView.setVisibility(View.GONE);
					favVideoList = (ArrayList<ChannelVideo>) favReturn
							.getObject();
					favAdapter = new FavAdapter(
							GMYFavAndHistoryActivity.this, favVideoList);
					favandhis_favlist_lv.setAdapter(favAdapter);
					favandhis_favlist_lv
							.setOnItemClickListener(favOnItemListener);
					break;
				case GETFAVLISTERROR:
					emptyView.setVisibility(View.GONE);
					Toast.makeText(GMYFavAndHistoryActivity.this,
							"获取数据失败！失败原因2：" + favReturn.getDesc(),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		// Codes: 1 is a history delete, 3 a favourite delete, -2 a failed delete with its reason
		// in the Bundle under "desc"; the what of 0 posted by the delay threads matches no case
		// and does nothing.
		mHandlers = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Toast.makeText(GMYFavAndHistoryActivity.this,
							"历史记录删除成功！！", 1000).show();
					// The index was recorded when the dialog opened, and a refetch may have
					// swapped in a shorter list since, so the bounds check keeps remove from
					// throwing.
					if (HismDelID >= 0 && HismDelID < hisVideoList.size()) {
						hisVideoList.remove(HismDelID);
					}
					if (hisAdapter != null) {
						hisAdapter.notifyDataSetChanged();
					}
					// The refetch replaces the locally trimmed list with the server's copy.
					new GetHisThread().start();
					break;
				case -1: {
					String reason = msg.getData().getString("desc");
					Toast.makeText(GMYFavAndHistoryActivity.this,
							"历史记录删除失败！原因为：" + reason, Toast.LENGTH_LONG).show();
					break;
				}
				case -2: {
					String reason = msg.getData().getString("desc");
					Toast.makeText(GMYFavAndHistoryActivity.this,
							"失败！原因为：" + reason, Toast.LENGTH_LONG).show();
					break;
				}
				case 3:
					Toast.makeText(GMYFavAndHistoryActivity.this,
							"我的收藏删除成功！！", 1000).show();
					if (FavmDelID >= 0 && FavmDelID < favVideoList.size()) {
						favVideoList.remove(FavmDelID);
					}
					if (favAdapter != null) {
						favAdapter.notifyDataSetChanged();
					}
					new GetFavThread().start();
					break;
				case -3:
					Toast.makeText(
							GMYFavAndHistoryActivity.this,
							"我的收藏删除失败！失败原因："
									+ favReturn.getDesc(),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmyfavandhistoryactivity);
		// Views and listeners must exist before the fetch threads start, because their handler
		// cases touch emptyView and the ListViews.
		findViews();
		// Both lists load in parallel, and their results can reach mHandler in either order.
		new GetFavThread().start();
		new GetHisThread().start();
	}

	private void findViews() {
		// One counter-clockwise turn about the icon's centre over 3000 ms, played on each refresh
		// tap.
		ra = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(3000);
		hisandfav_refrash_im = (ImageView) findViewById(R.id.hisandfav_refrash_im);
		channel_search_ims = (ImageView) findViewById(R.id.channel_search_ims);
		hisandfav_refrash_im.setOnClickListener(this);
		channel_search_ims.setOnClickListener(this);
		hisroty_tv = (TextView) findViewById(R.id.hisroty_tv);
		hisroty_tv.setOnClickListener(this);
		favorite_tv = (TextView) findViewById(R.id.favorite_tv);
		favorite_tv.setOnClickListener(this);
		favandhis_favlist_lv = (ListView) findViewById(R.id.favandhis_favlist_lv);
		favandhis_hislist_lv = (ListView) findViewById(R.id.favandhis_hislist_lv);
		emptyView = (ImageView) findViewById(R.id.emptyView);
		hisOnItemListener = new HisOnItemListener();
		favOnItemListener = new FavOnItemListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hisandfav_refrash_im:
			hisandfav_refrash_im.setAnimation(ra);
			hisandfav_refrash_im.startAnimation(ra);
			new GetFavThread().start();
			new GetHisThread().start();
			break;
		case R.id.channel_search_ims:
			// Toggling needs both adapters, that is, both lists loaded at least once.
			if (hisAdapter == null || favAdapter == null) {
				return;
			}
			// Example: history shows GONE and favourites VISIBLE; the first branch sets both to
			// VISIBLE, so the two flags are back in step after one tap.
			if (hisAdapter.isShow == View.GONE
					|| favAdapter.isShows == View.GONE) {
				hisAdapter.isShow = View.VISIBLE;
				favAdapter.isShows = View.VISIBLE;
			} else {
				hisAdapter.isShow = View.GONE;
				favAdapter.isShows = View.GONE;
			}
			break;
		case R.id.favorite_tv:
			// The chosen tab gets the item_hisbg background, the other loses its own, and only
			// that tab's list is shown and refetched.
			favorite_tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.item_hisbg));
			hisroty_tv.setBackgroundDrawable(null);
			favandhis_favlist_lv.setVisibility(View.VISIBLE);
			favandhis_hislist_lv.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			new GetFavThread().start();
			break;
		case R.id.hisroty_tv:
			hisroty_tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.item_hisbg));
			favorite_tv.setBackgroundDrawable(null);
			favandhis_favlist_lv.setVisibility(View.GONE);
			favandhis_hislist_lv.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			new GetHisThread().start();
			break;
		}
		// Rebinding the rows through getView applies the new isShow values to the delete buttons;
		// nothing is rebound until both adapters exist.
		if ((hisAdapter == null) || (favAdapter == null))
			return;
		hisAdapter.notifyDataSetChanged();
		favAdapter.notifyDataSetChanged();
	}

	public int isShow = View.GONE;

	/**
	 * Binds History rows through the ChannelVideo each one wraps, using the same row layout as
	 * FavAdapter, and handles the rows' delete buttons itself.
	 */
	class HisAdapter extends BaseAdapter implements View.OnClickListener {
		Context context;
		ArrayList<History> lt;
		public int isShow = View.GONE;

		public HisAdapter(Context context, ArrayList<History> lt) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no view to reuse; otherwise the holder
			// stored in the view's tag gives back its child views without another lookup.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_channelview, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.channel_Thumbnail);
				holder.title = (TextView) convertView
						.findViewById(R.id.channel_Title);
				holder.playNum = (DrawableTextView) convertView
						.findViewById(R.id.channel_Watches);
				holder.commentNum = (DrawableTextView) convertView
						.findViewById(R.id.channel_Comments);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// recycled rows must point at the row they now show
			holder.btn_delete.setTag(Integer.valueOf(position));
			AsyncImage.getInstance().loadImage(holder.img,
					lt.get(position).getChannelVideo().getImg());
			holder.title.setText(lt.get(position).getChannelVideo().getName());
			holder.playNum.setText(lt.get(position).getChannelVideo().getPlay_num()
					+ "");
			holder.commentNum.setText(lt.get(position).getChannelVideo()
					.getComment_num() + "");
			// The button follows this adapter's isShow, so a toggle followed by
			// notifyDataSetChanged shows or hides every button at once.
			holder.btn_delete.setVisibility(isShow);
			holder.btn_delete.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_delete) {
				int position = (Integer) v.getTag();
				// Stored in the outer field because the confirm listener reads the index later
				// from HismDelID rather than from this local.
				HismDelID = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("是否删除？");
				builder.setTitle("提示");
				// The positive button, labelled cancel, only closes the dialog; the negative one,
				// labelled confirm, performs the deletion.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								String video_id = hisVideoList
										.get(HismDelID).getChannelVideo().getId()
										.toString();
								String uri = HSAPI.DEL_T0_HIS;
								java.util.Map params = new HashMap();
								params.put("video_id", video_id);
								// Sleeps four seconds and then posts what 0, running alongside
								// DelFromHIS without waiting on it.
								new Thread() {
									@Override
									public void run() {
										calculate(4);
										mHandlers.sendEmptyMessage(0);
									}
								}.start();
								new DelFromHIS(uri, params).start();
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * Same row layout and delete flow as HisAdapter, but over plain ChannelVideo items, with its
	 * own visibility flag isShows.
	 */
	class FavAdapter extends BaseAdapter implements View.OnClickListener {
		Context context;
		ArrayList<ChannelVideo> lt;

		public int isShows = View.GONE;

		public FavAdapter(Context context, ArrayList<ChannelVideo> lt) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FavViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_channelview, null);
				holder = new FavViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.channel_Thumbnail);
				holder.title = (TextView) convertView
						.findViewById(R.id.channel_Title);
				holder.playNum = (DrawableTextView) convertView
						.findViewById(R.id.channel_Watches);
				holder.commentNum = (DrawableTextView) convertView
						.findViewById(R.id.channel_Comments);
				holder.btn_deletes = (Button) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (FavViewHolder) convertView.getTag();
			}
			// recycled rows must point at the row they now show
			holder.btn_deletes.setTag(Integer.valueOf(position));
			AsyncImage.getInstance().loadImage(holder.img,
					lt.get(position).getImg());
			holder.title.setText(lt.get(position).getName());
			holder.playNum.setText(lt.get(position).getPlay_num() + "");
			holder.commentNum.setText(lt.get(position).getComment_num() + "");
			holder.btn_deletes.setVisibility(isShows);
			holder.btn_deletes.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_delete) {
				int position = (Integer) v.getTag();
				FavmDelID = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("是否删除？");
				builder.setTitle("提示");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Reads the position captured when the button was tapped, whereas
								// the success handler removes at FavmDelID; both hold the same
								// index for a single tap.
								String video_id = favVideoList
										.get(position).getId()
										.toString();
								String uri = HSAPI.DEL_T0_FAV;
								java.util.Map params = new HashMap();
								params.put("video_id", video_id);
								new Thread() {
									@Override
									public void run() {
										calculate(4);
										mHandlers.sendEmptyMessage(0);
									}
								}.start();
								new DelFromFAV(uri, params).start();
							}
						});
				builder.create().show();
			}
		}
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		DrawableTextView playNum, commentNum;
		Button btn_delete;
	}

	class FavViewHolder {
		ImageView img;
		TextView title;
		DrawableTextView playNum, commentNum;
		Button btn_deletes;
	}

	/**
	 * Indices of the rows last picked for deletion, written by the adapters' click handlers and
	 * read by mHandlers on success.
	 */
	public int HismDelID, FavmDelID;

	class HisOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ChannelVideo chvo = hisVideoList.get(position).getChannelVideo();
			// Plays the first episode, so each entry needs at least one episode; the click
			// position indexes the same list the adapter shows.
			VideoEpisode vs = chvo.getEpisodes().get(0);
			start2(GMYPrePlayActivity.createIntent(
					GMYFavAndHistoryActivity.this, vs, chvo.getId(),
					chvo), 0);
		}
	}

	class FavOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChannelVideo chvo = favVideoList.get(position);
			VideoEpisode vs = chvo.getEpisodes().get(0);
			start2(GMYPrePlayActivity.createIntent(
					GMYFavAndHistoryActivity.this, vs, chvo.getId(),
					chvo), 0);
		}
	}

	/**
	 * Requests the full history with an empty parameter map and reports to mHandler.
	 */
	class GetHisThread extends Thread {
		@Override
		public void run() {
			super.run();
			String uri = HSAPI.GET_HISTORY;
			java.util.Map params = new HashMap();
			hisReturn = HttpProvider.getHisChannelVideos(uri, params);
			if (hisReturn.getRetn() == 0) {
				mHandler.sendEmptyMessage(GETHISLISTOK);
			} else if (-1 == hisReturn.getRetn()) {
				mHandler.sendEmptyMessage(GETHISLISTERROR);
			}
		}
	}

	class GetFavThread extends Thread {
		@Override
		public void run() {
			super.run();
			String uri = HSAPI.GET_FAV;
			java.util.Map params = new HashMap();
			favReturn = HttpProvider.getFavChannelVideos(uri, params);
			if (favReturn.getRetn() == 0) {
				mHandler.sendEmptyMessage(GETFAVLISTOK);
			} else if (-1 == favReturn.getRetn()) {
				mHandler.sendEmptyMessage(GETFAVLISTERROR);
			}
		}
	}


	/**
	 * 历史记录删除
	 *
	 */
	class DelFromHIS extends Thread {
		String uri;
		java.util.Map params;

		public DelFromHIS(String uri, java.util.Map params) {
			super();
			this.uri = uri;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			// A retn of 0 posts 1; a retn of -1 posts -2 with the server's desc in the Bundle; any
			// other value posts nothing.
			hisReturn = HttpProvider.delFromHIS(uri,
					params);
			if (hisReturn.getRetn() == 0) {
				mHandlers.sendEmptyMessage(1);
			} else if (-1 == hisReturn.getRetn()) {
				Message msg = new Message();
				msg.what = -2;
				Bundle b = new Bundle();
				b.putString("desc", hisReturn.getDesc());
				msg.setData(b);
				mHandlers.sendMessage(msg);
			}
		}
	}

	/**
	 * 我的收藏删除
	 *
	 */
	class DelFromFAV extends Thread {
		String uri;
		java.util.Map params;

		public DelFromFAV(String uri, java.util.Map params) {
			super();
			this.uri = uri;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			// Success posts 3, so mHandlers trims favVideoList and refetches favourites; failure
			// uses the same -2 path as history.
			favReturn = HttpProvider.delFromHIS(uri,
					params);
			if (favReturn.getRetn() == 0) {
				mHandlers.sendEmptyMessage(3);
			} else if (-1 == favReturn.getRetn()) {
				Message msg = new Message();
				msg.what = -2;
				Bundle b = new Bundle();
				b.putString("desc", favReturn.getDesc());
				msg.setData(b);
				mHandlers.sendMessage(msg);
			}
		}
	}

	public final void start2(Intent intent, int requestCode) {
		// Only a non-null intent is started, and the request code passed in by the item listeners
		// is 0.
		if (intent != null) {
			startActivityForResult(intent, requestCode);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume to Umeng analytics; it pairs with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 延迟线程，
	 *
	 */
	public static void calculate(int a) {
		// Sleeps a seconds, for example 4 gives 4000 ms; an interrupt or any other exception is
		// caught and ignored, so the caller just returns earlier.
		try {
			Thread.sleep(a * 1000);
		} catch (Exception e) {
		}

	}
}
