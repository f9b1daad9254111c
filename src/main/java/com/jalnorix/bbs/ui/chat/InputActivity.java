/*
 * A compose screen for a chat post that builds a text of up to 140 characters, inserts face images
 * from a paged grid as image spans, and attaches photos taken with the camera or picked from the
 * album list, then returns the text and photo paths to the caller with setResult. The launch extra
 * "type" picks the first panel: 0 opens the keyboard, 1 the photo panel, 2 the face pager. The
 * page listener writes currentIndex and the grid click listener reads it to turn a page-local
 * position into an absolute face index. listPath, the children of layoutImages and the
 * delete-button tags stay index-aligned. tempFile is kept in the saved state so a camera result
 * can still be found after the activity is recreated.
 */
package com.jalnorix.bbs.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.AlbumListActivity;
import com.jalnorix.bbs.ui.adapter.FaceGridViewAdapter;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.FlipViewPager;
import com.jalnorix.lib.util.ConstraintsTextVatcher;
import com.jalnorix.lib.util.DataBus;
import com.jalnorix.lib.util.ImageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 发言框
 */
public class InputActivity extends Activity implements View.OnClickListener {
    private Context context;
    private RelativeLayout layout_main;
    public Button btnToPhoto, btnTakePhoto, btnSend;
    public EditText et_input;
    private RelativeLayout layoutView;
    private LinearLayout layoutImages;
    private ImageView img_photo, img_biao;
    private FlipViewPager mViewPager;
    /**
     * One inflated grid page per face page, handed to the pager adapter in the same order.
     */
    private List<View> listViews; // Tab页面列表

    private LayoutInflater inflater;
    /**
     * One dot per pager page; only the dot of the selected page uses the pressed drawable.
     */
    private ImageView[] tips;
    private LinearLayout layoutTip;
    /**
     * Drawable ids of the faces found by getImages; the click listener uses the same index into
     * this list and into ExpressionNames, so their orders must line up.
     */
    private List<Integer> listImages;
    private int viewPagerCount;
    private String[] ExpressionNames;// 表情名数组
    private int currentIndex = 0;
    private int type;
    /**
     * Faces per pager page; each grid page is built from a sublist of this many ids, and a click
     * at page position 27 falls into the delete branch of the click listener.
     */
    private int count = 27;
    private Intent data;
    /**
     * Paths of attached photos; entry i belongs to child i of layoutImages, whose delete button
     * carries tag i.
     */
    private ArrayList<String> listPath = new ArrayList<>();
    private final int TAKE_PHOTO = 101;
    private final int PHOTOS = 100;
    /**
     * Camera output file; onActivityResult reads it for TAKE_PHOTO, so onSaveInstanceState stores
     * its path and onCreate restores it.
     */
    File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        context = this;
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        inflater = LayoutInflater.from(context);
        ExpressionNames = context.getResources().getStringArray(R.array.expression_names);

        // init must run first because setViewPager and initListener use the views it looks up.
        init();
        setViewPager();
        initListener();

        // A missing extra gives 0, the keyboard mode; values other than 0, 1 and 2 leave the
        // panels as the layout declares them.
        type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            // Shows the keyboard at once and resizes the window so the input stays visible above
            // it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (type == 1) {
            layoutView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            layoutTip.setVisibility(View.GONE);
        } else if (type == 2) {
            mViewPager.setVisibility(View.VISIBLE);
            layoutTip.setVisibility(View.VISIBLE);
            layoutView.setVisibility(View.GONE);
        }
    }

    private void init() {
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_biao = (ImageView) findViewById(R.id.img_biao);
        btnToPhoto = (Button) findViewById(R.id.btn_PhotoAlbum);
        btnTakePhoto = (Button) findViewById(R.id.btn_takePhoto);
        btnSend = (Button) findViewById(R.id.btn_post);
        btnSend.setOnClickListener(this);

        et_input = (EditText) findViewById(R.id.et_input_content);
        et_input.setOnClickListener(this);
        // The 140 passed here is the same limit insertIntoEditText checks before inserting a face.
        et_input.addTextChangedListener(new ConstraintsTextVatcher(context, 140, et_input));
        layoutImages = (LinearLayout) findViewById(R.id.layout_images);

        layoutView = (RelativeLayout) findViewById(R.id.layout_photos);
        mViewPager = (FlipViewPager) findViewById(R.id.image_viewPager);
        layoutTip = (LinearLayout) findViewById(R.id.layoutView);

        layout_main = (RelativeLayout) findViewById(R.id.layout_main);

    }

    private void setViewPager() {
        initViewPager();
        // 设置缓存的页面数量
        mViewPager.setOffscreenPageLimit(3);
        // 添加适配器
        mViewPager.setAdapter(new MyPagerAdapter(listViews));
        // 添加页面更改事件监听器
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 设置背景
                setImageBackground(position);
                // Stored so grid clicks, which only know a page-local position, can compute the
                // absolute face index.
                currentIndex = position;
            }
        });

    }

    private void initViewPager() {
        listViews = new ArrayList<View>();
        listImages = getImages();

        // Ceiling division: with 80 ids, 80 / 27 is 2 with remainder 26, so a third page is added.
        viewPagerCount = listImages.size() / count;
        if (listImages.size() % count != 0) {
            viewPagerCount++;
        }
        for (int i = 0; i < viewPagerCount; i++) {
            View view = inflater.inflate(R.layout.input_details_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            gridView.setLayoutParams(params);

            gridView.setNumColumns(7);
            gridView.setVerticalSpacing(12);
            gridView.setHorizontalSpacing(0);
            listViews.add(view);
            FaceGridViewAdapter adapter;
            // The last page takes whatever is left; with 80 ids it gets subList(54, 80), 26 faces.
            if (i == viewPagerCount - 1) {
                adapter = new FaceGridViewAdapter(listImages.subList(i * count, listImages.size()), context);
            } else {
                adapter = new FaceGridViewAdapter(listImages.subList(i * count, (i + 1) * count), context);
            }
            gridView.setAdapter(adapter);
            // Every page shares this one listener, which relies on currentIndex to know which page
            // was clicked.
            gridView.setOnItemClickListener(listener);
        }
        // Runs after viewPagerCount is known, because it sizes the dot array from it.
        addTips();
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Absolute face index; position 5 on page 1 gives 1 * 27 + 5 = 32.
            int ix = currentIndex * count + position;

            // Position 27 on any page, or the cell right after the last face on the last page,
            // acts as delete; with 80 ids, page 2 position 26 gives ix 80, equal to the size, so
            // it deletes.
            if ((position != 0 && (ix % (count)) == 0) || (currentIndex == (viewPagerCount - 1) && ix == (listImages.size()))) {
                // Sends a backspace key down to the input, which removes what lies before the
                // cursor, including a whole face span.
                et_input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                int imageId = listImages.get(ix);
                // 用ImageSpan显示表情图片
                Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
                ImageSpan inputIS = new ImageSpan(context, mBitmap);
                // The text is the bracketed face name, and the span covers all of it, name length
                // plus the two brackets, so it renders as one image.
                SpannableString ss = new SpannableString("[" + ExpressionNames[ix] + "]");
                ss.setSpan(inputIS, 0, ExpressionNames[ix].length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                insertIntoEditText(ss);
            }
        }
    };

    private void insertIntoEditText(SpannableString ss) {
        int index = et_input.getSelectionStart();
        // Checks cursor position plus inserted length, not the total length; a cursor at 135 and a
        // seven-character "[smile]" give 142, so the insert is refused with a toast.
        if (ss.length() + index <= 140) {
            Editable et = et_input.getText();
            et.insert(index, ss);
            et_input.setText(et);
            // Moves the cursor just past the inserted face so the next face follows it.
            et_input.setSelection(ss.length() + index);
        } else {
            Toast.makeText(context, "打这么多字，休息下喝口水吧--！", 1000).show();
        }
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

    /**
     * Builds the dots only when the container is empty, so a second call adds nothing; the local
     * count hides the field of the same name.
     */
    private void addTips() {
        int count = layoutTip.getChildCount();
        if (count == 0) {
            tips = new ImageView[viewPagerCount];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
                lp.setMargins(5, 5, 5, 5);
                imageView.setLayoutParams(lp);

                tips[i] = imageView;
                // Page 0 is shown first, so its dot starts pressed.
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
     * Looks up the drawables f_001 through f_081 by reflection, padding to three digits, so 5
     * becomes f_005 and 42 becomes f_042.
     */
    private List<Integer> getImages() {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= 81; i++) {
            Field field = null;
            try {
                if (i < 10) {
                    try {
                        field = R.drawable.class.getDeclaredField("f_00" + i);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        // A missing drawable is skipped, so the list can be shorter than 81 and
                        // later faces move down one index.
                        continue;
                    }
                } else {
                    try {
                        field = R.drawable.class.getDeclaredField("f_0" + i);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // The field is a static int, so it is read with a null instance and parsed from
                // its string form.
                int j = Integer.parseInt(field.get(null).toString());
                list.add(j);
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

    private void initListener() {
        img_photo.setOnClickListener(this);
        img_biao.setOnClickListener(this);
        btnToPhoto.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        et_input.setOnClickListener(this);
        // A touch on the background closes the screen when no panel was open; otherwise
        // getLayoutVisible has just hidden the open panel and the screen stays.
        layout_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean b = getLayoutVisible();
                if (b) {
                    finish();
                } else {
                    hiddenViews();
                }
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_post) {
            doPost();
        } else if (v.getId() == R.id.et_input_content) {
            // Tapping the input hides both panels so the keyboard has the space.
            layoutView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            layoutTip.setVisibility(View.GONE);
        } else if (v.getId() == R.id.img_photo) {
            // The keyboard is hidden first and the photo panel is made visible 50 ms later, while
            // the face pager is hidden at once.
            UiUtils.hideSoftInput(context, et_input);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    layoutView.setVisibility(View.VISIBLE);
                }
            }, 50);
            mViewPager.setVisibility(View.GONE);
            layoutTip.setVisibility(View.GONE);
        } else if (v.getId() == R.id.img_biao) {
            // Same sequence as the photo button, but for the face pager and its dots.
            UiUtils.hideSoftInput(context, et_input);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mViewPager.setVisibility(View.VISIBLE);
                    layoutTip.setVisibility(View.VISIBLE);
                }
            }, 50);
            layoutView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_takePhoto) {
            takePhoto();
        } else if (v.getId() == R.id.btn_PhotoAlbum) {
            toPhoto();
        } else if (v.getId() == R.id.img_delete) {
            // The tag is the child index; the view and path are removed at the same index, then
            // every later tag is reduced by one. Removing index 1 of 4 turns tags 2 and 3 into 1
            // and 2.
            int index = (Integer) v.getTag();
            layoutImages.removeViewAt(index);
            listPath.remove(index);
            for (int i = index; i < layoutImages.getChildCount(); i++) {
                View vw = layoutImages.getChildAt(i);
                ImageView img = (ImageView) vw.findViewById(R.id.img_delete);
                img.setTag((Integer) img.getTag() - 1);
            }

            // With fewer than five photos the camera and album buttons are shown again.
            if (listPath.size() < 5) {
                btnTakePhoto.setVisibility(View.VISIBLE);
                btnToPhoto.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null checks let this be called even when the views have not been looked up yet.
     */
    public void hiddenViews() {
        if (layoutView != null)
            layoutView.setVisibility(View.GONE);
        if (layoutTip != null)
            layoutTip.setVisibility(View.GONE);
        if (mViewPager != null)
            mViewPager.setVisibility(View.GONE);
    }

    private void doPost() {
        data = new Intent();
        // Without a login the screen stays open and the login screen is started instead.
        if (!AppConstants.isLogined) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            UiUtils.gotoLoginActivity(this);
        } else {
            String content = et_input.getText().toString();
            UiUtils.log("发表内容--------" + content);
            // Sends when the text is non-empty or at least one photo is attached.
            if (!content.equals("") && content.length() > 0 || listPath.size() != 0) {

                layoutView.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                layoutTip.setVisibility(View.GONE);
                data.putExtra("content", content);
                // The caller receives the text under "content" and the photo paths under "images".
                data.putStringArrayListExtra("images", listPath);
                setResult(RESULT_OK, data);
                et_input.setText("");
                finish();
            } else {
                Toast.makeText(this.getApplicationContext(), "亲，您还什么评论都没写！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takePhoto() {
        tempFile = null;
        // A timestamped name in the cache directory; the camera writes the picture to this file
        // through EXTRA_OUTPUT.
        tempFile = new File(getPath(), "portrait_" + System.currentTimeMillis());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void toPhoto() {
        Intent intent = new Intent(this, AlbumListActivity.class);
        startActivityForResult(intent, PHOTOS);
    }

    /**
     * 获取缓存目录路径，优先使用外部缓存目录
     */
    private String getPath() {
        String path = null;
        // getExternalCacheDir can be null when external storage is unavailable, so the internal
        // cache is the fallback.
        if (context.getExternalCacheDir() != null) {
            path = context.getExternalCacheDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getCacheDir().getAbsolutePath();
        }
        return path;
    }

    public void addImageView(String path) {
        // The view is added before the path, so both land at the same index.
        addImage(ImageUtil.getImageThumbnail(path, 100, 100));
        listPath.add(path);
    }

    public void addImage(Bitmap map) {
        View layout1 = inflater.inflate(R.layout.input_photos, null);
        ImageView img = (ImageView) layout1.findViewById(R.id.imgPhoto);
        ImageView btnDelete = (ImageView) layout1.findViewById(R.id.img_delete);

        // The child count before adding equals the new child's index, which becomes the delete
        // tag.
        btnDelete.setTag(layoutImages.getChildCount());
        btnDelete.setOnClickListener(this);
        img.setImageBitmap(map);

        layoutImages.addView(layout1);
    }

    /**
     * Returns true only if neither panel was visible; as a side effect it hides whichever panel
     * was open.
     */
    public boolean getLayoutVisible() {
        boolean b = true;
        if (layoutView.getVisibility() == View.VISIBLE) {
            layoutView.setVisibility(View.GONE);
            b = false;
        }

        if (mViewPager.getVisibility() == View.VISIBLE) {
            mViewPager.setVisibility(View.GONE);
            layoutTip.setVisibility(View.GONE);
            b = false;
        }
        return b;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean b = getLayoutVisible();
            // With no panel open, back goes to the default handling and closes the screen.
            if (b) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 100);
                return super.onKeyDown(keyCode, event);
            }
            // A panel was open and has been hidden; super is not called, so the back press does
            // not close the screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTOS) {
                // The album screen leaves the chosen photos in DataBus under "photos_return"; each
                // path is attached in order.
                LinkedList<AlbumListActivity.Photo> photos = (LinkedList<AlbumListActivity.Photo>) DataBus.get("photos_return");
                for (AlbumListActivity.Photo p : photos) {
                    addImageView(p.data);
                }
            } else if (requestCode == TAKE_PHOTO) {
                UiUtils.log("tempFile --- " + tempFile.getAbsolutePath());
                // The camera returns no path, so the file chosen in takePhoto is used.
                addImageView(tempFile.getAbsolutePath());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the screen closes without an exit animation.
        overridePendingTransition(0, 0);
    }
}
