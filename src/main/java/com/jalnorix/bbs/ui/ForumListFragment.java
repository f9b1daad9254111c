/*
 * Shows one forum's post list with pull-to-refresh paging, a row of post-type filter tabs, a strip
 * of sub-forum chips, a check-in/reside button and a header strip that cycles through posts
 * flagged IsRotate. onCreateView reads its settings from the activity intent and then from
 * fragment arguments, builds the views, shows cached posts, and starts two requests: forum info
 * (counts, title, type tabs, sub-forums, user status) and the post list. Every list response goes
 * through the shared `callback`, where `page` decides whether the result replaces the list or is
 * appended to it. The rotating titles are driven by `mFlipTask`, `MyHandler`, `index` and
 * `mHandler`, which are started in onResume and stopped in onPause.
 */
package com.jalnorix.bbs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Article;
import com.jalnorix.bbs.db.entity.Forum;
import com.jalnorix.bbs.db.entity.PostType;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.ForumInfoConnector;
import com.jalnorix.bbs.http.connection.ForumInfoListConnector;
import com.jalnorix.bbs.http.connection.JoinClockConnector;
import com.jalnorix.bbs.http.response.ForumInfoListResponse;
import com.jalnorix.bbs.http.response.ForumInfoResponse;
import com.jalnorix.bbs.http.response.JoinClockResponse;
import com.jalnorix.bbs.ui.adapter.MyForumListAdapter;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderLayout;
import com.jalnorix.lib.util.MyBroadcastReceiver;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.widget.PullToRefreshView;
import com.jalnorix.lib.widget.PullToRefreshView.OnFooterRefreshListener;
import com.jalnorix.lib.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The item-click callback opens posts, onClick handles the post-type tabs, and ViewFactory
 * supplies the TextSwitcher's child views.
 */
public class ForumListFragment extends Fragment implements OnItemClickListener, OnClickListener, OnHeaderRefreshListener,
        OnFooterRefreshListener, ViewSwitcher.ViewFactory {
    private Context context;
    /**
     * Parent forum id. The left tab of the two-tab header loads this forum.
     */
    private String id_2;
    /**
     * When non-empty, the header shows two tabs, and the child forum is loaded first.
     */
    private String child_id;
    private ForumInfoListConnector forumInfoCon;
    private PullToRefreshListView listView;
    private MyForumListAdapter forumAdapter;
    private HorizontalScrollView horScrollView;
    private HorizontalScrollView horSubForums;
    private LinearLayout layout_2;
    private LinearLayout layout_sub;
    /**
     * Request code that onActivityResult matches to update the post the user just opened.
     */
    private final int FORUM_REQUEST = 10203;
    /**
     * Index into listArticle, with header rows already subtracted, of the post that was last
     * opened.
     */
    private int curPosition;
    /**
     * Selected post-type id; 0 when no extra or argument supplies one.
     */
    private int typeId;
    private String title;
    private String child_title;
    private MyHeaderLayout myHeaderLayout;
    private TextView tv_settled;
    private TextView tv_count;
    private Button btn_publish;
    private ImageView img_icon;
    private Button btn_more;
    private Button btn_clock;
    private TextView tv_shengwang;
    private boolean isFromUser = false;
    private boolean isFromHome;
    /**
     * The forum whose info and list are loaded: either id_2 or child_id, changed by the header
     * tabs.
     */
    private String currentId;
    private MyBroadcastReceiver myBroadCastReceiver;
    /**
     * Null while paused. mFlipTask reposts itself only while this is non-null.
     */
    private Handler mHandler;
    /**
     * Latest forum info. The publish and clock listeners read it, and it stays null until the
     * first info result arrives.
     */
    private ForumInfoResponse response;
    private LinearLayout headView;
    /**
     * Non-rotating posts shown in the list. This is replaced by the server list on page 0 and
     * extended on later pages.
     */
    private List<Article> listArticle = new ArrayList<>();
    /**
     * Posts flagged IsRotate, whose titles cycle in the header strip.
     */
    private List<Article> listRotArticle = new ArrayList<>();
    private final String Forum_Activity_Id = "4300";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forum_info, null);
        context = getActivity();
        // Intent extras are read first as defaults. Fragment arguments below override them, except
        // isFromHome.
        id_2 = getActivity().getIntent().getStringExtra("id");
        child_id = getActivity().getIntent().getStringExtra("child_id");
        typeId = getActivity().getIntent().getIntExtra("typeId", 0);
        title = getActivity().getIntent().getStringExtra("title");
        child_title = getActivity().getIntent().getStringExtra("child_title");
        isFromUser = getActivity().getIntent().getBooleanExtra("isFromUser", false);
        isShowHead = getActivity().getIntent().getBooleanExtra("isShowHead", true);
        isShowBack = getActivity().getIntent().getBooleanExtra("isShowBack", true);
        isFromHome = getActivity().getIntent().getBooleanExtra("isFromHome", false);

        Bundle b = getArguments();
        if (b != null) {
            // When arguments exist, every key is replaced, so a missing string key becomes null
            // rather than keeping the intent value.
            id_2 = b.getString("id");
            child_id = b.getString("child_id");
            typeId = b.getInt("typeId", 0);
            title = b.getString("title");
            child_title = b.getString("child_title");
            isFromUser = b.getBoolean("isFromUser", false);
            isShowHead = b.getBoolean("isShowHead", true);
            isShowBack = b.getBoolean("isShowBack", true);

            UiUtils.log("isShowHead --- " + isShowHead);
        }

        // Must exist before initView, which sends the first list request through this connector.
        forumInfoCon = new ForumInfoListConnector(context, id_2);
        initView(v);
        setViewListener();
        initViewData();
        // Dismissed by the forum-info callback and by the list callback, whichever runs.
        Loading.showLoading(context, true);
        initForumInfo();
        initBroad();
        return v;
    }

    /**
     * Requests info for currentId. It runs on create, on a header tab switch and on login, logout
     * or register broadcasts, because the user status shown depends on login. The result refreshes
     * the counts, title, icon, type tabs, sub-forum chips, clock button and publish button.
     */
    private void initForumInfo() {
        ForumInfoConnector forumCon = new ForumInfoConnector(context);
        forumCon.getForumInfo(currentId, new ConnectionCallback() {

            @Override
            public void result(Object obj) {
                response = (ForumInfoResponse) obj;
                if (response != null) {
                    UiUtils.log(response.Id);
                    tv_settled.setText(response.ResidentCount + "");
                    tv_count.setText(response.PostCount + "");
                    myHeaderLayout.setTitleText(response.Name);
                    ImageLoader.getInstance().displayImage(response.Icon, img_icon);
                    setType();
                    // With no sub-forums, btn_more is hidden only when opened from home. Otherwise
                    // it stays visible and, with no chips present, its click opens the BBS screen.
                    if (response.SubForums == null || response.SubForums.size() == 0) {
                        if (isFromHome) {
                            btn_more.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        setSubForums(response.SubForums);
                    }
                    if (response != null && response.UserStatus != null) {
                        // Without user status, the button falls back to check-in allowed, reside
                        // not allowed and level "0".
                        initClock(response.UserStatus.CanCheckin, response.UserStatus.CanReside, response.UserStatus.ForumLevel);
                    } else {
                        initClock(true, false, "0");
                    }
                    initBtnPublish();
                }
                // Runs even when the response is null, so the loading dialog never stays up.
                Loading.dismissLoading();
            }
        });


    }

    /**
     * The button is visible when logged out, so the click can prompt for login. It is also visible
     * when the user may post at least one type, and hidden otherwise.
     */
    private void initBtnPublish() {
        if (!AppConstants.isLogined) {
            btn_publish.setVisibility(View.VISIBLE);
        } else if (response != null && response.UserStatus != null && response.UserStatus.TypesCanPost.size() > 0) {
            btn_publish.setVisibility(View.VISIBLE);
        } else {
            btn_publish.setVisibility(View.GONE);
        }
    }

    private boolean isShowHead = true;
    private boolean isShowBack = true;
    /**
     * Next page to request. 0 means the next list result replaces the list instead of appending.
     */
    private int page = 0;

    /**
     * 初始化视图数据
     *
     * @param v
     */
    private void initView(View v) {
        horSubForums = (HorizontalScrollView) v.findViewById(R.id.hScrollView_SubForums);
        tv_settled = (TextView) v.findViewById(R.id.tv_settled_count);
        tv_count = (TextView) v.findViewById(R.id.tv_invitation_count);
        myHeaderLayout = (MyHeaderLayout) v.findViewById(R.id.myheader);
        myHeaderLayout.setVisibility(isShowHead ? View.VISIBLE : View.GONE);
        btn_publish = (Button) v.findViewById(R.id.btn_foruminfo_publish);
        img_icon = (ImageView) v.findViewById(R.id.img_game_icon);
        btn_more = (Button) v.findViewById(R.id.btn_more);
        btn_clock = (Button) v.findViewById(R.id.btn_clock);
        tv_shengwang = (TextView) v.findViewById(R.id.tv_shengwang);

        horScrollView = (HorizontalScrollView) v.findViewById(R.id.hScrollView);
        listView = (PullToRefreshListView) v.findViewById(R.id.listView);
        // A cache color hint of 0 keeps the list from drawing an opaque background while
        // scrolling.
        listView.getRefreshableView().setCacheColorHint(0);

        listView.setMode(Mode.BOTH);
        // Must run before addHeaderView, because setSwitch is what inflates headView.
        setSwitch();
        listView.getRefreshableView().addHeaderView(headView);
        listView.setOnRefreshListener(new MyRefresh());

        if (child_id != null && !StringUtils.isEmpty(child_id) && child_id.length() > 0) {
            currentId = child_id;
            myHeaderLayout.setHeaderChechTitle(title, child_title);
            myHeaderLayout.setOnHeaderCheckListener(new MyHeaderLayout.OnHeaderCheckListener() {

                @Override
                public void onCheckListener(RadioGroup group, RadioButton view, boolean isLeft) {
                    // Left tab loads the parent forum, right tab the child.
                    if (isLeft) {
                        currentId = id_2;
                    } else {
                        currentId = child_id;
                    }
                    // Stops the title flip, blocks title updates until the new first page arrives,
                    // and resets page so the result replaces the old list.
                    removeHandler();
                    isChangeList = true;
                    page = 0;
                    forumInfoCon.getForumInfo(currentId, typeId, "", "create", page, 20, callback);
                    initForumInfo();
                }

            });

        } else {
            currentId = id_2;
        }

        // First list request for the chosen forum and type.
        forumInfoCon.getForumInfoByType(currentId, typeId, callback);
    }

    private TextSwitcher textSwitcher;

    /**
     * Inflates the list header holding the TextSwitcher and wires its click and its animations.
     */
    private void setSwitch() {
        headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.forum_list_head, null);
        textSwitcher = (TextSwitcher) headView.findViewById(R.id.textSwitcher);
        textSwitcher.setFactory(this);
        textSwitcher.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // index is already past the title on show (the flip advances it after showing), so
                // the shown one is index - 1.
                if (listRotArticle.size() != 0) {
                    // index is 0 only before the first title has been shown, so a click at that
                    // point does nothing.
                    if (index > 0 && index <= listRotArticle.size()) {
                        Intent intent = new Intent(context, ForumInfoActivity2.class);
                        intent.putExtra("id", listRotArticle.get(index - 1).Id);
                        startActivity(intent);
                    }
                }
            }
        });

        // These animations play on every setText, sliding the new title in and the old one out.
        Animation in = AnimationUtils.loadAnimation(context,
                R.anim.push_right_in);
        Animation out = AnimationUtils.loadAnimation(context,
                R.anim.pop_left_out);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);

    }

    public void onResume() {
        super.onResume();
        // Restarts the title rotation stopped in onPause, but only when there are rotating posts.
        initHandler();
    }

    /**
     * Nulling mHandler also stops a flip task that is already running, because mFlipTask reposts
     * only through a non-null mHandler.
     */
    private void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mFlipTask);
            mHandler = null;
        }
    }

    private void initHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (listRotArticle.size() > 0) {
            // First flip comes 2 s after resume, and each later one comes 2 s after the previous.
            mHandler.postDelayed(mFlipTask, 2000);
        }

    }

    public void onPause() {

        removeHandler();
        super.onPause();
    }

    /**
     * 广播注册
     */
    private void initBroad() {
        // Reloads forum info when login state changes. The receiver is unregistered in onDestroy.
        myBroadCastReceiver = new MyBroadcastReceiver(new BroadcastReceiverCallback() {

            @Override
            public void receiver(Context context, Intent intent) {
                initForumInfo();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalnorix.bbs.action.LoginSuccess");
        filter.addAction("com.jalnorix.bbs.action.LoginOutSuccess");
        filter.addAction("com.jalnorix.bbs.action.RegisterSuccess");

        context.registerReceiver(myBroadCastReceiver, filter);
    }

    /**
     * When logged in, the reside drawable takes priority over check-in; if neither action is
     * allowed, the reputation level text replaces the button. When logged out, the reside drawable
     * shows and a click leads to login.
     */
    private void initClock(boolean canCheckin, boolean canReside, String formLevel) {
        btn_clock.setVisibility(View.VISIBLE);
        tv_shengwang.setVisibility(View.GONE);
        if (AppConstants.isLogined) {
            if (canReside) {
                btn_clock.setBackgroundResource(R.drawable.in_selected);
            } else if (canCheckin) {
                btn_clock.setBackgroundResource(R.drawable.clock_selected);
            } else {
                btn_clock.setVisibility(View.GONE);
                tv_shengwang.setVisibility(View.VISIBLE);
                tv_shengwang.setText("声望：" + formLevel);
            }
        } else {
            btn_clock.setBackgroundResource(R.drawable.in_selected);
        }
    }

    /**
     * 设置监听事件
     */
    private void setViewListener() {
        listView.setOnItemClickListener(this);
        if (isShowBack)
            myHeaderLayout.setBtnBackOnClickListener(backClickListener);
        btn_publish.setOnClickListener(publishClickListener);
        btn_clock.setOnClickListener(clockListener);
        // btn_more shares clockListener, which branches on the view id.
        btn_more.setOnClickListener(clockListener);
    }

    /**
     * 发帖的点击事件
     */
    private OnClickListener publishClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the user status and the current forum id to the publish screen. It then
            // listens for a publish-success broadcast and reloads the first page. That receiver is
            // destroyed by action name in onDestroy.
            if (AppConstants.isLogined) {
                Intent it = new Intent(context, ForumPublishActivity.class);
                Bundle data = new Bundle();
                if (response != null) {
                    data.putSerializable("data", response.UserStatus);
                }
                it.putExtra("id", currentId);
                it.putExtras(data);
                context.startActivity(it);
                com.jalnorix.lib.util.UiUtils.registerSimpleReceiver(context, "com.jalnorix.bbs.action.PublishSuccess", new BroadcastReceiverCallback() {

                    @Override
                    public void receiver(Context context, Intent intent) {
                        page = 0;
                        forumInfoCon.getForumInfoByPage(page, callback);
                    }
                });

            } else {
                UiUtils.toast(context, "请先登录后再发帖");
            }
        }
    };

    /**
     * 后退的点击事件
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };


    private OnClickListener clockListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_clock) {
                // Clicks before forum info has loaded are ignored.
                if (response != null) {
                    if (AppConstants.isLogined) {
                        // Reside ("rz") is tried before check-in ("dk"). If neither flag is set,
                        // the click does nothing.
                        if (response.UserStatus != null && response.UserStatus.CanReside) {
                            doSignInOrClock("rz");
                        } else if (response.UserStatus != null && response.UserStatus.CanCheckin) {
                            doSignInOrClock("dk");
                        }
                    } else {
                        UiUtils.gotoLoginActivity(context);
                    }
                }
            } else if (v.getId() == R.id.btn_more) {
                // With no sub-forum chips built, the button opens the BBS screen instead of
                // toggling the strip.
                if (horSubForums.getChildCount() <= 0) {
                    UiUtils.gotoBbsActivity(context);
                } else {
                    if (horSubForums.isShown()) {
                        hiddenAnimation();
                    } else {
                        showAnimation();
                    }
                }
            }
        }
    };

    /**
     * 初始化listView数据
     */
    private void initViewData() {
        // Shows the connector's cached posts until the network list arrives.
        listArticle = forumInfoCon.getCacheData();
        forumAdapter = new MyForumListAdapter(context, listArticle);
        myHeaderLayout.setTitleText(title);
        if (isFromUser) {
            myHeaderLayout.removeUser();
            myHeaderLayout.removeSearch();
        }

        listView.setAdapter(forumAdapter);
    }

    @Override
    public void onDestroy() {
        // Both receivers are removed here, matching their registration in the publish click and in
        // initBroad.
        com.jalnorix.lib.util.UiUtils.destroySimpleReceiver(context, "com.jalnorix.bbs.action.PublishSuccess");
        context.unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }

    private void showAnimation() {
        horSubForums.setVisibility(View.VISIBLE);
        // Makes the strip visible, then grows it vertically from 0 to full height over 300 ms.
        ObjectAnimator.ofFloat(horSubForums, "scaleY", 0f, 1f).setDuration(300).start();
    }

    private void hiddenAnimation() {
        ObjectAnimator.ofFloat(horSubForums, "scaleY", 1f, 0f).setDuration(300).start();
        // Hides the strip only after the 300 ms collapse has finished; hiding it earlier would cut
        // the animation short.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                horSubForums.setVisibility(View.GONE);
            }
        }, 300);
    }

    private JoinClockConnector joinClockCon;

    /**
     * Reuses one connector across clicks. On an Ok result it redraws the button and copies the new
     * flags into response.UserStatus, so the next click picks the right action. On a null or
     * failed result it only dismisses loading.
     */
    private void doSignInOrClock(String type) {
        Loading.showLoading(context, true);
        if (joinClockCon == null) {
            joinClockCon = new JoinClockConnector(context);
        }
        joinClockCon.signInOrClock(currentId, type, new ConnectionCallback() {

            @Override
            public void result(Object obj) {
                UiUtils.log("打卡入驻成功 --- ");
                JoinClockResponse clockResponse = (JoinClockResponse) obj;
                if (clockResponse != null && clockResponse.Ok) {
                    initClock(clockResponse.Result.CanCheckin, clockResponse.Result.CanReside, clockResponse.Result.ForumLevel);
                    response.UserStatus.CanReside = clockResponse.Result.CanReside;
                    response.UserStatus.CanCheckin = clockResponse.Result.CanCheckin;
                }
                Loading.dismissLoading();
            }
        });
    }

    /**
     * Rebuilds the type tabs on each info load. Each tab's tag holds its type id, which onClick
     * parses back into typeId. The tab whose id equals typeId is drawn pink and the others gray.
     * The isAdded checks guard getResources, which needs the fragment attached.
     */
    private void setType() {
        layout_2 = new LinearLayout(context);
        layout_2.setGravity(Gravity.CENTER_VERTICAL);
        layout_2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, UiUtils.Dp2Px(context, 27));
        layout_2.removeAllViews();
        for (PostType type : response.PostTypes) {
            TextView tv = new TextView(context);
            tv.setText(type.Name);
            tv.setTag(type.Id);
            tv.setOnClickListener(this);
            tv.setPadding(UiUtils.Dp2Px(context, 10), 0, UiUtils.Dp2Px(context, 10), 0);
            tv.setGravity(Gravity.CENTER);
            params.setMargins(UiUtils.Dp2Px(context, 5), 0, UiUtils.Dp2Px(context, 5), 0);
            tv.setLayoutParams(params);
            if (type.Id == typeId) {
                if (isAdded()) {
                    tv.setBackgroundResource(R.drawable.btn_pink_bg_3);
                    tv.setTextColor(getResources().getColor(R.color.pink_color));
                }
            } else {
                if (isAdded()) {
                    tv.setBackgroundResource(R.drawable.btn_gray_bg_3);
                    tv.setTextColor(getResources().getColor(R.color.gray));
                }
            }
            layout_2.addView(tv);
        }
        horScrollView.removeAllViews();
        horScrollView.addView(layout_2);
    }

    /**
     * Rebuilds the sub-forum strip. A fixed first chip, tagged 1000, opens the BBS screen, and
     * each following 65dp chip opens ForumListActivity for that sub-forum using the id from its
     * tag.
     */
    private void setSubForums(List<Forum> listForums) {
        btn_more.setVisibility(View.VISIBLE);
        layout_sub = new LinearLayout(context);
        layout_sub.setGravity(Gravity.CENTER_VERTICAL);
        layout_sub.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LayoutParams(UiUtils.Dp2Px(context, 65), LayoutParams.MATCH_PARENT);
        layout_sub.removeAllViews();

        TextView tvgc = new TextView(context);
        tvgc.setText("广场");
        tvgc.setTag(1000);
        tvgc.setGravity(Gravity.CENTER);
        tvgc.setPadding(UiUtils.Dp2Px(context, 10), 0, UiUtils.Dp2Px(context, 10), 0);
        tvgc.setBackgroundResource(R.color.black);
        tvgc.setTextColor(getResources().getColor(R.color.white));
        tvgc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UiUtils.gotoBbsActivity(context);
            }
        });
        layout_sub.addView(tvgc);

        for (Forum forum : listForums) {
            TextView tv = new TextView(context);
            tv.setText(forum.Name);
            tv.setTag(forum.Id);
            tv.setOnClickListener(new MyForumClickListener());
            params.setMargins(UiUtils.Dp2Px(context, 5), 0, UiUtils.Dp2Px(context, 5), 0);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.color.black);
            tv.setTextColor(getResources().getColor(R.color.white));
            layout_sub.addView(tv);
        }
        horSubForums.removeAllViews();
        horSubForums.addView(layout_sub);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Adapter positions include header rows, so they are shifted. For example, with 2 header
        // views, position 2 maps to listArticle index 0.
        int size = listView.getRefreshableView().getHeaderViewsCount();
        if (listArticle.size() != 0 && position >= size) {
            curPosition = position - size;
            Intent intent = new Intent(context, ForumInfoActivity2.class);
            intent.putExtra("id", listArticle.get(curPosition).Id);
            startActivityForResult(intent, FORUM_REQUEST);
        }
    }

    /**
     * Selects a post-type tab. It grays all tabs, highlights the clicked one, reads the type id
     * from its tag and reloads from page 0 so the result replaces the list.
     */
    @Override
    public void onClick(View v) {
        page = 0;
        Loading.showLoading(context, true);
        for (int i = 0; i < layout_2.getChildCount(); i++) {
            layout_2.getChildAt(i).setBackgroundResource(R.drawable.btn_gray_bg_3);
            TextView view = (TextView) layout_2.getChildAt(i);
            view.setTextColor(getResources().getColor(R.color.gray));
        }
        v.setBackgroundResource(R.drawable.btn_pink_bg_3);
        TextView view = (TextView) v;
        view.setTextColor(getResources().getColor(R.color.pink_color));
        typeId = Integer.parseInt(v.getTag().toString());
        forumInfoCon.getForumInfo(currentId, typeId, "", "create", page, 20, callback);
    }

    /**
     * Footer loads the current page to append; header resets page to 0 so the result replaces the
     * list.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        forumInfoCon.getForumInfoByPage(page, callback);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 0;
        forumInfoCon.getForumInfoByPage(page, callback);
    }

    /**
     * Updates the opened post in place: its view count goes up by one, and its reply count is
     * taken from the "commentCount" extra when present, otherwise kept. resultCode is not checked,
     * and curPosition must still index the same list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FORUM_REQUEST && listArticle.size() > 0) {
            listArticle.get(curPosition).ViewCount++;
            if (data != null) {
                listArticle.get(curPosition).ReplyCount = data.getIntExtra("commentCount",
                        listArticle.get(curPosition).ReplyCount);
            }
            forumAdapter.setList(listArticle);
            forumAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 子二级论坛的点击事件
     */
    class MyForumClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            TextView tv = (TextView) v;
            Intent intent = new Intent(context, ForumListActivity.class);
            intent.putExtra("id", v.getTag().toString());
            intent.putExtra("title", tv.getText().toString());
            context.startActivity(intent);
        }
    }

    /**
     * 下拉刷新 上拉加载更多事件
     */
    class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 0;
            forumInfoCon.getForumInfoByPage(page, callback);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            forumInfoCon.getForumInfoByPage(page, callback);
        }
    }

    /**
     * 帖子列表数据回调
     */
    ConnectionCallback callback = new ConnectionCallback() {

        @Override
        public void result(Object obj) {
            ForumInfoListResponse listResponse = (ForumInfoListResponse) obj;
            if (listResponse != null) {
                if (page == 0) {
                    page = 1;
                    listArticle = listResponse.List;
                    listRotArticle.clear();
                    // Walks backwards so removing an item never shifts the items still to visit.
                    // For example, [A, B(rot), C(rot)] becomes listArticle [A] and listRotArticle
                    // [C, B], in reversed order.
                    for (int i = listArticle.size() - 1; i >= 0; i--) {
                        Article art = listArticle.get(i);
                        if (art.IsRotate) {
                            listRotArticle.add(art);
                            listArticle.remove(art);
                        }
                    }
                    // Header count 1 means only the refresh header remains, so headView is added
                    // back when rotating posts return.
                    if (listRotArticle.size() == 0) {
                        listView.getRefreshableView().removeHeaderView(headView);
                    } else {
                        if (listView.getRefreshableView().getHeaderViewsCount() == 1) {
                            listView.getRefreshableView().addHeaderView(headView);
                        }
                    }

                    if (listRotArticle.size() > 0) {
                        // Cancels any pending flip and runs one now, which shows the first title
                        // and, while mHandler exists, schedules the next. The message is handled
                        // later, so isChangeList is normally already cleared by then.
                        if (mHandler != null) mHandler.removeCallbacks(mFlipTask);
                        mFlipTask.run();
                        isChangeList = false;
                        UiUtils.log("获取数据第一次执行-----");
                    }

                } else {
                    if (listResponse.List.size() > 0) {
                        page++;
                    }
                    listArticle.addAll(listResponse.List);
                }

                forumAdapter.setList(listArticle);
                forumAdapter.notifyDataSetChanged();
            }
            // Loading is dismissed and the refresh indicator is stopped even when the response is
            // null.
            Loading.dismissLoading();
            listView.onRefreshComplete();
        }
    };
    /**
     * True from a header tab switch until the next first page with rotating posts arrives; while
     * true, title updates are skipped.
     */
    private boolean isChangeList = false;

    @Override
    public View makeView() {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_text, null);
        return textView;
    }

    /**
     * Wraps index to 0 once it passes the end, then asks MyHandler to show the title. For example,
     * with 3 rotating posts, indexes 0, 1 and 2 are shown, and at 3 it wraps to 0. It repeats
     * every 2 s while mHandler is non-null.
     */
    Runnable mFlipTask = new Runnable() {

        @Override
        public void run() {

            if (index >= listRotArticle.size()) {
                index = 0;
            }
            handler.sendEmptyMessage(1);
            if (mHandler != null) {
                mHandler.postDelayed(mFlipTask, 2000);
            }
        }
    };
    /**
     * Next rotating post to show. The currently shown post is index - 1.
     */
    private int index = 0;
    MyHandler handler = new MyHandler();

    /**
     * Shows listRotArticle[index] and advances index unless a list change is pending. If the
     * rotating list is empty, it stops the flip instead and removes the header strip.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (listRotArticle.size() == 0) {
                if (mHandler != null) mHandler.removeCallbacks(mFlipTask);
                listView.getRefreshableView().removeHeaderView(headView);
            } else {
                if (!isChangeList) {
                    textSwitcher.setText(listRotArticle.get(index).Title);
                    index++;
                }
                super.handleMessage(msg);
            }

        }

    }
}
