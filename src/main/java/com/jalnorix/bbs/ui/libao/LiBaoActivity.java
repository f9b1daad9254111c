/*
 * Hosts the gift-code screen: a header with a back button, an auto-scrolling banner fetched
 * through BannerLiBaoConnector2, and a ViewPager holding three fragment tabs titled from CONTENT.
 * Every touch passes through a gesture detector whose direction result drives show, which slides
 * the banner out of view or back in. The isUp, isDown and isAnimation flags are shared by show and
 * the two animation methods: a new animation starts only when none is running, and the
 * shown/hidden flags swap only when an animation ends. The banner views are built from the first
 * non-empty banner response and updated from later ones.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoBannerJson;
import com.jalnorix.bbs.db.entity.LibaoBannerInfo;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.BannerLiBaoConnector2;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;
import com.jalnorix.bbs.widget.viewpagerindicator.TabPageIndicator;
import com.jalnorix.lib.widget.ViewFlow;
import com.jalnorix.lib.widget.ViewFlowCircleIndicator;
import com.jalnorix.lib.widget.ViewFlowLiBaoBannerImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiBaoActivity extends BaseActivity {

    LiBaoLinghaoFragment lblinghaofragment;
	LiBaoTaohaoFragment lbtaohaofragmet;
	LiBaoCunhaoFragment lbcunhaofragment;
    //viewHeaderPager信息
	FrameLayout mBannerView;
    ViewFlow mViewFlow;
    ViewFlowCircleIndicator mViewFlowIndic;
    TextView mViewFlowTitle;
    ViewFlowLiBaoBannerImageAdapter mViewFlowAdapter;
    List<LibaoBannerInfo> bannerinfos = new ArrayList<>();

    BannerLiBaoConnector2 bannerConnector;
	private Context mContext;
	private View mView;
	private MyHeaderChildLayout myHeaderChildLayout;
	private static final String[] CONTENT = new String[] { "领号", "淘号", "存号箱" };
	private ArrayList<Fragment> fragmentList;

    private GestureDetector gestureDetector;
    /**
     * False until the banner views have been built from the first non-empty response;
     * bannerCallback uses it so they are built only once.
     */
    private boolean isRefresh;
    /**
     * True while no slide animation is running; both animation methods do nothing while it is
     * false.
     */
    private boolean isAnimation = true;
    /**
     * isUp means the banner is shown, so only a hide is allowed; isDown means it is hidden, so
     * only a show is allowed; the banner starts shown.
     */
    private boolean isUp = true,isDown = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mView = View.inflate(mContext, R.layout.activity_libao_view, null);
		setContentView(mView);
		
		//这只监听
		gestureDetector = new BuileGestureExt(LiBaoActivity.this, new BuileGestureExt.OnGestureResult() {
            @Override
            public void onGestureResult(int direction) {
                show(direction);
            }
        }).Buile();
		
		initView();
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before normal dispatch, so gestures are caught even when a
        // child view such as a list consumes the event.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
	
	private void show(int direction) {
        // Direction 0 hides the banner only while it is shown and 1 shows it only while it is
        // hidden; other codes are ignored.
        switch (direction) {
            case 0:
                    if (isUp) {
                    	setHideTranslateAnimation();
                    }
                break;
            case 1:
                    if (isDown) {
                    	setShowTranslateAnimation(); 
                    }
                break;
        }
    }

	private void initView() {
		myHeaderChildLayout = (MyHeaderChildLayout) $(R.id.header);
		myHeaderChildLayout.setTitleText(getString(R.string.libao_name));
		myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mBannerView = (FrameLayout) mView.findViewById(R.id.bannerview);
		
		fragmentList = new ArrayList<Fragment>();
		lblinghaofragment = new LiBaoLinghaoFragment();
		lbtaohaofragmet = new LiBaoTaohaoFragment();
		lbcunhaofragment = new LiBaoCunhaoFragment();
		fragmentList.add(lblinghaofragment);
		fragmentList.add(lbtaohaofragmet);
		fragmentList.add(lbcunhaofragment);

		// The adapter reads fragmentList, so the list is filled before the adapter is set on the
		// pager.
		FragmentPagerAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) mView.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// All three tabs stay alive: a dropped tab's onDestroyView would unregister every
		// LiBaoLingQu receiver, the other tabs' too.
		pager.setOffscreenPageLimit(2);
		pager.setCurrentItem(0);
		TabPageIndicator indicator = (TabPageIndicator) mView.findViewById(R.id.indicator);
		// The indicator takes its tab titles from the adapter's getPageTitle.
		indicator.setViewPager(pager);
		
        bannerConnector = new BannerLiBaoConnector2(mContext);
        // The banner request is sent once the views exist; the banner views themselves are built
        // only when a non-empty result comes back.
        getSlider();
	}
	
    private void getSlider() {
        bannerConnector.getLibaoBanner(bannerCallback);
    }

    ConnectionCallback bannerCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LiBaoBannerJson liBaoBannerJson = (LiBaoBannerJson) obj;
            // A null or empty response leaves the current banner as it is.
            if (liBaoBannerJson != null) {
                if (liBaoBannerJson.List.size() > 0) {
                    if (bannerinfos != null) {
                    	bannerinfos.clear();
                    }
                    bannerinfos.addAll(liBaoBannerJson.List);
                    // On the first non-empty result the banner views are built, isRefresh is set
                    // and a second request is sent; this result then also goes through
                    // RefreshBannerView. Later results, including that second one, only refresh,
                    // since isRefresh stays true.
                    if (!isRefresh) {
                    	InitBannerView();
                    	isRefresh = true;
                        getSlider();
                    }
                    RefreshBannerView();
                }
            }
        }
    };

    private void InitBannerView() {
    	mViewFlow = (ViewFlow) mBannerView.findViewById(R.id.bannerview_viewflow);
    	mViewFlowIndic = (ViewFlowCircleIndicator) mBannerView.findViewById(R.id.bannerview_viewflowindic);
    	mViewFlowTitle = (TextView) mBannerView.findViewById(R.id.bannerview_viewflowtitle);
    	mViewFlowAdapter = new ViewFlowLiBaoBannerImageAdapter(mContext, bannerinfos,mViewFlowTitle);
        mViewFlow.setAdapter(mViewFlowAdapter);
        // Both the side buffer and the starting selection are set to the current banner count;
        // RefreshBannerView reapplies the same two values when the data changes.
        mViewFlow.setSideBuffer(bannerinfos.size());
        mViewFlow.setFlowIndicator(mViewFlowIndic);
        mViewFlow.setSelection(bannerinfos.size());
        mViewFlow.setTimeSpan(4000);
        mViewFlow.startAutoFlowTimer();
	}

    private void RefreshBannerView() {
    	// Needs InitBannerView to have run, since mViewFlowAdapter, mViewFlow and mViewFlowIndic
    	// are set only there; bannerCallback keeps that order.
    	mViewFlowAdapter.setDataSet(bannerinfos);
    	mViewFlow.setSideBuffer(bannerinfos.size());
    	mViewFlow.setSelection(bannerinfos.size());
    	mViewFlowIndic.reMeasureWidthHeight();
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 2 map to the three fragments in the order initView added them.
			return fragmentList == null ? null : fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The title is picked by position modulo CONTENT.length, so a position past the last
			// title wraps back to the first.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
	}
	
	//开始动画
    public void setHideTranslateAnimation(){
        if(isAnimation){
            // Moves the whole content view up by the banner's current height over 300 ms; with no
            // fillAfter it snaps back when done, but the banner is GONE by then, so the content
            // below takes its place.
            TranslateAnimation showtask = new TranslateAnimation(0.0F, 0.0F, 0.0F, -mBannerView.getHeight());
            showtask.setDuration(300L);
            showtask.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    // Blocks any other slide animation from starting until this one ends.
                    isAnimation = false;
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    isAnimation = true;
                    // The flags swap only here, at the end, so the next gesture must be the
                    // opposite one, a show.
                    isUp = false;
                    isDown = true;
                    if(mBannerView != null){
                    	mBannerView.setVisibility(View.GONE);
                    }
                }
            });
            mView.startAnimation(showtask);
        }
    }
    
    public void setShowTranslateAnimation(){
        if(isAnimation){
            // The banner is made visible when the animation starts, and the content moves from one
            // banner height above its place down to it, so the banner appears to slide back in.
            TranslateAnimation hiddenttask =  new TranslateAnimation(0.0F, 0.0F, -mBannerView.getHeight(), 0.0F);
            hiddenttask.setDuration(300L);
            hiddenttask.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    isAnimation = false;
                    mBannerView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Restores the shown state, so the next accepted gesture is a hide.
                    isAnimation = true;
                    isUp = true;
                    isDown = false;
                    if(mBannerView != null){
                    	mBannerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            mView.startAnimation(hiddenttask);
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
