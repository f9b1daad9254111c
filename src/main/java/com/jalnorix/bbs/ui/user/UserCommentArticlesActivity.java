/*
 * Shows a user's replied-to articles in a list that loads more when pulled from the bottom,
 * fetched page by page through UserConnection. onCreate reads the userid extra, binds the views,
 * requests page 0 and then builds the adapter over the shared list field. Each pull from the
 * bottom raises currentPage and requests the next page. Every list change happens in the one
 * callback, which clears on page 0 and appends on later pages. The adapter reads that same list
 * instance, so a change only needs notifyDataSetChanged.
 */
package com.jalnorix.bbs.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Article;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.ForumInfoListResponse;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.ui.user.adapter.UserCommentsAdapter;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.EmptyDataLayout;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;

import java.util.ArrayList;
import java.util.List;

public class UserCommentArticlesActivity extends BaseActivity {
    private int userid;// 所属用户id
    private UserConnection userConnection;
    private EmptyDataLayout emptyDataLayout;
    private PullToRefreshListView lv;
    private MyHeaderChildLayout myHeaderChildLayout;
    private UserCommentsAdapter adapter;
    /**
     * Zero-based page index sent with every request; it rises on pull-up and falls back by one
     * when a later page comes back empty.
     */
    private int currentPage = 0;
    /**
     * Backing list handed to the adapter; it is changed in place and never reassigned, so the
     * adapter keeps seeing the current items.
     */
    private List<Article> list = new ArrayList<Article>();
    private ForumInfoListResponse articlesResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_userinfo_comment_articles);
        // A missing extra gives 0, and initViewData then leaves the header title unchanged.
        userid = getIntent().getIntExtra("userid", 0);
        userConnection = new UserConnection(context);
        // Views are bound before the first request because the callback writes to lv and
        // emptyDataLayout.
        initView();
        setViewLitener();
        getComments();
        initViewData();
    }

    private void getComments() {
        articlesResponse = userConnection.getUserCommentArticles(userid, currentPage,
                callback);
    }

    private ConnectionCallback callback = new ConnectionCallback() {

        @Override
        public void result(Object obj) {
            articlesResponse = (ForumInfoListResponse) obj;
            // Page 0 clears first, so items added by initViewData are replaced rather than
            // duplicated.
            if (articlesResponse != null && articlesResponse.List != null
                    && articlesResponse.List.size() != 0) {
                if (currentPage == 0) {
                    list.clear();
                    emptyDataLayout.setVisibility(View.GONE);
                }
                list.addAll(articlesResponse.List);
                adapter.notifyDataSetChanged();
            } else {
                // An empty first page hides the list and shows the message; an empty later page
                // keeps what is already shown.
                if (currentPage == 0) {// 置空当前没数据
                    emptyDataLayout.setMessage("暂时没有回复");
                    lv.setVisibility(View.GONE);
                    emptyDataLayout.setVisibility(View.VISIBLE);
                } else {
                    UiUtils.toast(context, "没有更多数据了");
                    // Undo the increment made on pull-up so the same page is asked for next time;
                    // e.g. page 3 empty sets currentPage back to 2, and the next pull requests 3
                    // again.
                    currentPage--;
                }
            }
            // Runs on every outcome, so the bottom loading indicator stops even when nothing was
            // added.
            lv.onRefreshComplete();
        }
    };

    private void initView() {
        lv = (PullToRefreshListView) $(R.id.lv);
        emptyDataLayout = (EmptyDataLayout) $(R.id.empty_layout);
        myHeaderChildLayout = (MyHeaderChildLayout) $(R.id.header);
        // Only a pull from the bottom triggers a refresh, so onPullDownToRefresh can stay empty.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv.setOnRefreshListener(new MyRefresh());
    }

    class MyRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            currentPage++;
            getComments();
        }

    }

    private void setViewLitener() {
        myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                adapter.itemClick(position);
            }
        });
    }

    private void initViewData() {
        // Takes any items carried by the value the request returned directly; when that is null
        // the list starts empty until the callback fills it.
        if (articlesResponse != null && articlesResponse.List != null) {
            list.addAll(articlesResponse.List);
        }
        adapter = new UserCommentsAdapter(list, context);

        lv.setAdapter(adapter);

        if (userid != 0) {
            myHeaderChildLayout.setTitleText(getString(R.string.userinfo_huifu_ta));
        }
    }

}
