/*
 * Plays one video episode or a live stream full screen, with a danmaku comment overlay, on-screen
 * controls, brightness, volume and aspect-ratio steps, and a pop-up for picking the video
 * definition. For on-demand video, parserSo sends the site and id to the native parser, keeps one
 * Clip[] per returned definition in targetUrl and posts message 2 to mHandler, which starts the
 * danmaku load; onDanmakuLoaded then builds the VideoView from the segment list that playMode
 * selects. The first onPlay lays out the duration UI, starts a one-second timer that compares
 * playback positions to spot stalls, and starts the thread that hides the controls after ten idle
 * seconds. The finish flag ends every background loop, while lockScreen and danmakuFocus hold back
 * the auto-hide countdown. Decode errors -3 and -4 step playMode down and rebuild the video; any
 * other error closes the activity with the error code as its result.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.Clip;
import com.talnelin.heartstoneyp.bean.ClipsFromSo;
import com.talnelin.heartstoneyp.bean.Data;
import com.talnelin.heartstoneyp.bean.LiveVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.Segs_info;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.constants.Constants;
import com.talnelin.heartstoneyp.helper.Helper_PostView;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.implement.OnDanmakuEvent;
import com.talnelin.heartstoneyp.implement.OnParseEvent;
import com.talnelin.heartstoneyp.implement.OnPostEvent;
import com.talnelin.heartstoneyp.implement.OnVideoPlayEvent;
import com.talnelin.heartstoneyp.jni.JNI;
import com.talnelin.heartstoneyp.tools.GsonUtil;
import com.talnelin.heartstoneyp.tools.NetUtil;
import com.talnelin.heartstoneyp.widget.DanmakuView;
import com.talnelin.heartstoneyp.widget.GestureView;
import com.talnelin.heartstoneyp.widget.VideoView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself takes the post-bar, seek-bar, danmaku and media-info callbacks, while the
 * click, parse, video-play, timer and handler callbacks are anonymous objects built in
 * onInitCallBack.
 */
public final class GMYPlayerActivity extends Framework_Activity implements OnPostEvent, SeekBar.OnSeekBarChangeListener, OnDanmakuEvent, MediaPlayer.OnInfoListener {

	protected static final String TAG = GMYPlayerActivity.class.getSimpleName();
	/**
	 * The three message codes below are posted by the timer task from the Timer thread and handled
	 * on the UI thread by UIHandler.
	 */
	private final static int SHOW_BUFFERING = 1;
	private final static int HIDE_BUFFERING = 2;
	private final static int UPDATE_TIMER = 3;
	/**
	 * Set to the current instance in onInitData; createVideo finishes the activity through this
	 * reference when there is nothing to play.
	 */
	static Activity activityPlayer;
	private AudioManager audioManager;
	@ViewInject(R.id.videoView)
	private VideoView videoView;
	@ViewInject(R.id.danmakuView)
	private DanmakuView danmakuView;
	@ViewInject(R.id.controlView)
	private GestureView controlView;
	@ViewInject(R.id.button_Video_Pause)
	private ImageView button_Video_Pause;
	@ViewInject(R.id.button_Video_Play)
	private ImageView button_Video_Play;
	@ViewInject(R.id.button_Video_Ratio)
	private ImageView button_Video_Ratio;
	@ViewInject(R.id.button_Video_Info)
	private ImageView button_Video_Info;
	@ViewInject(R.id.button_Video__Moshi)
	private ImageView button_Video__Moshi;
	@ViewInject(R.id.button_Video_Brightness)
	private ImageView button_Video_Brightness;
	@ViewInject(R.id.button_Danmaku_Post)
	private ImageView button_Danmaku_Post;
	@ViewInject(R.id.button_Back)
	private ImageView button_Back;

	@ViewInject(R.id.button_Danmaku_On)
	private ImageView button_Danmaku_On;
	@ViewInject(R.id.button_Danmaku_Off)
	private ImageView button_Danmaku_Off;
	@ViewInject(R.id.text_Video_Name)
	private TextView text_Video_Name;
	@ViewInject(R.id.text_Video_Duration)
	private TextView text_Video_Duration;
	@ViewInject(R.id.text_Video_Seek)
	private TextView text_Video_Seek;
	@ViewInject(R.id.text_Video_Position)
	private TextView text_Video_Position;
	@ViewInject(R.id.text_Video_Info)
	private TextView text_Video_Info;
	@ViewInject(R.id.seekBar)
	private SeekBar seekBar;
	@ViewInject(R.id.video_Info)
	private View video_Info;
	@ViewInject(R.id.contentLayer)
	private View contentLayer;
	@ViewInject(R.id.video_Info_Resolution)
	private TextView video_Info_Resolution;
	@ViewInject(R.id.video_Info_BitRate)
	private TextView video_Info_BitRate;
	@ViewInject(R.id.video_Info_FrameRate)
	private TextView video_Info_FrameRate;
	@ViewInject(R.id.image_Loading)
	private GifView image_Loading;
	@ViewInject(R.id.image_Loading_Mask)
	private View image_Loading_Mask;
	private VideoEpisode videoEpisode;
	private LiveVideo liveVideo;
	private OnVideoPlayEvent videoPlayEvent;
	private OnParseEvent parseEvent;
	/**
	 * Brightness step from 0 to 3, cycled by the brightness button; step 0 hands brightness back
	 * to the system setting.
	 */
	private int brightness = 0;
	/**
	 * Index into both targetUrl and playModeName (0 to 2); lowered by onError on decode failures
	 * and set by the definition pop-up.
	 */
	private int playMode;
	private String[] playModeName;
	private int density;
	private int gestureX;
	private int gestureY;
	private int seekProgress;
	/**
	 * Seconds left before the controls hide by themselves; each click sets it to 10, and
	 * overlay_Thread counts it down once a second.
	 */
	private int overlay_Count;
	private boolean danmakuFocus = false;
	private boolean finish = false;
	private boolean hw_failed = false;
	private String info_Text = "";
	/**
	 * Starts at -1 so that the first timer tick with a real position counts as progress rather
	 * than as a stall.
	 */
	private long lastProgress = -1;
	private int hour;
	private int minute;
	private int second;
	private int thour;
	private int tminute;
	private int tsecond;
	private int ttime;
	private int time;
	private boolean lockScreen = false;
	Handler handler;
	private long progress = 0;
	private int ratio = 0;
	/**
	 * One Clip[] per definition, in the order the parser returned them; it stays null until the
	 * first parse, and onInitData and onInitProgress both use that null to tell a first start from
	 * a definition pick.
	 */
	private ArrayList<Clip[]> targetUrl = null;
	/**
	 * Turns true on the first onPlay so that initUI, which schedules the timer task and starts
	 * overlay_Thread, runs only once.
	 */
	private boolean viewPrepared = false;
	private HSApplication app;
	private Helper_PostView helper;
	private Handler overlay_Handler;
	private Thread overlay_Thread;
	private Timer timerUpdate;
	private TimerTask timerUpdateTask;
	private Handler UIHandler;
	private View.OnClickListener clickEvent;

	private ListView listview_moshi;
	private PopupWindow popupWindow;

	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private View mVolumeBrightnessLayout;
	private AudioManager mAudioManager;
	/**
	 * 最大声音
	 */
	private int mMaxVolume;
	/**
	 * 当前声音
	 */
	private int mVolume = -1;
	/**
	 * 当前亮度
	 */
	private float mBrightness = -1f;

	String Desc, Desc2;
	boolean islive = false;
	int x, y;

	String acId;

	private TextView sudu2;

	static {
		// Loaded when the class is first used, before any native call; if the library is missing,
		// class loading fails with UnsatisfiedLinkError.
		System.loadLibrary("abc");
	}

	public static native String urlParser(String acId);

	ReturnInfo addPlayCountReturn;
	ReturnInfo addPlayHistoryReturn;
	/**
	 * Guards the two report threads, because onInitData runs again on every definition pick.
	 */
	boolean isFirstplay = true;
	DanmukuPostOKReceiver danmuOKreceiver;

	/**
	 * Holds the acId from the most recent launch intent and is shared statically.
	 */
	public static String vid;

	/**
	 * Returns null for a null context. The episode goes in as a JSON string, and onInitData turns
	 * it back into a VideoEpisode with GsonUtil.
	 */
	public static Intent createIntent(Context context, VideoEpisode videoEpisode, String acId, ChannelVideo channelVideo) {
		Intent result = null;
		if (context != null) {
			result = new Intent();
			result.putExtra("acId", acId);
			result.setClass(context, GMYPlayerActivity.class);
			result.putExtra("videoEpisode", GsonUtil.toJson(videoEpisode));
			result.putExtra("channelvideo", channelVideo);
		}
		return result;
	}

	/**
	 * Maps the brightness step to a window brightness: 1 gives full, 2 gives 0.5 and 3 gives 0.1,
	 * and any other value gives BRIGHTNESS_OVERRIDE_NONE. For example, pressing the button at step
	 * 3 wraps to 0 and returns control to the system.
	 */
	private void changeBrightness(int current) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		switch (current) {
		case 1:
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			setBrightnessImage(R.drawable.bk);
			break;
		case 2:
			params.screenBrightness = 0.5f;
			setBrightnessImage(R.drawable.btn_cancel_back);
			break;
		case 3:
			params.screenBrightness = 0.1f;
			setBrightnessImage(R.drawable.btn_back_nor);
			break;
		default:
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			setBrightnessImage(R.drawable.bg);
			break;
		}
		getWindow().setAttributes(params);
	}

	private void changeVolume(int current) {
		// Flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel appears on each change.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 1);
	}

	/**
	 * When no segment list is available the activity closes. Otherwise the view is created with
	 * the decode flag, given the segments chosen by playMode, and prepared; onPlay then reports
	 * the start of playback.
	 */
	private void createVideo() {
		if (filterDefinition() == null) {
			activityPlayer.finish();
		} else {
			videoView.create(GMYPlayerActivity.this, filterDecode(playMode));
			videoView.setDataSegments(filterDefinition());
			videoView.prepare();
		}
	}

	/**
	 * Returns false for every index, so videoView.create and videoView.init always receive false.
	 */
	private boolean filterDecode(int index) {
		return false;
	}

	/**
	 * An empty list gives null; a single list is used whatever playMode is; mode 0 takes the first
	 * list, and any other mode takes targetUrl.get(playMode). For example, with three definitions
	 * and playMode 2 the third list is returned.
	 */
	private Clip[] filterDefinition() {
		if (targetUrl.size() == 0)
			return null;
		if (targetUrl.size() == 1) {
			return targetUrl.get(0);
		} else if (playMode == 0) {
			return targetUrl.get(0);
		} else {

			return targetUrl.get(playMode);
		}
	}

	private void hideBuffering() {
		// The spinner hides at once and the mask 500 ms later. The delay is posted through a
		// Handler on the calling thread, which is the UI thread here.
		image_Loading.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				image_Loading_Mask.setVisibility(View.GONE);
			}
		}, 500);
	}

	private void hideControl() {
		contentLayer.setVisibility(View.GONE);
		hidePost();
	}

	/**
	 * Clearing both flags lets overlay_Thread resume its auto-hide countdown.
	 */
	private void hidePost() {
		helper.clear();
		helper.hide();
		danmakuFocus = false;
		lockScreen = false;
	}

	/** 提供播放视频相关信息显示 */
	private void initInfo() {
		// Fills the info panel from numeric metadata keys, and the bit rate is divided by 1024 to
		// show kbps; for example, 2048000 shows as 2000. With no metadata, each line shows its
		// unknown text.
		Metadata metaData = videoView.getMetadata();
		if (metaData != null) {
			video_Info_Resolution.setText("分辨率：" + metaData.getInt(26) + "x" + metaData.getInt(25));
			video_Info_FrameRate.setText("帧率：" + (int) metaData.getDouble(21) + "帧/秒");
			video_Info_BitRate.setText("码率：" + (metaData.getInt(19) / 1024) + "kbps");
		} else {
			video_Info_Resolution.setText("分辨率：未知");
			video_Info_FrameRate.setText("帧率率：未知");
			video_Info_BitRate.setText("码率：未知");
		}
	}

	private final void initUI() {
		text_Video_Info.setVisibility(View.GONE);
		// The duration in milliseconds is split into h:m:s with zero padding, so 3725000 ms
		// becomes 3725 s and is shown as 01:02:05.
		ttime = (int) (videoView.getVideoDuration() / 1000);
		thour = ttime / 3600;
		tminute = (ttime - thour * 3600) / 60;
		tsecond = ttime - thour * 3600 - tminute * 60;
		text_Video_Duration.setText((thour < 10 ? "0" : "") + thour + ":" + (tminute < 10 ? "0" : "") + tminute + ":" + (tsecond < 10 ? "0" : "") + tsecond);
		// The seek bar's maximum is the duration in milliseconds, so every progress value on the
		// bar is a position in milliseconds.
		seekBar.setMax((int) videoView.getVideoDuration());
		danmakuView.initWebSocket(getContext(), videoView.getVideoDuration());
		if (timerUpdate != null)
			timerUpdate.cancel();
		timerUpdate = new Timer();
		// A TimerTask can be scheduled only once and a Thread started only once, so this method
		// depends on the viewPrepared guard in onPlay to run just once.
		timerUpdate.schedule(timerUpdateTask, 0, 1000);
		changeBrightness(brightness);
		if (danmakuView.getCount() > 0)
			danmakuView.start();
		overlay_Thread.start();
	}

	private boolean isShowBuffering() {
		return image_Loading.getVisibility() == View.VISIBLE;
	}

	private void parseSourceUrl(VideoEpisode videoEpisode) {
		// With a null episode, a fixed pair of literal strings is passed as the site and the
		// source id.
		if (videoEpisode == null) {
			parserSo("示例用户测试直播", "示例用户直播测试");
		} else {
			parserSo(videoEpisode.getSite(), videoEpisode.getSource_id());
		}
	}

	private void pause(boolean triggerByUser) {
		videoView.pause(triggerByUser);
	}

	private void play() {
		videoView.play();
	}

	private void setBrightnessImage(int resourceId) {
		button_Video_Brightness.setImageResource(resourceId);
	}

	private void setRatioButtonImage(int resourceId) {
		button_Video_Ratio.setImageResource(resourceId);
	}

	/**
	 * The danmaku overlay always pauses. The full-screen mask appears only when asked:
	 * onInitProgress passes false, while seeking and stall detection pass true.
	 */
	private void showBuffering(boolean showMask) {
		image_Loading.setVisibility(View.VISIBLE);
		danmakuView.pause();
		if (showMask) {
			image_Loading_Mask.setVisibility(View.VISIBLE);
		}
	}

	private void showControl() {
		contentLayer.setVisibility(View.VISIBLE);
	}

	private void showPause() {
		button_Video_Play.setVisibility(View.GONE);
		button_Video_Pause.setVisibility(View.VISIBLE);
	}

	private void showPlay() {
		button_Video_Play.setVisibility(View.VISIBLE);
		button_Video_Pause.setVisibility(View.GONE);
	}

	private void showPost() {
		helper.show();
		danmakuFocus = true;
		lockScreen = false;
	}

	private void stop() {
		// finish is set first, so the timer task, overlay_Thread and DownSpeedThread all stop on
		// their next pass before the views are released.
		finish = true;
		if (timerUpdate != null)
			timerUpdate.cancel();
		danmakuView.stop();
		danmakuView.destroy();
		videoView.stop();
		videoView.destroy();
		finish();
	}

	/**
	 * Showing the controls restarts the ten-second countdown; hiding them also closes the info
	 * panel.
	 */
	private void toggleControl() {
		if (contentLayer.getVisibility() == View.GONE) {
			showControl();
			overlay_Count = 10;
		} else {
			hideControl();
			video_Info.setVisibility(View.GONE);
		}
	}

	private void updateIndicator(int pos) {
		// Converts milliseconds to zero-padded h:m:s; for example, 61000 ms shows as 00:01:01.
		pos /= 1000;
		int hour = pos / 3600;
		int minute = (pos - hour * 3600) / 60;
		int seconds = pos - hour * 3600 - minute * 60;
		text_Video_Seek.setText((hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":" + (seconds < 10 ? "0" : "") + seconds);
	}

	private void volumeDown() {
		// Lowers the volume one step, but not below zero.
		volume--;
		if (volume < 0)
			volume = 0;
		changeVolume(volume);
	}

	private void volumeUp() {
		// Raises the volume one step, clamped to the stream maximum read in onInitData.
		volume++;
		if (volume > volumeMax)
			volume = volumeMax;
		changeVolume(volume);
	}

	/**
	 * Only raises the flag; the background loops notice it on their next one-second pass.
	 */
	@Override
	public final void destroy() {
		finish = true;
	}

	/**
	 * With the post bar open, Back only closes the bar and resumes playback. Otherwise it stops
	 * everything and closes the activity.
	 */
	@Override
	public final void onBackPressed() {
		if (helper.isShowing()) {
			showPause();
			hidePost();
			play();
		} else {
			stop();
		}
	}

	/**
	 * The video is built only after the danmaku has loaded, so the order is parse, then danmaku
	 * load, then video creation.
	 */
	@Override
	public final void onDanmakuLoaded() {
		if (danmakuView != null) {
			info_Text = String.format(getString(R.string.info_Danmaku_Loaded), danmakuView.getCount());
			info_Text += String.format(getString(R.string.info_Notification_Decode), playModeName[playMode]);
			text_Video_Info.setText(info_Text);
		}
		createVideo();
	}

	@Override
	public final void onDanmakuPostFailed() {
		showToast(R.string.info_Danmaku_Post_Failed);
	}

	@Override
	public final void onDanmakuPostSuccess() {
		showToast(R.string.info_Danmaku_Post_Success);
		showPause();
		hidePost();
		play();
	}

	@Override
	public final void onExtraClick() {
		showPause();
		hidePost();
		play();
	}

	/**
	 * clickEvent and videoPlayEvent are created in onInitCallBack, and they must exist before this
	 * runs or the buttons and video events get no listener.
	 */
	@Override
	public final void onInitAction() {
		button_Video_Info.setOnClickListener(clickEvent);
		button_Video__Moshi.setOnClickListener(clickEvent);
		button_Danmaku_Post.setOnClickListener(clickEvent);
		button_Video_Pause.setOnClickListener(clickEvent);
		button_Video_Play.setOnClickListener(clickEvent);
		button_Video_Ratio.setOnClickListener(clickEvent);
		button_Danmaku_Off.setOnClickListener(clickEvent);
		button_Danmaku_On.setOnClickListener(clickEvent);
		button_Video_Brightness.setOnClickListener(clickEvent);
		helper.setOnPostEvent(this);
		seekBar.setOnSeekBarChangeListener(this);
		controlView.setOnClickListener(clickEvent);
		danmakuView.setOnDanmakuEvent(this);
		videoView.setOnVideoPlayEvent(videoPlayEvent);
		button_Back.setOnClickListener(clickEvent);
	}

	@Override
	public final void onInitCallBack() {
		clickEvent = new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				// Any click, on any view, restarts the auto-hide countdown.
				overlay_Count = 10;
				switch (view.getId()) {
				case R.id.controlView:
					// Taps on the video area do nothing while a seek drag holds lockScreen.
					if (!lockScreen) {
						toggleControl();
					}
					break;

				case R.id.button_Back:
					onBackPressed();
					break;

				case R.id.button_Video_Brightness:
					// Cycles the step 0, 1, 2, 3 and back to 0.
					brightness += 1;
					if (brightness > 3)
						brightness = 0;
					changeBrightness(brightness);
					break;

				case R.id.button_Video_Info:
					if (video_Info.getVisibility() == View.VISIBLE) {
						video_Info.setVisibility(View.GONE);
					}else{
						video_Info.setVisibility(View.VISIBLE);
					}
					break;

				case R.id.button_Danmaku_Post:
					showPlay();
					showPost();
					break;

				case R.id.button_Video_Pause:
					pause(true);
					button_Video_Pause.setVisibility(View.GONE);
					button_Video_Play.setVisibility(View.VISIBLE);
					break;

				case R.id.button_Video_Play:
					if (helper.isShowing()) {
						hidePost();
					}
					play();
					button_Video_Pause.setVisibility(View.VISIBLE);
					button_Video_Play.setVisibility(View.GONE);
					break;
				case R.id.button_Video_Ratio:
					// The ratio toggles between 0 and 1; the VideoView reports the change back
					// through onRatioChanged, which updates the button image.
					ratio += 1;
					if (ratio > 1)
						ratio = 0;
					videoView.changeRatio(ratio);
					break;

				case R.id.button_Danmaku_Off:
					danmakuView.hideDanmaku();
					button_Danmaku_Off.setVisibility(View.GONE);
					button_Danmaku_On.setVisibility(View.VISIBLE);
					break;

				case R.id.button_Danmaku_On:
					danmakuView.showDanmaku();
					button_Danmaku_Off.setVisibility(View.VISIBLE);
					button_Danmaku_On.setVisibility(View.GONE);
					break;

				case R.id.button_Video__Moshi:
					// getPopupWindow dismisses an existing pop-up or builds a new one. The
					// TimerTask below is only used as a Runnable posted to a main-thread Handler,
					// so the five-second dismiss runs on the UI thread.
					getPopupWindow();
					View content = findViewById(R.id.button_Video__Moshi);
					int[] location = new int[2];
					content.getLocationOnScreen(location); // 获取按钮在屏幕上的坐标，即相对于屏幕原点生标系。
					popupWindow.showAsDropDown(content, 20, -20);
					handler = new Handler();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {

							// 5秒后让popupWindow消失
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					};
					handler.postDelayed(task, 5000);

					break;
				}
			}
		};
		// Receives message 0 from overlay_Thread and hides the controls and info panel on the UI
		// thread.
		overlay_Handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				if (message.what == 0) {
					hideControl();
					video_Info.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// Ticks once a second until finish. The count goes down only while no seek drag or post
		// bar is active, and reaching zero posts the hide, so controls vanish about ten seconds
		// after the last click.
		overlay_Thread = new Thread() {
			@Override
			public final void run() {
				int sleep = 1000;
				while (!finish) {
					// 防止拖拽的时候悬浮框直接消失。
					if ((overlay_Count > 0) && !lockScreen && !danmakuFocus) {
						overlay_Count--;
						if (overlay_Count == 0) {
							overlay_Handler.sendEmptyMessage(0);
						}
					}
					try {
						sleep(sleep);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		// When called, it stores the segment lists, reports error -1 if there are none, and starts
		// the danmaku load with the episode id.
		parseEvent = new OnParseEvent() {

			public final void onParsed(ArrayList<Clip[]> urls) {
				targetUrl = urls;
				if (urls.size() == 0) {
					videoPlayEvent.onError(-1);
				}
				info_Text += getString(R.string.info_Notification_Danmakuing);
				text_Video_Info.setText(info_Text);
				danmakuView.load(videoEpisode.getId());
			}
		};
		videoPlayEvent = new OnVideoPlayEvent() {

			public final void onEnd() {
				onBackPressed();
			}

			public final void onError(int errCode) {
				// On a decode failure the definition steps down; for example, playMode 2 drops to
				// 1 (or to 0 when hw_failed is set) and the video is rebuilt. A failure at mode 0
				// reaches -1 and closes the activity with the error code as its result.
				if (errCode == -4 || errCode == -3) {
					playMode--;
					if (playMode == -1) {
						setResult(errCode);
						finish();
					} else {
						if (playMode == 1 && hw_failed) {
							playMode--;
						}
						if (!viewPrepared) {
							// Before the first frame the switch is noted in the status text; after
							// it, a toast is shown instead.
							info_Text += getString(R.string.info_Notification_Switch);
							info_Text += String.format(getString(R.string.info_Notification_Decode), playModeName[playMode]);
							text_Video_Info.setText(info_Text);
						} else {
							showToast("解码失败！" + String.format(getString(R.string.info_Notification_Decode), playModeName[playMode]));
						}
						createVideo();
					}
				} else {
					setResult(errCode);
					finish();
				}
			}

			public final void onPause() {
				danmakuView.pause();
			}

			public final void onPlay() {
				// The first start builds the duration UI, the timer and the display and info
				// panel; every start then hides buffering and marks the danmaku play point.
				if (!viewPrepared) {
					viewPrepared = true;
					initUI();
					videoView.initDisplay();
					initInfo();
				}
				hideBuffering();
				danmakuView.setPlayMark();
			}

			@Override
			public final void onRatioChanged(int ratio) {
				switch (ratio) {
				case 1:
					setRatioButtonImage(R.drawable.button_info);
					break;
				default:
					setRatioButtonImage(R.drawable.button_green_hover);
					break;
				}
			}
		};
		if (timerUpdateTask != null)
			timerUpdateTask.cancel();
		// Runs on the Timer thread, so it only reads the position and posts messages. An unchanged
		// position while playing counts as a stall and shows buffering; a changed one updates the
		// clock and hides buffering.
		timerUpdateTask = new TimerTask() {

			public final void run() {
				if (finish || !videoView.isPlaying()) {
					return;
				}
				progress = videoView.getVideoPosition();
				if (progress == lastProgress) {
					if (!isShowBuffering()) {
						UIHandler.sendEmptyMessage(SHOW_BUFFERING);
					}
				} else {
					lastProgress = progress;
					UIHandler.sendEmptyMessage(UPDATE_TIMER);
					if (isShowBuffering()) {
						UIHandler.sendEmptyMessage(HIDE_BUFFERING);
					}
				}
			}
		};
		// Runs on the UI thread. UPDATE_TIMER formats the shared progress field the same way as
		// initUI, and it also serves the seek bar when the user drags.
		UIHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message message) {
				switch (message.what) {
				case SHOW_BUFFERING:
					showBuffering(true);
					danmakuView.setVisibility(View.GONE);
					break;
				case HIDE_BUFFERING:
					hideBuffering();
					danmakuView.setVisibility(View.VISIBLE);
					break;
				case UPDATE_TIMER:
					time = (int) (progress / 1000);
					hour = time / 3600;
					minute = (time - hour * 3600) / 60;
					second = time - hour * 3600 - minute * 60;
					text_Video_Position.setText((hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second);
					seekBar.setProgress((int) progress);
					break;
				default:
					hideBuffering();
				}
				return false;
			}
		});
	}

	@Override
	public final void onInitContent() {
		setContentView(R.layout.gmyplayeractivity);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public final void onInitData() {
		// Also re-run when a definition is picked in the popup. playMode is 0 on the first run and
		// the picked definition after that, and the intent is re-read. isFirstplay keeps the two
		// report threads from being started twice, which Thread.start() does not allow.
		activityPlayer = this;
		Intent intent = getIntent();
		// Keeps the screen on and hides the status bar while playing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.app = HSApplication.getInstance();
		this.playMode = (targetUrl == null) ? 0 : app.getSetting().getPlayMode();
		if (intent.getStringExtra("videoEpisode") != null)
			videoEpisode = GsonUtil.fromJson(intent.getStringExtra("videoEpisode"), VideoEpisode.class);
		if (intent.getStringExtra("acId") != null) {
			acId = intent.getStringExtra("acId");
			vid = acId;
		}
		if (null != intent.getSerializableExtra("liveVideo")) {
			liveVideo = (LiveVideo) intent.getSerializableExtra("liveVideo");
		}
		// A true islive extra sends parserSo down the live branch, which reads the address from
		// liveVideo.
		if (true == intent.getBooleanExtra("islive", false))
			islive = true;

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		gestureX = getResources().getDisplayMetrics().widthPixels / 2;
		gestureY = getResources().getDisplayMetrics().heightPixels / 2;
		playModeName = new String[] { "标清", "高清", "超清" };
		// The density is cut to an int; for example, 1.5 becomes 1, and this scales the 65 by 60
		// loading animation.
		density = (int) getResources().getDisplayMetrics().density;
		this.lockScreen = false;
		this.danmakuFocus = false;
		this.finish = false;
		this.overlay_Count = 0;
		// A definition pick keeps the post bar's helper, which holds the send listener.
		if (this.helper == null)
			this.helper = new Helper_PostView(this);
		totalY = this.getWindowManager().getDefaultDisplay().getHeight();
		// The window width is where each danmaku from sandan starts its slide.
		totalX = this.getWindowManager().getDefaultDisplay().getWidth();
		listTV = new ArrayList<TextView>();
		listStr = new ArrayList<String>();
		 fl=(FrameLayout) findViewById(R.id.framelayout);
		
		if(isFirstplay){
			// Both threads read acId when they run, so they start here after acId has been taken
			// from the intent.
			add_to_historyThread.start();
			add_play_numThread.start();
			isFirstplay = false;
		}
		
		sudu2=(TextView)findViewById(R.id.sudu2);
		new DownSpeedThread().start();

	}

	@Override
	public final void onInitProgress() {

		// With no network the post bar is hidden.
		if (!NetUtil.isNetAvaliable(this)) {
			hidePost();
		}
		showBuffering(false);
		// A failed decoder setup is reported as -2, which onError handles as fatal.
		if (!videoView.init(this, filterDecode(playMode))) {
			videoPlayEvent.onError(-2);// 解码环境初始化失败
		}
		info_Text += getString(R.string.info_Notification_Parsing);
		text_Video_Info.setText(info_Text);
		// Parsing runs only on the first start; a definition pick keeps the existing segment lists
		// and does not parse again.
		if (targetUrl == null || targetUrl.size() == 0)
			parseSourceUrl(videoEpisode);
	}

	@Override
	public final void onInitView() {
		if (videoEpisode != null && videoEpisode.getName() != null) {
			text_Video_Name.setText(videoEpisode.getName());
		}
		hideControl();
		danmakuView.setMode(DanmakuView.MODE_ALL);
		image_Loading.setGifImage(R.drawable.image_acnya);
		// With density 2 the animation is drawn at 130 by 60 times 2, that is 130 by 120.
		image_Loading.setShowDimension(65 * density, 60 * density);
	}

	@Override
	public final void onMenuCreate() {
	}

	@Override
	public final void onPause() {
		// The pause is marked as not started by the user, and onResume restarts playback when the
		// view reports canResume.
		if (videoView != null && videoView.isPlaying()) {
			pause(false);
		}
		super.onPause();
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			seekProgress = progress;
			updateIndicator(progress);
			this.progress = progress;
			UIHandler.sendEmptyMessage(UPDATE_TIMER);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if ((videoView != null) && videoView.canResume()) {
			play();
		}
	}

	public boolean onSendClick(String text) {
		return this.danmakuView.post(getActivity(), text);
	}

	/**
	 * lockScreen halts the auto-hide countdown during the drag.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		lockScreen = true;
		text_Video_Seek.setVisibility(View.VISIBLE);
		pause(false);
		updateIndicator(seekProgress);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		lockScreen = false;
		text_Video_Seek.setVisibility(View.GONE);
		hideControl();
		showBuffering(true);
		// The danmaku timing is set before the seek so both restart from the same position. The
		// mask stays until the timer sees the position move.
		danmakuView.setTiming(seekProgress);
		videoView.play();
		videoView.seek(seekProgress);
	}

	/** 获取PopupWindow实例 */
	private void getPopupWindow() {
		// A second tap on the button dismisses the open pop-up instead of building another one.
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/** 创建PopupWindow */
	protected void initPopuptWindow() {

		// 获取自定义布局文件pop_moshi.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_moshi, null, false);

		// The pop-up is 150 by 300 pixels and focusable; its rows come from the definition labels
		// that parserSo stored in the application.
		x = this.getWindowManager().getDefaultDisplay().getWidth();
		y = (int) (this.getWindowManager().getDefaultDisplay().getHeight() * 0.44);

		y = this.getWindowManager().getDefaultDisplay().getHeight();
		// 创建PopupWindow实例,150,300分别是宽度和高度
		popupWindow = new PopupWindow(popupWindow_view, 150, 300, true);
		listMoshi = getData();

		listview_moshi = (ListView) popupWindow_view.findViewById(R.id.listview_moshi);
		listview_moshi.setAdapter(new LvMoshiAdapter(GMYPlayerActivity.this, getData()));
		listview_moshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Each known label saves its setting, releases the video, re-runs onInitData and
			// onInitProgress without re-parsing, then plays with playMode set to the row position.
			// That position matches targetUrl only when every parsed entry carries one of the
			// three labels.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (listMoshi != null) {
					if ("LD".equals(listMoshi.get(arg2))) {
						app.getSetting().setPlayMode(0);
						videoView.destroy();
						onInitData();
						playMode = arg2;
						onInitProgress();

						videoView.create(GMYPlayerActivity.this, filterDecode(playMode));
						videoView.setDataSegments(filterDefinition());
						videoView.prepare();
						videoView.play();

					}
					if ("HD".equals(listMoshi.get(arg2))) {
						app.getSetting().setPlayMode(1);
						videoView.destroy();
						onInitData();
						playMode = arg2;
						onInitProgress();

						videoView.create(GMYPlayerActivity.this, filterDecode(playMode));
						videoView.setDataSegments(filterDefinition());
						videoView.prepare();
						videoView.play();
					}
					if ("SD".equals(listMoshi.get(arg2))) {
						app.getSetting().setPlayMode(2);
						videoView.destroy();
						onInitData();
						playMode = arg2;
						onInitProgress();

						videoView.create(GMYPlayerActivity.this, filterDecode(playMode));
						videoView.setDataSegments(filterDefinition());
						videoView.prepare();
						videoView.play();
					}
				}

			}
		});
		// A touch on the pop-up's root view dismisses it and clears the reference, so the next
		// button tap builds a fresh one.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	List<String> listMoshi;

	/**
	 * Shows the definition labels. A null list gives an empty adapter, rows past index 2 are
	 * blank, and unknown labels get the fallback text.
	 */
	private class LvMoshiAdapter extends BaseAdapter {

		private List<String> lt;
		private Context context;

		public LvMoshiAdapter(Context context, List<String> list) {
			if (list != null) {
				this.context = context;
				this.lt = list;
			}
		}

		@Override
		public int getCount() {
			return lt == null ? 0 : lt.size();
		}

		@Override
		public Object getItem(int position) {
			return lt == null ? null : (Object) lt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return lt == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh; convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moshi, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.item_moshi);
			if (lt != null && 2 >= position) {
				if ("LD".equalsIgnoreCase(lt.get(position))) {
					tv_title.setText("标清");
				} else if ("HD".equalsIgnoreCase(lt.get(position))) {
					tv_title.setText("高清");
				} else if ("SD".equalsIgnoreCase(lt.get(position))) {
					tv_title.setText("超清");
				} else {
					tv_title.setText("流畅");
				}
			} else {
				tv_title.setText("");
			}
			return convertView;
		}
	}

	/**
	 * Returns the label list stored by parserSo, which stays null until a parse has stored one.
	 */
	public List<String> getData() {

		HSApplication appl = HSApplication.getInstance();
		List<String> tempList = appl.getListMoshi();
		if (tempList == null) {
			tempList = null;
		}
		return tempList;

	}

	private int volume, volumeMax;

	int totalY;

	float totalX;

	int Retn = -10000;

	String uri;

	HttpPost httppost;

	HttpGet httpGet;

	HttpResponse response;

	HttpClient httpclient;

	String rev;

	private HttpEntity httpEntity;

	int Retn2 = -10000;
	String uri2;
	HttpPost httppost2;
	HttpGet httpGet2;
	HttpResponse response2;
	HttpClient httpclient2;
	String rev2;
	private HttpEntity httpEntity2;

	/**
	 * A Thread field can be started only once, and isFirstplay in onInitData makes sure it is. The
	 * server reply is kept in addPlayHistoryReturn.
	 */
	Thread add_to_historyThread = new Thread() {
		public void run() {
			super.run();
			String uri = HSAPI.ADD_TO_HISTORY;

			Map<String, String> myParam = new HashMap<String, String>();
			myParam.put("video_id", acId);
			addPlayHistoryReturn = HttpProvider.add_Play_History(uri, myParam);
		}
	};

	/**
	 * Reports one play for acId and keeps the reply in addPlayCountReturn; like the history
	 * thread, it is started once.
	 */
	Thread add_play_numThread = new Thread() {
		public void run() {
			String uri = HSAPI.ADD_PLAY_NUM;
			Map<String, String> myParam = new HashMap<String, String>();
			myParam.put("video_id", acId);
			addPlayCountReturn = HttpProvider.add_Play_Count(uri, myParam);
		}
	};

	// communicate with UI
	Handler mHandler = new Handler() {
		// Messages 2 and -4 come from parserSo. Code 2 reports error -1 when there are no
		// segments, which closes the activity; otherwise it loads danmaku by acId when the episode
		// has an id, or by a fixed id when there is no episode. Code -4 (a failed parse) goes
		// through Back, and -1 and -2 do nothing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				break;
			case -2:
				break;
			case -4:
				onBackPressed();
				break;
			case 2:
				if (targetUrl.size() == 0) {
					videoPlayEvent.onError(-1);
				}
				info_Text += getString(R.string.info_Notification_Danmakuing);
				text_Video_Info.setText(info_Text);

				if (videoEpisode != null) {
					if (videoEpisode.getId() != null) {
						danmakuView.load(acId);
					}
				} else {
					danmakuView.load("10000000000");
				}
			}
		}
	};

	/**
	 * Refreshes the speed label once a second. The loop ends once finish is true.
	 */
	class DownSpeedThread extends Thread {
		public void run() {
			super.run();
			while (!finish) {
				try {
					Thread.sleep(1000);
					 // Only posts a message; the label itself is set on the UI thread by dHandler.
					 dHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}

	/**
	 * Shows the shared download speed from Constants with a kb/s suffix.
	 */
	Handler dHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				sudu2.setText(Constants.DownloadSpeed + "kb/s");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A new receiver is made on each start and unregistered in onStop, so registration follows the
	 * visible lifetime.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Registered in onStart and unregistered in onStop.
		danmuOKreceiver = new DanmukuPostOKReceiver();
		// 设置了action以后接受者可以用action来接受data数据
		IntentFilter danmupostIntentFilter = new IntentFilter();
		danmupostIntentFilter.addAction("danmupostok");
		registerReceiver(danmuOKreceiver, danmupostIntentFilter);

	}

	/*
	 * 弹幕发送成功的广播处理类
	 */
	public class DanmukuPostOKReceiver extends BroadcastReceiver {
		/**
		 * On the post-success broadcast, it hides the controls, closes the post bar, resumes
		 * playback and flies the posted text across the screen for five seconds.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String content = intent.getStringExtra("content");
			contentLayer.setVisibility(View.GONE);
			if (helper.isShowing()) {
				hidePost();
			}
			play();
			button_Video_Pause.setVisibility(View.VISIBLE);
			button_Video_Play.setVisibility(View.GONE);
			sandan(content, 5);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(danmuOKreceiver);
	}

	List<TextView> listTV;
	List<String> listStr;
	FrameLayout fl;

	/**
	 * Makes a red, 36-size label at a random height from 100 to 400, since Math.random() is below
	 * 1. The label slides from the right edge at totalX to 0 over sec seconds, so 5 gives 5000 ms.
	 */
	public void sandan(final String text, int sec) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 2, 2);
		final TextView textview = new TextView(this);
		textview.setLayoutParams(params);
		textview.setText(text);
		textview.setTextSize(36);
		textview.setTextColor(Color.rgb(255, 0, 0));
		float rand = (float) Math.round(Math.random() * 300 + 100);
		float fromYDelta = rand;
		float toYDelta = rand;
		TranslateAnimation translate = new TranslateAnimation(totalX, 0, fromYDelta, toYDelta);
		translate.setDuration(sec * 1000);
		textview.setAnimation(translate);
		listTV.add(textview);
		fl.addView(textview);
		textview.setVisibility(View.VISIBLE);

		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				textview.setVisibility(View.GONE);
				if (listTV.size() != 0 && listTV.get(0) != null) {
					for (int i = 0; i < listTV.size(); i++)
						listTV.get(i).setVisibility(View.GONE);

					listTV.clear();
				}
			}
		});
	}

	public void parserSo(String video_source, String video_id) {

		// On-demand branch: the site and id go to the native parser as JSON, and the reply is read
		// by Gson into ClipsFromSo.
		if (!islive) {
			// 点播时
			ArrayList<Clip[]> targetUrl = new ArrayList<Clip[]>();

			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("video_source", video_source);
				mJsonObject.put("video_id", video_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String result = JNI.urlParser(mJsonObject.toString());

			Gson gson = new Gson();

			ClipsFromSo clipsInfo = gson.fromJson(result, ClipsFromSo.class);

			if (clipsInfo != null) {
				ArrayList<String> listMoshi = new ArrayList<String>();
				// Each entry adds its label and a Clip[] built from its segments, with segment
				// seconds turned into milliseconds; for example, 30 s becomes a 30000 ms clip.
				for (int i = 0; i < clipsInfo.getData().length; i++) {
					Data data = clipsInfo.getData()[i];
					String dd = data.getVideo_ratio();
					if ("LD".equals(dd)) {
						listMoshi.add("LD");
					}
					if ("HD".equals(dd)) {
						listMoshi.add("HD");
					}
					if ("SD".equals(dd)) {
						listMoshi.add("SD");
					}

					if ("ikan".equals(clipsInfo.getSource())) {
						// 装片段的数组
						Clip clips1[] = new Clip[data.getSegs_count()];

						for (int j = 0; j < data.getSegs_count(); j++) {
							Segs_info segsInfo = data.getSegs_info()[j];
							String url = segsInfo.getUrl();
							int second = segsInfo.getSeconds();
							Clip clip = new Clip(second * 1000, url);

							clips1[j] = clip;
						}
						targetUrl.add(clips1);
					} else {
						// 装片段的数组
						Clip clips1[] = new Clip[data.getSegs_count()];

						for (int j = 0; j < data.getSegs_count(); j++) {
							Segs_info segsInfo = data.getSegs_info()[j];
							String url = segsInfo.getUrl();
							int second = segsInfo.getSeconds();
							// For sources other than ikan the URL gains &ts= and the seconds, then
							// the text after the last "/st/". For example, a/st/b with 30 s
							// becomes a/st/b&ts=30b&ts=30. Without "/st/", the index is -1 and the
							// text from index 3 is appended.
							String new_url = url + "&ts=" + String.valueOf(second);

							int pos = new_url.lastIndexOf("/st/");
							String ff = new_url.substring(pos + 4);
							new_url = new_url + ff;

							Clip clip = new Clip(second * 1000, new_url);

							clips1[j] = clip;
						}
						targetUrl.add(clips1);
					}

				}
				// The labels are stored in the application for the pop-up before the message
				// starts the danmaku load.
				HSApplication appl = HSApplication.getInstance();
				appl.setListMoshi(listMoshi);
				this.targetUrl = targetUrl;

				mHandler.sendEmptyMessage(2);
			} else {
				// A reply that Gson reads as null leads to Back through message -4.
				mHandler.sendEmptyMessage(-4);
			}

		} else {
			// 直播时
			String url = liveVideo.getAddr();
			Clip clip = new Clip(0, url);
			Clip clips[] = new Clip[] { clip };

			ArrayList<Clip[]> targetUrl = new ArrayList<Clip[]>();
			targetUrl.add(clips);
			this.targetUrl = targetUrl;

			if (liveVideo != null) {
				text_Video_Name.setText(liveVideo.getTitle());
			}

			mHandler.sendEmptyMessage(2);
		}

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			
		
		sudu2.setText("" + extra + "kb/s");
			break;

		default:
			break;
		}
		return true;
	}

}
