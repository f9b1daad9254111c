/*
 * Runs a video search screen. On creation a background thread fetches the hot-search tags. Typing
 * plus the search icon, or a tap on a tag, starts a SearchThread that requests one page of
 * results. Both threads store their ReturnInfo in a field and post a code to mHandler. On the main
 * thread mHandler dismisses the progress dialog, fills the tag grid or appends results to
 * searchVideos, and advances page_no. Scrolling to the end of the list requests the next page,
 * guarded by loading_flag and finish_flag; page_no, the search condition fields and searchVideos
 * are shared by the threads, listeners and handler.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.widget.DrawableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索页面
 */
public class GMYSearchActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private ImageView search_back_im, serach_serach_iv;
    private EditText search_input_et;
    private GridView search_hotsearch_gv;// 热门搜索标签列表
    private ListView hotsearch_listview;// 搜索结果列表
    private ProgressDialog dialog;
    private ArrayList<String> taglist;
    private int cond = 0;
    /**
     * Written by the worker threads and read by mHandler only after the matching message arrives.
     */
    private ReturnInfo searchReturn, hotTagsReturn;
    private ArrayList<ChannelVideo> searchVideos = new ArrayList<ChannelVideo>();
    private boolean loading_flag = false;//标记是否正在发起请求
    /**
     * Set when a page comes back empty; it blocks further scroll loads until a new search resets
     * it.
     */
    private boolean finish_flag = false;// 判断最后是否显示完毕了
    int page_size = 20;
    /**
     * Next page to request. 1 means no page of the current search has arrived yet, which also
     * keeps the scroll listener from paging.
     */
    int page_no = 1;
    private LinearLayout searchbackground_ll;
    /**
     * Conditions of the current search, reused by scroll paging so later pages match the first;
     * targetCons always stays "video".
     */
    private String keywordCons, fieldCons, targetCons = "video", tCons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmyserachactivity);
        // mHandler is created on the main thread, so the tag reply is handled there, and only
        // after onCreate returns; by then findViews below has set the views it uses.
        new GetHotSearchTagsList().start();
        findViews();
    }

    private void findViews() {
        mContext = this;

        searchbackground_ll = (LinearLayout) findViewById(R.id.searchbackground_ll);
        search_hotsearch_gv = (GridView) findViewById(R.id.search_hotsearch_gv);
        search_back_im = (ImageView) findViewById(R.id.search_back_im);
        search_back_im.setOnClickListener(this);
        serach_serach_iv = (ImageView) findViewById(R.id.serach_serach_iv);
        serach_serach_iv.setOnClickListener(this);
        search_input_et = (EditText) findViewById(R.id.search_input_et);
        search_input_et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input shows the hot-tag grid; returning false lets the EditText
                // still receive the touch and take focus.
                search_hotsearch_gv.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchbackground_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touching the background hides the tag grid again, also without consuming the
                // event.
                search_hotsearch_gv.setVisibility(View.GONE);

                return false;
            }
        });
        // 弹出progressDialog
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置进度条的形式为圆形转动的进度条
        dialog.setTitle("提示");
        // 设置标题
        dialog.setMessage("获取数据中...");
        dialog.setIndeterminate(false);
        // 设置是否为不明确的状态
        dialog.setCancelable(true);
        hotsearch_listview = (ListView) findViewById(R.id.hotsearch_listview);
        hotsearch_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滑到底部时加载下一页
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && !loading_flag && !finish_flag && page_no != 1) {
                    // The last row is visible when first + visible equals total, e.g. 15 + 5 = 20.
                    // page_no != 1 skips this until a first page has arrived. loading_flag,
                    // cleared by mHandler on code 0 or -1, stops repeat requests while one is
                    // pending.
                    loading_flag = true;
                    dialog.show();
                    // A fresh timestamp is sent as t with each page, while keyword and field stay
                    // those of the first search.
                    tCons = String.valueOf(System.currentTimeMillis());// 捕获t的值
                    new SearchThread(keywordCons, fieldCons, targetCons, tCons)
                            .start();
                }
            }
        });
        search_input_et.addTextChangedListener(new TextWatcher() {
            // Characters removed from the input: the apostrophe and the space.
            String digits = "\' \'";//表示不允许出现的字符
            String tmp = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the cursor at the end, including after the filtered text is set back.
                search_input_et.setSelection(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                tmp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // setText below re-enters this watcher. The next pass filters an already clean
                // string, and on the pass after that the text equals tmp, which ends the loop.
                // E.g. typing "a b" sets "ab", and the loop stops when both sides read "ab".
                if (!str.equals(tmp)) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        if (digits.indexOf(str.charAt(i)) >= 0) {
                            continue;
                        }
                        sb.append(str.charAt(i));
                    }
                    tmp = sb.toString();
                    search_input_et.setText(tmp);
                }
            }
        });

    }

    /**
     * Returns a fixed list of sixteen tags: the same eight names twice.
     */
    private ArrayList<String> getHotSearchs() {
        ArrayList<String> arr = new ArrayList<>();
        arr.add("faker");
        arr.add("国服第一");
        arr.add("若风");
        arr.add("小智");
        arr.add("瑞文");
        arr.add("虚空之眼");
        arr.add("盲僧");
        arr.add("VN");

        arr.add("faker");
        arr.add("国服第一");
        arr.add("若风");
        arr.add("小智");
        arr.add("瑞文");
        arr.add("虚空之眼");
        arr.add("盲僧");
        arr.add("VN");
        return arr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back_im:
                finish();
                break;
            case R.id.serach_serach_iv:
                // Blank or whitespace-only input starts no search. A search from the icon matches
                // the title field, restarts at page 1 and clears finish_flag so scrolling can load
                // again.
                keywordCons = search_input_et.getText().toString().trim();
                if (!(keywordCons == null || "".equals(keywordCons))) {
                    page_no = 1;
                    finish_flag = false;
                    tCons = String.valueOf(System.currentTimeMillis());// 捕获t的值
                    fieldCons = "title";
                    new SearchThread(keywordCons, fieldCons, targetCons, tCons)
                            .start();
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Caches a result row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView img;
        TextView title;
        DrawableTextView playNum, commentNum;
    }

    // 搜索结果适配器
    class SearchReturnAdapter extends BaseAdapter {

        Context context;
        ArrayList<ChannelVideo> items;

        /**
         * Keeps the caller's list reference rather than a copy.
         */
        public SearchReturnAdapter(Context context, ArrayList<ChannelVideo> arr) {

            this.context = context;
            this.items = arr;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_channelview, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView
                        .findViewById(R.id.channel_Thumbnail);
                holder.title = (TextView) convertView.findViewById(R.id.channel_Title);
                holder.playNum = (DrawableTextView) convertView
                        .findViewById(R.id.channel_Watches);
                holder.commentNum = (DrawableTextView) convertView
                        .findViewById(R.id.channel_Comments);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every bind rewrites the image, title and counts, so a recycled row keeps none of its
            // previous item's values. The "" + concatenation turns the counts into text, since
            // setText with an int would look it up as a resource id.
            AsyncImage.getInstance().loadImage(holder.img,
                    items.get(position).getImg());
            holder.title.setText(items.get(position).getName());
            holder.playNum.setText("" + items.get(position).getPlay_num());
            holder.commentNum.setText("" + items.get(position).getComment_num());

            return convertView;
        }

    }

    // 添加热搜索标签
    class TagsGridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Searches the tapped tag in the tags field instead of title, resetting paging like
            // the search icon; the setText call also passes through the input filter.
            search_input_et.setText(taglist.get(position));
            page_no = 1;
            finish_flag = false;
            tCons = String.valueOf(System.currentTimeMillis());// 捕获t的值
            fieldCons = "tags";
            keywordCons = taglist.get(position);
            new SearchThread(keywordCons, fieldCons, targetCons, tCons).start();
            dialog.show();
        }

    }

    // HOttags适配器
    class GridViewAdapter extends BaseAdapter {

        Context context;
        ArrayList<String> items;

        public GridViewAdapter(Context context, ArrayList<String> arr) {

            this.context = context;
            this.items = arr;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on each call without reusing convertView.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_search_hotinput, null);
            TextView name = (TextView) convertView
                    .findViewById(R.id.search_item_hotsearch_tv);
            name.setText(items.get(position));
            return convertView;
        }

    }

    /**
     * Runs on the main thread. The what codes are -2 for tag failure, -1 for search failure, 0 for
     * a received search page and 1 for received tags.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case -2:
                    // 关闭dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Shows the server's description from hotTagsReturn in the message.
                    Toast.makeText(
                            mContext,
                            "获取搜索标签失败！失败原因：" + hotTagsReturn.getDesc(),
                            Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    //关闭dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Clears the paging guard so a failed page can be requested again by
                    // scrolling.
                    loading_flag = false;
                    Toast.makeText(mContext, "失败！", Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    // 关闭dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    loading_flag = false;
                    // A new search (page 1) replaces the rows of the previous one.
                    if (page_no == 1) {
                        searchVideos = new ArrayList<ChannelVideo>();
                        hotsearch_listview.setAdapter(new SearchReturnAdapter(mContext, searchVideos));
                    }
                    // page_no now names the page that a scroll would request next. It advances
                    // even after an empty page, but finish_flag then stops paging.
                    page_no++;
                    Toast.makeText(mContext, "正在搜索...", Toast.LENGTH_LONG).show();

                    // 设置搜索视频列表
                    search_hotsearch_gv.setVisibility(View.GONE);
                    // The result object is cast to a list of ChannelVideo without a check; a null
                    // or empty list ends paging.
                    ArrayList<ChannelVideo> tempsearchVideos = (ArrayList<ChannelVideo>) searchReturn
                            .getObject();
                    if (null != tempsearchVideos && !(tempsearchVideos.size() == 0)) {
                        searchVideos.addAll(tempsearchVideos);

                        // The adapter is replaced for each page, and the selection then points at
                        // the first new row: with 20 rows before and 20 added, 40 - 20 = 20.
                        hotsearch_listview
                                .setAdapter(new SearchReturnAdapter(mContext,
                                        searchVideos));
                        // 数据刷新完成后跳转到之前的位置
                        hotsearch_listview.setSelection(searchVideos.size()
                                - tempsearchVideos.size());
                        hotsearch_listview
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        // Tapping a row opens the pre-play screen with the row's
                                        // first episode. The listener reads searchVideos at tap
                                        // time, so it follows the current list.
                                        ChannelVideo target = searchVideos
                                                .get(position);
                                        VideoEpisode episode = target
                                                .getEpisodes().get(0);// 播放第一集

                                        start2(GMYPrePlayActivity.createIntent(
                                                GMYSearchActivity.this, episode,
                                                target.getId(), target), 0);
                                    }
                                });
                    } else {// tempsearchVideos为空或为0时，没有更多结果
                        finish_flag = true;
                    }
                    break;
                case 1:// 搜索标签列表设置
                    //关闭dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The grid keeps this list, and TagsGridViewItemClickListener reads taglist by
                    // the tapped position.
                    taglist = (ArrayList<String>) hotTagsReturn.getObject();
                    search_hotsearch_gv.setAdapter(new GridViewAdapter(
                            GMYSearchActivity.this, taglist));
                    search_hotsearch_gv
                            .setOnItemClickListener(new TagsGridViewItemClickListener());

                    break;

                default:
                    break;

            }
        }

        ;
    };

    /**
     * Carries the search conditions captured when the thread is created, but reads page_no from
     * the activity when it runs.
     */
    class SearchThread extends Thread {

        String keyword, field, target, t;

        public SearchThread(String keyword, String field, String target,
                            String t) {
            this.keyword = keyword;
            this.field = field;
            this.target = target;
            this.t = t;
        }

        @Override
        public void run() {
            super.run();
            String uri = HSAPI.SEARCH;
            Map<String, String> params = new HashMap<>();
            params.put("keyword", keyword);
            params.put("field", field);
            params.put("target", target);
            params.put("t", t);
            params.put("page_no", String.valueOf(page_no));
            // The reply is stored in the shared field before the message is posted, so mHandler
            // reads it when handling code 0 or -1; any other return code posts nothing.
            searchReturn = HttpProvider.getSearch(uri, params);
            if (searchReturn.getRetn() == 0) {
                mHandler.sendEmptyMessage(0);
            } else if (-1 == searchReturn.getRetn()) {
                mHandler.sendEmptyMessage(-1);
            }

        }
    }

    /**
     * Fetches the hot tags once. Posts 1 on success and -2 when the return code is -1.
     */
    class GetHotSearchTagsList extends Thread {

        @Override
        public void run() {

            String uri = HSAPI.GET_TAGS;

            hotTagsReturn = HttpProvider.getHotTags(uri);
            if (hotTagsReturn.getRetn() == 0) {
                mHandler.sendEmptyMessage(1);
            } else if (-1 == hotTagsReturn.getRetn()) {
                mHandler.sendEmptyMessage(-2);
            }

        }
    }

    /**
     * Starts the intent for a result only when it is non-null.
     */
    public final void start2(Intent intent, int requestCode) {

        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records when this page is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
