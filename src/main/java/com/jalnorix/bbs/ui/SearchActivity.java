/*
 * Search screen with a type chooser, a keyword box and a frame that shows one of three pagers: hot
 * words at index 0, post results at 1 and section results at 2. Tapping the type label opens a
 * popup list that only changes the type. A search runs from the search icon, or from a tapped hot
 * word, which fills the box first. doSearch checks the keyword, skips a repeat of the last search
 * and switches to the pager for the chosen type, which receives the keyword through initData.
 */
package com.jalnorix.bbs.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.callback.SearchDefaultCallBack;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;
import com.jalnorix.lib.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	private MyHeaderChildLayout mHeaderChildLayout;

	private TextView tv_serach_type;
	private ImageView iv_search;
	private EditText et_search_key;
	/**
	 * Current search type. It must be one of the strings in types, because doSearch compares it
	 * against those literals to pick a pager.
	 */
	private String type = "帖子";
	private String[] types = new String[] { "帖子", "版块" };
	private PopupWindow pw;
	private ListView lv;
	private FrameLayout fl_content;
	private List<BasePager> pagers;
	private String preSearchKey;
	private String preSearcType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_search);
		init();
	}
	
	private void init() {

		tv_serach_type = (TextView) findViewById(R.id.tv_serach_type);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_search_key = (EditText) findViewById(R.id.et_search_key);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);

		// 获取头布局引用
		mHeaderChildLayout = (MyHeaderChildLayout) findViewById(R.id.header);
		mHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_serach_type.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		// 添加三个page
		pagers = new ArrayList<BasePager>();
		// The order of adds fixes the indexes that switchFragment and doSearch use.
		pagers.add(new SearchDefaultPager(this, new SearchDefaultCallBack() {

			@Override
			public void method(String text) {
				setEditText(text);
				doSearch();
			}
			
		}));
		pagers.add(new SearchPostPager(this));
		pagers.add(new SearchSectionPager(this));
		
		// 加载默认的
		switchFragment(0);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_serach_type) {
			/* 为展示弹窗--创建弹出窗体 */
			View view = View.inflate(this, R.layout.search_select_pop, null);
			lv = (ListView) view.findViewById(R.id.lv_pop);
			initListView();
			// 创建窗体
			pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setFocusable(true);// 设置可以获取焦点
			pw.setOutsideTouchable(true);// 设置外部触摸取消弹窗
			ColorDrawable background = new ColorDrawable(0);
			pw.setBackgroundDrawable(background);// 设置背景
			// Shows the list under the type label, shifted 2 pixels right and 5 up.
			pw.showAsDropDown(tv_serach_type, 2, -5);
		} else if (v.getId() == R.id.iv_search) {
			doSearch();
		}
	}

	
	private void doSearch() {
		
		UiUtils.hideSoftInput(context, et_search_key);//关闭软键盘
		
		// Keywords shorter than two characters are rejected before any request; the raw text is
		// measured, so spaces count.
		if(et_search_key.getText().toString().length()<2){
			Toast.makeText(getApplicationContext(), "搜索内容必须介于2个字和20个字之间", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The same keyword and type as the last accepted search reload nothing; changing either
		// one runs the search again.
		if(preSearchKey!=null && preSearchKey.equals(et_search_key.getText().toString())){
			if(type.equals(preSearcType)){
				return;
			}
		}
		
		// Recorded only after the checks pass, so a rejected short keyword leaves the previous
		// values in place.
		preSearchKey = et_search_key.getText().toString();
		preSearcType = type;

		if ("帖子".equals(type)) {
			switchFragment(1);
		} else if ("版块".equals(type)) {
			switchFragment(2);
		}
		
	}
	
	private void setEditText(String text) {
		et_search_key.setText(text);
		et_search_key.setSelection(text.length()); // 将光标移动到最后
	}

	private void initListView() {
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setVerticalScrollBarEnabled(false);
		// 设置各项监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only records the choice; the results shown stay the same until the next search.
				type = types[position];
				tv_serach_type.setText(type);
				pw.dismiss();
			}

		});
		lv.setAdapter(new ArrayAdapter<String>(this,
				R.layout.search_select_type, types));

	}
	
	public void switchFragment(int position) {
		BasePager pager = pagers.get(position);
		fl_content.removeAllViews();
		fl_content.addView(pager.getRootView());
		// Spaces and double quotes are stripped before the pager gets the keyword, so "a b" is
		// passed as "ab". At startup the box is empty, so the hot-word pager receives an empty
		// string.
		pager.initData(et_search_key.getText().toString().replace(" ", "").replace("\"", ""));
	}
}
