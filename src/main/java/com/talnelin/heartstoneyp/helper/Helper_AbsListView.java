/*
 * Binds the shared paging and request logic of Helper_ListUtil to an AbsListView with id
 * absListView and an Adapter_Abs. The list is found during construction through the onInit
 * overloads, and setAdapter must run before any item method is used. setAdapter also wires item
 * clicks to onItem and near-bottom scrolling to nextPage plus onLoad, which is how later pages get
 * loaded.
 */
package com.talnelin.heartstoneyp.helper;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.Framework_Fragment;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.adapter.Adapter_Abs;
import com.talnelin.heartstoneyp.implement.OnAbsListEvent;

public abstract class Helper_AbsListView extends Helper_ListUtil implements OnAbsListEvent
{

	private Adapter_Abs absAdapter;
	private AbsListView absListView;
	/**
	 * Number of header views added, at most one. onItemClick subtracts it so positions passed to
	 * onItem count from the first data row.
	 */
	private int emptyCount = 0;

	public Helper_AbsListView(Framework_Activity activity)
	{
		super(activity);
	}

	public Helper_AbsListView(Framework_Fragment fragment)
	{
		super(fragment);
	}

	private void init()
	{
		if (emptyView != null)
			absListView.setEmptyView(emptyView);
	}

	public final void addHeaderView(View view)
	{
		if (emptyCount == 0 && absListView instanceof ListView)
		{
			((ListView) absListView).addHeaderView(view);
			++emptyCount;
		}
	}

	public final void addItem(Object obj)
	{
		absAdapter.addItem(obj);
	}

	public final void disable()
	{
		absListView.setEnabled(false);
		absListView.clearFocus();
	}

	public final void enable()
	{
		absListView.setEnabled(true);
		absListView.requestFocus();
	}

	public final int getChildCount()
	{
		return absListView.getChildCount();
	}

	public final View getHeaderView()
	{
		return absListView.getChildAt(0);
	}

	public final Object getItem(int position)
	{
		return absAdapter.getItem(position);
	}

	public final int getItemCount()
	{
		return absAdapter.getCount();
	}

	@Override
	public final boolean isEmpty()
	{
		return absAdapter.getCount() == 0;
	}

	@Override
	public final void onClear()
	{
		absAdapter.clear();
		// Resets paging so the next load starts again from page 1.
		currentPage = 1;
		totalPage = 1;
	}

	@Override
	public final void onInit(View view)
	{
		absListView = (AbsListView) view.findViewById(R.id.absListView);
		// Called from the Helper_ListUtil constructor after emptyView was looked up, so init can
		// attach it.
		init();
	}

	@Override
	public final void onInit(Framework_Activity activity)
	{
		absListView = (AbsListView) activity.findViewById(R.id.absListView);
		init();
	}

	@Override
	public final void onInit(Framework_Fragment fragment)
	{
		absListView = (AbsListView) fragment.findViewById(R.id.absListView);
		init();
	}

	@Override
	public final void onRefresh()
	{
		absAdapter.notifyDataSetChanged();
	}

	public final void scrollTop()
	{
		absListView.smoothScrollToPosition(0);
	}

	public final void setAdapter(Adapter_Abs adapter)
	{
		absAdapter = adapter;
		absListView.setAdapter(adapter);
		absListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item itself comes from the unadjusted position, while the position handed to
				// onItem is shifted past the header.
				onItem(position - emptyCount, parent.getItemAtPosition(position));
			}

		});
		absListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			int state;

			@Override
			public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Fires when the first visible row is within one row of the end, e.g. 50 items
				// with 8 visible loads once firstVisibleItem reaches 41.
				if (firstVisibleItem >= totalItemCount - visibleItemCount - 1)
				{
					// state starts at 0, the idle value, so scroll callbacks from layout before
					// any user scroll do not load pages.
					if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					{
						return;
					}
					if (isLoading())
					{
						return;
					}
					if (isLastPage())
					{
						return;
					}
					nextPage();
					onLoad();
				}
			}

			@Override
			public final void onScrollStateChanged(AbsListView view, int scrollState)
			{
				state = scrollState;
			}
		});
	}

	public final void longClickListener(View.OnLongClickListener listener)
	{
		absListView.setOnLongClickListener(listener);
	}

}
