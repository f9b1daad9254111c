/*
 * Screen for replying to one comment, which arrives as a serialized Replay under the "comment"
 * extra. onCreate shows the comment's author, time and HTML body, builds a paged emoticon picker
 * and creates the CommentConnector that doPost uses. The emoticon drawables are found by
 * reflection. A tap on a grid cell either inserts a bracketed name that carries the picture as an
 * ImageSpan, or acts as a delete key. Tapping the emoticon button shows the picker and hides the
 * keyboard, and tapping the text box does the reverse.
 */
package com.jalnorix.bbs.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.CommentConnector;
import com.jalnorix.bbs.http.response.ResultResponse;
import com.jalnorix.bbs.ui.adapter.FaceGridViewAdapter;
import com.jalnorix.bbs.ui.chat.MyPagerAdapter;
import com.jalnorix.bbs.widget.FlipViewPager;
import com.jalnorix.bbs.widget.MyHeaderLayout;
import com.jalnorix.lib.util.UiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ReplayActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Replay comment;
	private LayoutInflater inflater;
	private TextView tv_name;
	private TextView tv_time;
	private HtmlTextView tv_content;
	private MyHeaderLayout headLayout;
	private Button btn_post;
	private LinearLayout layoutTip;
	private FlipViewPager mViewPager;
	/**
	 * Page the picker is showing, kept in step by the page-change listener and used to turn a grid
	 * position into an index across all emoticons.
	 */
	private int currentIndex = 0;
	private List<View> listViews;// 每页显示
	private ImageView[] tips;// tip布局
	private List<Integer> listImages;// 所有表情资源
	private EditText et_content;

	private CommentConnector commentCon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay);
		context = this;
		comment = (Replay) getIntent().getSerializableExtra("comment");
		inflater = LayoutInflater.from(this);

		initView();

		setViewPager();
		
		// Loaded after the picker is built, which is enough because names are read only when a
		// cell is tapped. Name i must belong to drawable i in listImages, since both are looked up
		// by the same index.
		ExpressionNames = context.getResources().getStringArray(R.array.expression_names);
		commentCon = new CommentConnector(this);
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (HtmlTextView) findViewById(R.id.tv_content);
		headLayout = (MyHeaderLayout) findViewById(R.id.header);
		headLayout.setBtnBackOnClickListener(this);
		layoutTip = (LinearLayout) findViewById(R.id.layoutView);
		mViewPager = (FlipViewPager) findViewById(R.id.image_viewPager);
		findViewById(R.id.img_expression).setOnClickListener(this);
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_post.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnClickListener(this);

		tv_name.setText(comment.Author.Nickname);
		// The server time has a "T" between date and time, and it is replaced by two spaces for
		// display.
		tv_time.setText(comment.LastUpdateTime.replace("T", "  "));
		tv_content.setHtmlFromString(comment.Body, false);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_post == v.getId()) {
			doPost();
		} else if (R.id.home_head_back == v.getId()) {
			finish();
		} else if (R.id.img_expression == v.getId()) {// 打开表情
			mViewPager.setVisibility(View.VISIBLE);
			layoutTip.setVisibility(View.VISIBLE);
			UiUtils.hideSoftInput(context, et_content);
		} else if (R.id.et_content == v.getId()) {// 关闭表情，打开软键盘
			UiUtils.opentSoftInput(context, et_content);
			mViewPager.setVisibility(View.GONE);
			layoutTip.setVisibility(View.GONE);
		}
	}

	private void doPost() {
		// Disabled while the request is pending, so a second tap cannot send the same reply twice;
		// the callback re-enables it whatever the outcome.
		btn_post.setEnabled(false);
		commentCon.putComment(comment.Id, et_content.getText().toString(), "0", new ConnectionCallback() {

			@Override
			public void result(Object obj) {
				ResultResponse rr = (ResultResponse) obj;
				// A null response counts as failure, and the toast then shows no reason.
				if (rr != null && rr.Ok) {
					setResult(RESULT_OK);
					ReplayActivity.this.finish();
					UiUtils.toast(getApplicationContext(), "回复成功");
				} else {
					UiUtils.toast(getApplicationContext(), "回复失败 " + (rr == null ? "" : rr.Reason));
				}
				btn_post.setEnabled(true);
			}
		});
	}

	private int viewPagerCount; // 表情页数
	/**
	 * 27 emoticons per page in a seven-column grid make three full rows.
	 */
	private int count = 27; // 一页显示表情数量
	private String[] ExpressionNames;// 所有表情名称

	/**
	 * 初始化ViewPager
	 */
	private void setViewPager() {
		initViewPager();// 初始化表情
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new MyPagerAdapter(listViews));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 切换时改变背景选中效果
				setImageBackground(position);
				currentIndex = position;
			}
		});
	}

	/**
	 * 初始化ViewPager上的显示
	 */
	private void initViewPager() {
		listViews = new ArrayList<View>();
		listImages = getImages();
		// Ceiling division: 81 emoticons at 27 per page give exactly 3 pages, while 82 would give
		// 4, with one emoticon on the last.
		viewPagerCount = listImages.size() / count;
		if (listImages.size() % count != 0) {
			viewPagerCount += 1;
		}
		for (int i = 0; i < viewPagerCount; i++) {
			View view = inflater.inflate(R.layout.input_details_gridview, null);
			GridView grid = (GridView) view.findViewById(R.id.gridview);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grid.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			grid.setLayoutParams(params);

			grid.setNumColumns(7);
			grid.setVerticalSpacing(12);
			grid.setHorizontalSpacing(0);

			listViews.add(view);
			FaceGridViewAdapter adapter;
			// The last page takes whatever is left, so its sublist may be shorter than count.
			if (i == viewPagerCount - 1) {
				adapter = new FaceGridViewAdapter(listImages.subList(count * i, listImages.size()), this);
			} else {
				adapter = new FaceGridViewAdapter(listImages.subList(count * i, count * (i + 1)), this);
			}
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(listener);
		}
		addTips();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Turns page and cell into a global index: on page 1, position 5 gives 1 * 27 + 5 =
			// 32.
			int i = currentIndex * count + position;
			// A cell just past a page's emoticons acts as backspace. That is a nonzero position
			// giving a multiple of 27, such as position 27 on page 1 (i = 54), or, on the last
			// page, the cell one past the final emoticon.
			if ((position != 0 && i % count == 0) || (currentIndex == viewPagerCount - 1 && i == listImages.size())) {
				// 当为每页的最后一个时，事件间隔为删除事件
				et_content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			} else {
				int resoursId = listImages.get(i);
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resoursId);
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				SpannableString spannableString = new SpannableString("[" + ExpressionNames[i] + "]");
				// The span covers the whole "[name]" text, so the field draws the picture while
				// the text that doPost sends still holds the bracketed name.
				spannableString.setSpan(imageSpan, 0, ExpressionNames[i].length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				insertIntoEditText(spannableString);
			}
		}

	};

	/**
	 * 插入EditText
	 */
	private void insertIntoEditText(SpannableString spannableString) {
		int start = et_content.getSelectionStart();
		// The limit adds the insert length to the cursor position, not to the whole text. With the
		// cursor at 130, a 7-character token fits (137) and an 11-character one does not.
		if (spannableString.length() + start <= 140) {
			Editable eables = et_content.getText();
			eables.insert(start, spannableString);
			et_content.setText(eables);
			et_content.setSelection(start + spannableString.length());
		} else {
			Toast.makeText(context, "打这么多字，休息下喝口水吧--！", 1000).show();
		}
	}

	/**
	 * 切换表情时，背景切换
	 */
	private void setImageBackground(int selectItems) {
		// Only the dot at selectItems shows the pressed image; every other dot shows the normal
		// one.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.icon_point_pressed);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_point_normal);
			}
		}
	}

	/**
	 * 动态加载Tips
	 */
	private void addTips() {
		int count = layoutTip.getChildCount();
		// Dots are built only when the layout is empty, so a second call adds no extra row;
		// viewPagerCount must already be set.
		if (count == 0) {
			tips = new ImageView[viewPagerCount];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.setMargins(5, 5, 5, 5);
				imageView.setLayoutParams(params);

				tips[i] = imageView;

				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.icon_point_pressed);
				} else {
					tips[i].setBackgroundResource(R.drawable.icon_point_normal);
				}
				layoutTip.addView(imageView);
			}
		}
	}

	/**
	 * 获取所有的表情
	 */
	private List<Integer> getImages() {
		List<Integer> integers = new ArrayList<Integer>();
		// Looks up drawables f_001 to f_081: numbers below 10 take two padding zeros and the rest
		// take one. A missing field is logged and skipped, so the list may hold fewer than 81 ids.
		for (int i = 1; i <= 81; i++) {
			try {
				Field field;
				if (i < 10) {
					field = R.drawable.class.getDeclaredField("f_00" + i);
				} else {
					field = R.drawable.class.getDeclaredField("f_0" + i);
				}
				// The field is static, so get(null) reads the resource id without an instance.
				int resourId = Integer.parseInt(field.get(null).toString());
				integers.add(resourId);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return integers;
	}

}
