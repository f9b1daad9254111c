/*
 * Builds a tab strip of up to five text labels above a ViewPager, with a sliding background view
 * that animates under the selected label. The constructor inflates the layout and reads default
 * titles from styled attributes. Callers then add pages through setTabPageIntent or addTabPage,
 * which append to the pagers list that the adapter also reads. Each BasePager's initData runs
 * once, guarded by isLoadSuccess, either for the first page when pages are added or when a page is
 * selected. Tapping a label moves the pager, and onPageSelected updates the label selection,
 * slides the background and notifies the listener.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装包含五个可滑动tab标签页
 * 
 */
public class MyTabPage extends LinearLayout
{
	/**
	 * Caps the number of pages taken per setTabPageIntent call, the title slots, and the ViewPager
	 * offscreen limit.
	 */
	private final int pageSize = 5;
	private LinearLayout ll_download_type;
	private TextView tv_page1;
	private TextView tv_page2;
	private TextView tv_page3;
	private TextView tv_page4;
	private TextView tv_page5;
	private ViewPager viewpager;// 页面内容
	/**
	 * Width of the first label, measured in the pre-draw pass; the background offset is position *
	 * baseWidth, e.g. 120 px wide at position 2 gives 240.
	 */
	private int baseWidth;
	private RelativeLayout rl_viewpage_type;
	private View slide_background;
	private ViewPagerAdapter viewPagerAdapter;
	private String[] pageNames = new String[pageSize];
	private OnTabPageChangeListener tabPageChangeListener;// 触发页面改变监听
	/**
	 * This is the same list instance handed to ViewPagerAdapter, so appending here followed by
	 * notifyDataSetChanged is what makes new pages appear.
	 */
	private List<BasePager> pagers = new ArrayList<BasePager>();
	/**
	 * Only non-null inside the constructor, so drowTab reads attribute titles during construction
	 * and skips them on later calls.
	 */
	private TypedArray typedArray;
	private Timer timer;
	/**
	 * End x of the last slide animation, used as the start of the next one so the background moves
	 * from where it visibly is.
	 */
	private int currentX = 0;

	/**
	 * The order matters: inflate must come first so findViewById finds the children, and drowTab
	 * must run before the TypedArray is recycled and nulled.
	 */
	public MyTabPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.my_tabpage, this);
		typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MyTabPage);
		initView();
		setViewListener();
		initPageAdapter();
		drowTab();
		typedArray.recycle();
		typedArray = null;
	}

	public List<BasePager> getPagers()
	{
		return this.pagers;
	}

	/**
	 * Appends the given pages, then refreshes the adapter and loads the first page if it has not
	 * loaded yet.
	 */
	public void setTabPageIntent(BasePager... intents)
	{
		for (int i = 0; i < intents.length && i < pageSize; i++)
		{
			pagers.add(intents[i]);
		}

		updateTabPage();
	}

	/**
	 * Records the title as well as setting the text, so a later drowTab keeps it; visibility is
	 * only changed by drowTab.
	 */
	public void setPage1Title(String content)
	{
		tv_page1.setText(content);
		pageNames[0] = content;
	}

	public void setPage2Title(String content)
	{
		tv_page2.setText(content);
		pageNames[1] = content;
	}

	public void setPage3Title(String content)
	{
		tv_page3.setText(content);
		pageNames[2] = content;
	}

	public void setPage4Title(String content)
	{
		tv_page4.setText(content);
		pageNames[3] = content;
	}

	public void setPage5Title(String content)
	{
		tv_page5.setText(content);
		pageNames[4] = content;
	}

	/**
	 * 设置触发页面改变监听
	 * 
	 * @param changeListener
	 */
	public void setOnTabPageChangeListener(
			OnTabPageChangeListener changeListener)
	{
		this.tabPageChangeListener = changeListener;
	}

	/**
	 * Jumps without smooth scrolling; clearing the other labels' selection is left to
	 * onPageSelected, which the ViewPager fires when the item changes.
	 */
	public void selectTabPage(int position)
	{
		switch (position)
		{
			case 0:
				tv_page1.setSelected(true);
				break;
			case 1:
				tv_page2.setSelected(true);
				break;
			case 2:
				tv_page3.setSelected(true);
				break;
			case 3:
				tv_page4.setSelected(true);
				break;
			case 4:
				tv_page5.setSelected(true);
				break;
			default:
				break;
		}
		viewpager.setCurrentItem(position, false);
	}

	/**
	 * The title goes into the slot of the page just added (pagers.size() - 1, e.g. slot 2 for the
	 * third page) only if that slot is empty, so titles set earlier or from attributes win.
	 */
	public void addTabPage(String tabTitle, BasePager intent)
	{
		setTabPageIntent(intent);

		if (StringUtils.isEmpty(pageNames[pagers.size() - 1]))
			pageNames[pagers.size() - 1] = tabTitle;

		drowTab();
	}

	public void setColor(int color)
	{
		rl_viewpage_type.setBackgroundColor(color);
	}

	/**
	 * Notifies every page; the list itself is left intact.
	 */
	public void destroyTabPage()
	{
		for (int i = 0; i < pagers.size(); i++)
		{
			pagers.get(i).onDestroy();
		}
	}

	/**
	 * Attribute titles fill slots 0 to 3 only when slot 0 is still empty. Labels are then shown in
	 * order up to the first empty title, so with titles A, B, empty, D only A and B are visible.
	 */
	private void drowTab()
	{
		if (typedArray != null && (pageNames[0] == null || pageNames[0].equals("")))
		{
			pageNames[0] = typedArray.getString(0);
			pageNames[1] = typedArray.getString(1);
			pageNames[2] = typedArray.getString(2);
			pageNames[3] = typedArray.getString(3);
		}

		tv_page1.setVisibility(View.GONE);
		tv_page2.setVisibility(View.GONE);
		tv_page3.setVisibility(View.GONE);
		tv_page4.setVisibility(View.GONE);
		tv_page5.setVisibility(View.GONE);

		for (int i = 0; i < pageNames.length; i++)
		{
			if (StringUtils.isNotEmpty(pageNames[i]))
			{
				switch (i)
				{
					case 0:
						tv_page1.setText(pageNames[i]);
						tv_page1.setVisibility(View.VISIBLE);
						break;
					case 1:
						tv_page2.setText(pageNames[i]);
						tv_page2.setVisibility(View.VISIBLE);
						break;
					case 2:
						tv_page3.setText(pageNames[i]);
						tv_page3.setVisibility(View.VISIBLE);
						break;
					case 3:
						tv_page4.setText(pageNames[i]);
						tv_page4.setVisibility(View.VISIBLE);
						break;
					case 4:
						tv_page5.setText(pageNames[i]);
						tv_page5.setVisibility(View.VISIBLE);
						break;
				}
			} else
			{
				break;
			}
		}

		// Widths are known only after layout, so this waits for the next pre-draw pass. It
		// unregisters itself to run once, then sizes and places the background over the first
		// label. Returning false cancels that frame so the corrected layout is drawn.
		tv_page1.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener()
				{
					@Override
					public boolean onPreDraw()
					{
						tv_page1.getViewTreeObserver().removeOnPreDrawListener(
								this);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slide_background
								.getLayoutParams();
						layoutParams.width = tv_page1.getWidth();
						layoutParams.height = tv_page1.getHeight();
						layoutParams.leftMargin = tv_page1.getLeft();
						slide_background.setLayoutParams(layoutParams);
						baseWidth = tv_page1.getWidth();
						return false;
					}
				});
	}

	/**
	 * 刷新适配器并加载第一页
	 */
	private void updateTabPage()
	{
		// The adapter is notified before the first page is touched, and that page is marked loaded
		// so onPageSelected will not load it again.
		viewPagerAdapter.notifyDataSetChanged();

		if (pagers.get(0) != null && !pagers.get(0).isLoadSuccess)
		{
			tv_page1.setSelected(true);
			pagers.get(0).initData();
			pagers.get(0).isLoadSuccess = true;
		}
	}

	private void initPageAdapter()
	{
		// An offscreen limit of pageSize keeps up to five pages attached, so swiping does not tear
		// down loaded pages.
		viewPagerAdapter = new ViewPagerAdapter(pagers);
		viewpager.removeAllViews();
		viewpager.setAdapter(viewPagerAdapter);
		viewpager.setOffscreenPageLimit(pageSize);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(final int position)
			{
				// The position is used as a child index of ll_download_type, which relies on label
				// i being child i of that layout.
				unSelected();
				// 设置标签
				ll_download_type.getChildAt(position).setSelected(true);
				// 设置标签滑动背景
				setSelectStyle(position);

				BasePager basePager = pagers.get(position);

				if (!basePager.isLoadSuccess)
				{
					// The flag is set before initData, so a page is loaded at most once even if
					// selection repeats quickly.
					basePager.isLoadSuccess = true;

					basePager.initData();
				}

				// 回调
				if (MyTabPage.this.tabPageChangeListener != null)
				{
					MyTabPage.this.tabPageChangeListener.tabPageChange(
							MyTabPage.this, position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	/**
	 * Animates the background from currentX to position * baseWidth, e.g. position 3 with 120 px
	 * width slides to 360.
	 */
	private void setSelectStyle(final int position)
	{
		if (baseWidth == 0 && timer == null)
		{
			// 标签宽度尚未测量，轮询等待后再移动背景
			timer = new Timer();
			// The Timer runs on its own thread and cannot touch views, so each tick posts to this
			// Handler, which runs on the thread that created it.
			final Handler handler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);

					// Once the width is measured, the background slides to the position captured
					// when polling started, and the timer is cancelled so polling stops.
					if (MyTabPage.this.baseWidth > 0 && timer != null)
					{
						startAnimation(currentX, position * baseWidth);
						currentX = position * baseWidth;

						timer.cancel();
						timer = null;
					}
				}
			};

			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(0);
				}
			};
			// First tick runs immediately, then every 50 ms until baseWidth becomes non-zero.
			timer.schedule(task, 0, 50);
		} else
		{
			startAnimation(currentX, position * baseWidth);
			currentX = position * baseWidth;
		}
	}

	private void initView()
	{
		slide_background = findViewById(R.id.slide_background);
		viewpager = (ViewPager) findViewById(R.id.viewpage_pager);
		rl_viewpage_type = (RelativeLayout) findViewById(R.id.rl_viewpage_type);
		ll_download_type = (LinearLayout) findViewById(R.id.ll_viewpage_type);
		tv_page1 = (TextView) findViewById(R.id.tv_viewpage_page1);
		tv_page2 = (TextView) findViewById(R.id.tv_viewpage_page2);
		tv_page3 = (TextView) findViewById(R.id.tv_viewpage_page3);
		tv_page4 = (TextView) findViewById(R.id.tv_viewpage_page4);
		tv_page5 = (TextView) findViewById(R.id.tv_viewpage_page5);
	}

	private void setViewListener()
	{
		tv_page1.setOnClickListener(clickListener);
		tv_page2.setOnClickListener(clickListener);
		tv_page3.setOnClickListener(clickListener);
		tv_page4.setOnClickListener(clickListener);
		tv_page5.setOnClickListener(clickListener);
	}

	/**
	 * Each branch acts only when the tapped label is not the current page; the switch fires
	 * onPageSelected, which handles selection, loading and the listener callback.
	 */
	private View.OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.tv_viewpage_page1
					&& viewpager.getCurrentItem() != 0)
			{
				viewpager.setCurrentItem(0, false);

				if (viewpager.getCurrentItem() != 0 && MyTabPage.this.tabPageChangeListener != null)
				{
					MyTabPage.this.tabPageChangeListener
							.tabPageChange(MyTabPage.this, 0);
				}
			}

			if (v.getId() == R.id.tv_viewpage_page2
					&& viewpager.getCurrentItem() != 1)
			{
				viewpager.setCurrentItem(1, false);

				if (viewpager.getCurrentItem() != 1 && MyTabPage.this.tabPageChangeListener != null)
				{
					MyTabPage.this.tabPageChangeListener
							.tabPageChange(MyTabPage.this, 1);
				}
			}

			if (v.getId() == R.id.tv_viewpage_page3
					&& viewpager.getCurrentItem() != 2)
			{
				viewpager.setCurrentItem(2, false);

				if (viewpager.getCurrentItem() != 2 && MyTabPage.this.tabPageChangeListener != null)
				{
					MyTabPage.this.tabPageChangeListener
							.tabPageChange(MyTabPage.this, 2);
				}
			}

			if (v.getId() == R.id.tv_viewpage_page4
					&& viewpager.getCurrentItem() != 3)
			{
				viewpager.setCurrentItem(3, false);

				if (viewpager.getCurrentItem() != 3 && MyTabPage.this.tabPageChangeListener != null)
				{
					MyTabPage.this.tabPageChangeListener
							.tabPageChange(MyTabPage.this, 3);
				}
			}

			if (v.getId() == R.id.tv_viewpage_page5
					&& viewpager.getCurrentItem() != 4)
			{
				viewpager.setCurrentItem(4, false);

				if (viewpager.getCurrentItem() != 4 && MyTabPage.this.tabPageChangeListener != null)
				{
					MyTabPage.this.tabPageChangeListener
							.tabPageChange(MyTabPage.this, 4);
				}
			}
		}
	};

	/**
	 * Uses each pager's root view as both the page view and its key object.
	 */
	private class ViewPagerAdapter extends PagerAdapter
	{
		private List<BasePager> pagers;

		public ViewPagerAdapter(List<BasePager> pagers)
		{
			this.pagers = pagers;
		}

		@Override
		public int getCount()
		{
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		/**
		 * Adds the pager's prebuilt root view rather than inflating a new one, so each page keeps
		 * its state across instantiate and destroy.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			((ViewPager) container).addView(pagers.get(position).getRootView());
			return pagers.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView(pagers.get(position)
					.getRootView());
		}
	}

	private void unSelected()
	{
		tv_page1.setSelected(false);
		tv_page2.setSelected(false);
		tv_page3.setSelected(false);
		tv_page4.setSelected(false);
		tv_page5.setSelected(false);
	}

	/**
	 * The deltas are relative to the background's laid-out position over the first label, and
	 * fillAfter keeps the view at the end point because its layout never moves.
	 */
	private void startAnimation(int fromXDelta, int toXDelta)
	{
		// 构造一个 移动动画对象
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta,
				0.0F, 0.0F);
		ta.setDuration(200);
		ta.setFillAfter(true);
		this.slide_background.startAnimation(ta);
	}

	/**
	 * 触发页面改变监听
	 */
	public interface OnTabPageChangeListener
	{
		/**
		 * 页面标签改变
		 * 
		 * @param view
		 * @param position
		 *            page position
		 */
		void tabPageChange(View view, int position);
	}

	/**
	 * 基本页面
	 */

	public abstract class BasePager
	{
		/**
		 * BasePager is a non-static inner class, so each instance is tied to a MyTabPage instance.
		 */
		public Context context;
		public View view;

		/**
		 * Set by MyTabPage once initData has been called, so data is loaded lazily and only once.
		 */
		public boolean isLoadSuccess = false;

		public BasePager(Context context)
		{
			this.context = context;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// initView is called from this constructor, so an override runs before the subclass's
			// own field initializers and constructor body.
			this.view = initView(inflater);
		}

		public View getRootView()
		{
			return view;
		}

		public abstract View initView(LayoutInflater inflater);

		public abstract void initData();

		/**
		 * Called from destroyTabPage; does nothing unless a subclass overrides it.
		 */
		public void onDestroy()
		{

		}
	}
}
