/*
 * Shows the forums a user has joined in a grid that loads more when pulled from the bottom, paging
 * through UserConnection with the userid passed in the intent. onCreate binds the views, wires the
 * back button, requests page 0 and then creates the adapter over the list field. The callback is
 * the only place that changes the list after that: page 0 replaces its contents and later pages
 * append. An empty first page swaps the grid for the empty layout, and an empty later page shows a
 * toast and steps currentPage back.
 */
package com.jalnorix.bbs.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Forum;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.UserForumResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.ui.user.adapter.UserForumsAdapter;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.EmptyDataLayout;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;

import java.util.ArrayList;
import java.util.List;

public class UserForumActivity extends BaseActivity {
    private int userid;// 所属用户id
    private UserConnection userConnection;
    private EmptyDataLayout emptyDataLayout;
    private PullToRefreshGridView gv;
    private MyHeaderChildLayout myHeaderChildLayout;
    private UserForumsAdapter adapter;
    /**
     * Advanced on each pull-up before the request, and decremented again if that page turns out
     * empty.
     */
    private int currentPage = 0;// 初始化为第一页
    /**
     * Shared with the adapter; only cleared or appended to, never replaced, so
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private List<Forum> list = new ArrayList<Forum>();
    private UserForumResponse forumResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forum_userinfo_ruzhu);
        // A missing extra yields 0, which initData treats as no title change.
        userid = getIntent().getIntExtra("userid", 0);
        userConnection = new UserConnection(context);

        initView();
        setViewListener();
        getForumsData();
        initData();
    }

    private void getForumsData() {
        forumResponse = userConnection.getUserForums(userid, currentPage, callback);
    }

    private ConnectionCallback callback = new ConnectionCallback() {

        @Override
        public void result(Object obj) {
            forumResponse = (UserForumResponse) obj;
            // Page 0 clears first, so items added by initData are replaced rather than duplicated.
            if (forumResponse != null && forumResponse.List != null
                    && forumResponse.List.size() != 0) {
                if (currentPage == 0) {
                    list.clear();
                    list.addAll(forumResponse.List);
                    // Hides the empty layout in case it is showing; the grid's visibility is not
                    // touched here.
                    emptyDataLayout.setVisibility(View.GONE);
                } else {
                    list.addAll(forumResponse.List);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (currentPage == 0) {// 置空当前没数据
                    emptyDataLayout.setMessage("暂时没有入驻");
                    emptyDataLayout.setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                } else {
                    UiUtils.toast(context, "没有更多数据了");
                    // Rolls back the failed increment so the next pull retries the same page; e.g.
                    // from page 1 a pull asks for 2, gets nothing, and currentPage returns to 1.
                    currentPage--;
                }
            }
            // Called on both branches so the refresh indicator is always released.
            gv.onRefreshComplete();
        }
    };

    private void initView() {
        gv = (PullToRefreshGridView) $(R.id.gv);
        emptyDataLayout = (EmptyDataLayout) $(R.id.empty_layout);
        myHeaderChildLayout = (MyHeaderChildLayout) $(R.id.header);
        // A cache color hint of 0 (transparent) keeps the grid from drawing a solid background
        // while it scrolls.
        gv.getRefreshableView().setCacheColorHint(0);
        // Pull-to-refresh is limited to the bottom edge; the top-edge handler in MyRefresh is left
        // empty for that reason.
        gv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gv.setOnRefreshListener(new MyRefresh());
    }

    private void setViewListener() {
        myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        // Keeps any items the request returned directly; null leaves the list empty for the
        // callback to fill.
        if (forumResponse != null && forumResponse.List != null) {
            list.addAll(forumResponse.List);
        }
        adapter = new UserForumsAdapter(context, list);
        gv.setAdapter(adapter);

        if (userid != 0) {
            myHeaderChildLayout.setTitleText(getString(R.string.userinfo_ruzhu_ta));
        }
    }

    class MyRefresh implements PullToRefreshBase.OnRefreshListener2<GridView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            currentPage++;
            getForumsData();
        }

    }

}
