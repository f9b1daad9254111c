/*
 * Emoticon picker. It loads up to 81 drawable ids by reflection, splits them into pages of 27 and
 * shows each page as a 7-column GridView inside a FlipViewPager, with one dot per page marking the
 * selected one. Tapping an icon inserts its bracketed name, drawn through an ImageSpan, into the
 * EditText set by setInputEditText. The cell just after a page's icons acts as a delete key.
 * currentIndex, kept up to date by the page listener, turns a cell position into an index into
 * both listImages and ExpressionNames.
 */
package com.jalnorix.bbs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.adapter.FaceGridViewAdapter;
import com.jalnorix.bbs.ui.chat.MyPagerAdapter;
import com.jalnorix.lib.util.UiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExpressionLayout extends LinearLayout {
    
    // 表情的name
    private String[] ExpressionNames;
    // 每页表情的count
    private int count = 27;
    private FlipViewPager mViewPager;
    // 存放的gridView的集合
    private List<View> listViews;
    //底部小圆点的父layout
    private LinearLayout layoutTip;
    // 表情的资源id
    private List<Integer> listImages;
    // view的数量
    private int viewPagerCount;
    // 当前页
    private int currentIndex = 0;
    private ImageView[] tips;
    private Context context;
    
    /**
     * Target for inserted emoticons. It stays null until setInputEditText is called, and while it
     * is null, taps on icons do nothing.
     */
    private EditText et_input;

    public ExpressionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.my_expression_layout, this);
        this.context = context;
        // Names are looked up by the same index as listImages, so the array order has to follow
        // the drawables from f_001 upward.
        ExpressionNames = context.getResources().getStringArray(R.array.expression_names);
        initView();
        setViewPager();
    }
    
    private void initView() {
        layoutTip = (LinearLayout) findViewById(R.id.layoutView);
        mViewPager = (FlipViewPager) findViewById(R.id.image_viewPager);
    }

    public void setInputEditText(EditText et_input) {
        this.et_input = et_input;
    }
    
    /**
     * 设置ViewPager属性
     */
    private void setViewPager() {
        initViewPager();
        // Keeps up to three pages on each side of the current one alive, so with three pages none
        // is rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new MyPagerAdapter(listViews));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                currentIndex = position;
            }
        });
    }
    
    private void initViewPager() {
        listViews = new ArrayList<View>();        
        listImages = getImages();
        // Ceiling division: 81 images give 81 / 27 = 3 pages with no remainder, while 82 would
        // give 3 full pages plus one partial page, 4 in all.
        viewPagerCount = listImages.size() / count;
        if (listImages.size() % count != 0) {
            viewPagerCount++;
        }
        UiUtils.log("页数"+viewPagerCount);
        for (int i = 0; i < viewPagerCount; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.input_details_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(7);
            gridView.setVerticalSpacing(12);
            gridView.setHorizontalSpacing(0);
            listViews.add(view);
            FaceGridViewAdapter adapter;            
            // The last page takes whatever remains, for example from index 54 to the end, so it
            // may hold fewer than 27 icons; every other page takes exactly count * i up to count *
            // (i + 1).
            if (i == viewPagerCount - 1) {
                adapter = new FaceGridViewAdapter(listImages.subList(count * i, listImages.size()), context);
            } else {
                adapter = new FaceGridViewAdapter(listImages.subList(count * i, (i + 1) * count), context);
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(listener);
        }
        //创建提示小圆点
        addTips();
    }
	
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            
            // Global index of the tapped cell: on the second page (currentIndex 1), position 4
            // gives 1 * 27 + 4 = 31.
            int total = currentIndex * count + position;
            if (et_input != null) {                    
                // A delete cell is either a non-first position whose global index is a multiple of
                // 27, which is position 27 on any page, or, on the last page, the position one
                // past the final icon. Both send a DEL key press to the EditText instead of
                // inserting.
                if ((position != 0 && total % count == 0) || (currentIndex == viewPagerCount - 1 && total == listImages.size())) {
                    et_input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    return;
                }
                int resoursId = listImages.get(total);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resoursId);
                
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // The span covers the name plus both brackets, so the EditText shows a single
                // image while the underlying text stays [name].
                String str = "[" + ExpressionNames[total]+"]";
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(imageSpan, 0, ExpressionNames[total].length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                insertIntoEditText(spannableString);
            }
        }
    };
    
    private void insertIntoEditText(SpannableString ss) {    
        int start = et_input.getSelectionStart();
        Editable et = et_input.getText();
        // setText would reset the cursor, so it is then put back just past the inserted span, at
        // start plus the span's length.
        et.insert(start, ss);
        et_input.setText(et);
        et_input.setSelection(start + ss.length());
    }
	
	private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.icon_point_pressed);
            } else {
                tips[i].setBackgroundResource(R.drawable.icon_point_normal);
            }
        }
    }
	
	private void addTips() {
        int count = layoutTip.getChildCount();
        // Dots are built only while layoutTip has no children, and the first one starts pressed to
        // match page 0.
        if (count == 0) {
            tips = new ImageView[viewPagerCount];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(context);
                LayoutParams params = new LayoutParams(10, 10);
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
	
	private List<Integer> getImages() {
	    List<Integer> list = new ArrayList<Integer>();
	    // Resource ids come from the R.drawable fields f_001 to f_081, zero-padded to three digits
	    // (f_009, then f_010). A missing field is logged and skipped, so the list can hold fewer
	    // than 81 ids.
	    for (int i = 1; i <= 81; i++) {
            try {
                Field field;
                if (i < 10) {
                    field = R.drawable.class.getDeclaredField("f_00" + i);
                } else {
                    field = R.drawable.class.getDeclaredField("f_0" + i);
                }
                int resourceId = Integer.parseInt(field.get(null).toString());
                list.add(resourceId);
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
	    
	    return list;
	}
	
}
