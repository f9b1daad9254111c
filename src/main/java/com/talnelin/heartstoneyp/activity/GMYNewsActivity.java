/*
 * Hub screen for news topics: ten rows each open GMYWebViewActivity with a title and an HSAPI
 * address, and a refresh image spins. findViews builds the rotation first, then binds every row
 * and the refresh image to this activity as click listener, and finally attaches the animation
 * listener. onClick dispatches on view id. While the refresh image spins, the animation listener
 * hides news_item_ll and shows it again when the spin ends, so the refresh only affects
 * visibility.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;

//炉石新闻模块，炉石传说新闻
public class GMYNewsActivity extends Activity implements View.OnClickListener {
	
	ImageView  userinfo_refresh_im;
	/**
	 * Created once in findViews and reused for every refresh click, so its listener stays attached
	 * across repeats.
	 */
	RotateAnimation ra;
	
	/**
	 * Set when the activity is constructed, so it is the activity itself and can start other
	 * activities directly.
	 */
	Context mContext = this;
	
	LinearLayout news_item_ll;
	
	//新闻资讯等模块的Activity跳转
	RelativeLayout hshotnews_rl,hsbluetie_rl,hsmatch_rl,hsplay_rl,hseverydaycard_rl,hsguess_rl,hscardrecommend_rl,
					hsgongluexinde_rl,hssubject_rl,hsweekly_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmynewactivity);
		findViews();
	}

	private void findViews() {
				
		//新闻刷新按钮旋转动画
		ra = new RotateAnimation(0f,-360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		// For 3000 ms the news rows are hidden, because onAnimationStart and onAnimationEnd
		// bracket this span.
		ra.setDuration(3000);
		
		// This container is the view the refresh animation hides and shows; the ten rows below are
		// looked up separately for their clicks.
		news_item_ll = (LinearLayout) findViewById(R.id. news_item_ll);
		
		//新闻资讯
		hshotnews_rl = (RelativeLayout) findViewById(R.id.hshotnews_rl);
		hshotnews_rl.setOnClickListener(this);
		
		//官方蓝贴
		hsbluetie_rl = (RelativeLayout) findViewById(R.id.hsbluetie_rl);
		hsbluetie_rl.setOnClickListener(this);
		
		//赛事活动
		hsmatch_rl = (RelativeLayout) findViewById(R.id.hsmatch_rl);
		hsmatch_rl.setOnClickListener(this);
		
		//玩转炉石
		hsplay_rl = (RelativeLayout) findViewById(R.id.hsplay_rl);
		hsplay_rl.setOnClickListener(this);
		
		//每日一卡
		hseverydaycard_rl = (RelativeLayout) findViewById(R.id.hseverydaycard_rl);
		hseverydaycard_rl.setOnClickListener(this);
		
		//趣味谜题
		hsguess_rl = (RelativeLayout) findViewById(R.id.hsguess_rl);
		hsguess_rl.setOnClickListener(this);
		
		//牌组推荐
		hscardrecommend_rl = (RelativeLayout) findViewById(R.id.hscardrecommend_rl);
		hscardrecommend_rl.setOnClickListener(this);
		
		//攻略心得
		hsgongluexinde_rl = (RelativeLayout) findViewById(R.id.hsgongluexinde_rl);
		hsgongluexinde_rl.setOnClickListener(this);
		
		//专题集锦
		hssubject_rl = (RelativeLayout) findViewById(R.id.hssubject_rl);
		hssubject_rl.setOnClickListener(this);
		
		//每周趋势
		hsweekly_rl = (RelativeLayout) findViewById(R.id.hsweekly_rl);
		hsweekly_rl.setOnClickListener(this);
		
		userinfo_refresh_im = (ImageView) findViewById(R.id.userinfo_refresh_im);
		userinfo_refresh_im.setOnClickListener(this);
		
		// The listener is attached before any click can start the animation, so even the first
		// refresh hides and restores the rows.
		ra.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				news_item_ll.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				news_item_ll.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.userinfo_refresh_im:
			// Clicking again while spinning restarts the rotation from zero, and the end callback
			// then comes only after the latest run.
			userinfo_refresh_im.setAnimation(ra);
			userinfo_refresh_im.startAnimation(ra);
			break;
			
			//新闻资讯
		case R.id.hshotnews_rl:
			// Each row case builds the same Intent; only the "title" text and the HSAPI constant
			// under "API" differ. A new row needs a layout id, a field and listener in findViews,
			// and a case here.
			Intent hshotnews_rl_intent = new Intent(mContext,GMYWebViewActivity.class);
			hshotnews_rl_intent.putExtra("title", "新闻资讯");
			hshotnews_rl_intent.putExtra("API", HSAPI.HSHOTNEWS);
			// Starting from the activity context means the web view opens in this screen's task.
			mContext.startActivity(hshotnews_rl_intent);
			break;
			
			//官方蓝贴
		case R.id.hsbluetie_rl:
			Intent hsbluetie_intent = new Intent(mContext,GMYWebViewActivity.class);
			hsbluetie_intent.putExtra("title", "官方蓝贴");
			hsbluetie_intent.putExtra("API", HSAPI.HSBLUETIE);
			mContext.startActivity(hsbluetie_intent);
			break;
			
			//赛事活动
		case R.id.hsmatch_rl:
			Intent hsmatch_intent = new Intent(mContext,GMYWebViewActivity.class);
			hsmatch_intent.putExtra("title", "赛事资讯");
			hsmatch_intent.putExtra("API",HSAPI.HSMATCH);
			mContext.startActivity(hsmatch_intent);
			break;
			
			//玩转炉石
		case R.id.hsplay_rl:
			Intent hsplay_intent = new Intent(mContext,GMYWebViewActivity.class);
			hsplay_intent.putExtra("title", "玩转炉石");
			hsplay_intent.putExtra("API", HSAPI.HSPLAY);
			mContext.startActivity(hsplay_intent);
			break;
			
			//每日一卡
		case R.id.hseverydaycard_rl:
			Intent hseverydaycard_intent = new Intent(mContext,GMYWebViewActivity.class);
			hseverydaycard_intent.putExtra("title", "每日一卡");
			hseverydaycard_intent.putExtra("API", HSAPI.HSEVERYDAYCARD);
			mContext.startActivity(hseverydaycard_intent);
			break;
			
			//趣味谜题
		case R.id.hsguess_rl:
			Intent hsguess_intent = new Intent(mContext,GMYWebViewActivity.class);
			hsguess_intent.putExtra("title", "趣味谜题");
			hsguess_intent.putExtra("API", HSAPI.HSGUESS);
			mContext.startActivity(hsguess_intent);
			break;
		
			//牌组推荐
		case R.id.hscardrecommend_rl:
			Intent hscardrecommend_intent = new Intent(mContext,GMYWebViewActivity.class);
			hscardrecommend_intent.putExtra("title", "牌组推荐");
			hscardrecommend_intent.putExtra("API", HSAPI.HSCARDRECOMMEND);
			mContext.startActivity(hscardrecommend_intent);
			break;
			
			//攻略心得
		case R.id.hsgongluexinde_rl:
			Intent hsgongluexinde_intent = new Intent(mContext,GMYWebViewActivity.class);
			hsgongluexinde_intent.putExtra("title", "攻略心得");
			hsgongluexinde_intent.putExtra("API", HSAPI.HSGONGLUEXINDE);
			mContext.startActivity(hsgongluexinde_intent);
			break;
			
			//专题集锦
		case R.id.hssubject_rl:
			Intent hssubject_intent = new Intent(mContext,GMYWebViewActivity.class);
			hssubject_intent.putExtra("title", "专题集锦");
			hssubject_intent.putExtra("API", HSAPI.HSSUBJECT);
			mContext.startActivity(hssubject_intent);
			break;
			
			//每周趋势
		case R.id.hsweekly_rl:
			Intent hsweekly_intent = new Intent(mContext,GMYWebViewActivity.class);
			hsweekly_intent.putExtra("title", "每周趋势");
			hsweekly_intent.putExtra("API", HSAPI.HSWEEKLY);
			mContext.startActivity(hsweekly_intent);
			break;
		}
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is reported paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
