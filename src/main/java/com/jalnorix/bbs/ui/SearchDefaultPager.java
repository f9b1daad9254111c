/*
 * Pager shown before any search. It fetches ten hot search words and lays each one out as a
 * tappable, randomly coloured label in a FixGridLayout. A tap hands the word to the
 * SearchDefaultCallBack given to the constructor.
 */
package com.jalnorix.bbs.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.callback.SearchDefaultCallBack;
import com.jalnorix.bbs.http.connection.SearchConnector;
import com.jalnorix.lib.widget.FixGridLayout;

import java.util.Random;

public class SearchDefaultPager extends BasePager{
	
	private FixGridLayout fixView;
	/**
	 * Five opaque ARGB colours; each label picks one at random, so neighbouring labels can share a
	 * colour.
	 */
	private int[] colors = new int[] {0xffff00ff,0xffffec8b, 0xffffa54f,0xffee5c42,0xffc0ff3e };

	private SearchDefaultCallBack callBack;
	
	public SearchDefaultPager(Context context,SearchDefaultCallBack callBack) {
		super(context);
		this.callBack = callBack;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		fixView = new FixGridLayout(context);
		return fixView;
	}
	
	private TextView getTV(final String text){
		TextView tv = new TextView(context);
		tv.setTextSize(18);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(30, 20, 30, 20);
		
		Random random = new Random();
		int index = random.nextInt(colors.length);
		int color = colors[index];
		tv.setBackgroundColor(color);
		
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.method(text);
			}
		});
		
		return tv;
	}

	@Override
	public void initData(String keyword) {
		SearchConnector sc = new SearchConnector(context);
		sc.searchHotWords(10, new ConnectionCallback() {
			
			@Override
			public void result(Object obj) {
				// A null result is treated as a network failure and only shown as a toast.
				if(obj==null){
					Toast.makeText(context, "获取热门搜索出错,请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					// When not null, the callback object must be a String array.
					String[] hotWords = (String[])obj;
					for (String s : hotWords) {
						TextView tv = getTV(s);
						fixView.addView(tv);
					}
				}
				
			}
		});
	}

}
