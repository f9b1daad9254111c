/*
 * Fragment that builds a MyTabPage with three tabs, labelled from CONTENT, each backed by a page
 * object given the tab host and context. It also holds banner code: bannerCallback copies fetched
 * entries into bannerinfos, builds the ViewFlow carousel on the first non-empty response and
 * refreshes it on every one. A pair of 300 ms translate animations slide the view up to hide the
 * banner and down to show it again. The flags isAnimation, isUp and isDown stop a second animation
 * from starting while one runs and make hide and show take turns. MyFragmentAdapter serves
 * fragmentList by position, with titles taken from CONTENT.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoBannerJson;
import com.jalnorix.bbs.db.entity.LibaoBannerInfo;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.BannerLiBaoConnector2;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.MyTabPage;
import com.jalnorix.lib.widget.ViewFlow;
import com.jalnorix.lib.widget.ViewFlowCircleIndicator;
import com.jalnorix.lib.widget.ViewFlowLiBaoBannerImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiBaoViewFrame extends Fragment{
	private View mView;
	
	private Context mContext;
	private MyTabPage tabePage;
	FrameLayout mBannerView;
	/**
	 * Tab labels in the order the tabs are added; MyFragmentAdapter also uses them as page titles.
	 */
	private static final String[] CONTENT = new String[] { "领号","淘号", "存号箱" };
	ViewFlow mViewFlow;
	ViewFlowCircleIndicator mViewFlowIndic;
	TextView mViewFlowTitle;
	ViewFlowLiBaoBannerImageAdapter mViewFlowAdapter;
	List<LibaoBannerInfo>bannerinfos=new ArrayList<LibaoBannerInfo>();
	/**
	 * Stays false until the first non-empty banner response builds the carousel; after that,
	 * responses only refresh it.
	 */
	private boolean isRefresh;
	BannerLiBaoConnector2 bannerConnector;
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = getActivity();
		initView();
		return mView;
	}
	
	/**
	 * False while a hide or show animation runs, so a second call does nothing until it ends.
	 */
	private boolean isAnimation = true;
	/**
	 * True while the banner is shown, so only a hide is allowed.
	 */
	private boolean isUp = true;
	/**
	 * True while the banner is hidden, so only a show is allowed.
	 */
	private boolean isDown = false;

	/**
	 * 0 hides the banner, but only when it is up; 1 shows it, but only when it is down; any other
	 * value is ignored.
	 */
	private void show(int value) {
		switch (value) {
		case 0:// 上滑
			if (isUp) {
				setHideTranslateAnimation();
			}
			break;
		case 1:// 下滑
			if (isDown) {
				setShowTranslateAnimation();
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		mView = View.inflate(mContext, R.layout.frame_libaoview, null);
		tabePage = (MyTabPage) mView.findViewById(R.id.mytabpage);
		// Tabs are added in CONTENT order, so each label matches its page.
		tabePage.addTabPage(CONTENT[0], new LingHaoPage(tabePage,mContext));
		tabePage.addTabPage(CONTENT[1], new TaoHaoPage(tabePage,mContext));
		tabePage.addTabPage(CONTENT[2], new CunHaoPage(tabePage,mContext));	
		tabePage.setColor(android.graphics.Color.TRANSPARENT);				
	}	
	/**
	 * Sends the banner request, which answers through bannerCallback.
	 */
	private void getSlider() {
		bannerConnector.getLibaoBanner(bannerCallback);
	}
	
	
	ConnectionCallback bannerCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			LiBaoBannerJson liBaoBannerJson = (LiBaoBannerJson) obj;
			if (liBaoBannerJson != null) {
				if (liBaoBannerJson.List.size() > 0) {
					if (bannerinfos != null) {
						bannerinfos.clear();
					}
					bannerinfos.addAll(liBaoBannerJson.List);
					// On the first non-empty response, the carousel is built, the flag is set and
					// the banner is fetched a second time. That second response takes only the
					// refresh path, so the first load makes two requests.
					if (!isRefresh) {
						InitBannerView();
						isRefresh = true;
						getSlider();
					}
					// Also runs right after InitBannerView on the first response, so the
					// count-based settings are applied twice then.
					RefreshBannerView();
				} 
			}
		}
	};

	/**
	 * Needs mBannerView to be set already. The side buffer and the starting selection both equal
	 * the entry count (for example 3 entries gives buffer 3, starting at index 3), and the
	 * carousel then moves on every 4000 ms.
	 */
	private void InitBannerView() {
		mViewFlow = (ViewFlow) mBannerView.findViewById(R.id.bannerview_viewflow);
		mViewFlowIndic = (ViewFlowCircleIndicator) mBannerView.findViewById(R.id.bannerview_viewflowindic);
		mViewFlowTitle = (TextView) mBannerView.findViewById(R.id.bannerview_viewflowtitle);
		mViewFlowAdapter = new ViewFlowLiBaoBannerImageAdapter(mContext, bannerinfos,mViewFlowTitle);
		mViewFlow.setAdapter(mViewFlowAdapter);
		mViewFlow.setSideBuffer(bannerinfos.size());
		mViewFlow.setFlowIndicator(mViewFlowIndic);
		mViewFlow.setSelection(bannerinfos.size());
		mViewFlow.setTimeSpan(4000L);
		mViewFlow.startAutoFlowTimer();
	}
	 

	/**
	 * Must only run after InitBannerView, because it uses the adapter and indicator that method
	 * creates. It reapplies the count-based buffer and selection, then measures the indicator
	 * again for the new count.
	 */
	private void RefreshBannerView() {
		mViewFlowAdapter.setDataSet(bannerinfos);
		mViewFlow.setSideBuffer(bannerinfos.size());
		mViewFlow.setSelection(bannerinfos.size());
		mViewFlowIndic.reMeasureWidthHeight();
	}

	/**
	 * Slides the whole view up by the banner's height over 300 ms. The banner is set GONE only
	 * when the animation ends, and the flags then allow only a show.
	 */
	public void setHideTranslateAnimation() {
		if (isAnimation) {
			TranslateAnimation hideTranslateAnimation = new TranslateAnimation(
					0.0F, 0.0F, 0.0F, -mBannerView.getHeight());
			hideTranslateAnimation.setDuration(300L);
			hideTranslateAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							isAnimation = true;
							isUp = false;
							isDown = true;
							if (mBannerView != null)
								mBannerView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
							isAnimation = false;
						}
					});
			mView.startAnimation(hideTranslateAnimation);
		}
	}

	/**
	 * Reverses the hide, moving from minus the banner height back to 0 over 300 ms. When it ends,
	 * the flags allow only a hide.
	 */
	public void setShowTranslateAnimation() {
		if (isAnimation) {
			TranslateAnimation showTranslateAnimation = new TranslateAnimation(
					0.0F, 0.0F, -mBannerView.getHeight(), 0.0F);
			showTranslateAnimation.setDuration(300L);
			showTranslateAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							isAnimation = true;
							isUp = true;
							isDown = false;
							if (mBannerView != null)
								mBannerView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
							isAnimation = false;
							// Made visible as soon as the slide starts, so the banner is drawn
							// while it moves back in.
							mBannerView.setVisibility(View.VISIBLE);
						}
					});
			mView.startAnimation(showTranslateAnimation);
		}
	}

	LiBaoLinghaoFragment lblinghaofragment;
	LiBaoTaohaoFragment lbtaohaofragmet;
	LiBaoCunhaoFragment lbcunhaofragment;
	/**
	 * Pages that MyFragmentAdapter serves by position.
	 */
	private ArrayList<Fragment>fragmentList;
    private GestureDetector gestureDetector;

	@Override
	public void onDestroyView() {
		// Removes the receiver that UiUtils keeps under this action name when the view is torn
		// down.
		UiUtils.destroySimpleReceiver(mContext, "com.jalnorix.bbs.action.LiBaoLingQu");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null while fragmentList is unset.
			return fragmentList == null ? null:fragmentList.get(position);
		}

		@Override
		public int getCount() { 
			return fragmentList.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position in range, for example position 4 maps to CONTENT[1];
			// upper-casing leaves these Chinese labels unchanged.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
	}

}
