/*
 * Shows one tab's list of stored gift codes, fetched page by page with type 4 through
 * LiBaoListConnector2 and drawn by LiBaoCunHaoListAdapter. The page and its adapter share one
 * list, liBaoListInfos, which two callbacks fill: connectionCallback serves the first load and
 * load-more, and RefreshconnectionCallback serves pull-to-refresh. The pages field is shared by
 * all requests and is read only when a result arrives, so a page 0 result replaces the list and
 * any later page appends to it. A LiBaoLingQu broadcast starts the same reload as a pull.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoListInfo;
import com.jalnorix.bbs.db.entity.LiBaoListJson;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.LiBaoListConnector;
import com.jalnorix.bbs.http.connection.LiBaoListConnector2;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.MyListView;
import com.jalnorix.bbs.widget.MyTabPage;

import java.util.ArrayList;
import java.util.List;

public class CunHaoPage extends MyTabPage.BasePager implements MyListView.OnRefreshListener {

    MyListView listView;
    LiBaoCunHaoListAdapter adapter;
    List<LiBaoListInfo> liBaoListInfos = new ArrayList<>();
    private View mView;
    LiBaoListConnector lblistConnector;
    LiBaoListConnector2 lblistConnector2;
    RelativeLayout loadview;
    RelativeLayout loadview_progress;
    TextView loadview_msg;

    public CunHaoPage(MyTabPage myTabPage, Context context) {
        // BasePager is an inner class of MyTabPage, so its constructor needs the enclosing
        // instance, which this qualified super call supplies.
        myTabPage.super(context);
        this.context = context;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // initData uses lblistConnector2, which is created only in initView, so the view must be
        // built before data is requested.
        initView();
        return mView;

    }

    private void initView() {
        mView = View.inflate(context, R.layout.frame_libao_cunhao, null);
        loadview = (RelativeLayout) mView.findViewById(R.id.loadview);
        loadview_progress = (RelativeLayout) mView.findViewById(R.id.loadview_progress);
        loadview_msg = (TextView) mView.findViewById(R.id.loadview_msg);
        // The adapter keeps a reference to liBaoListInfos itself, so clearing and appending below
        // changes what it shows once notifyDataSetChanged runs; the 4 matches the type sent with
        // every list request.
        adapter = new LiBaoCunHaoListAdapter(context, liBaoListInfos, 4);
        listView = (MyListView) mView.findViewById(R.id.libao_listview);
        listView.setonRefreshListener(this);
        listView.setAdapter(adapter);

        lblistConnector2 = new LiBaoListConnector2(context);
        // Each LiBaoLingQu broadcast reloads page 0 through onRefresh; the guard returns early
        // while listView or adapter is still null.
        UiUtils.registerSimpleReceiver(context, "com.jalnorix.bbs.action.LiBaoLingQu", new BroadcastReceiverCallback() {
            @Override
            public void receiver(Context context, Intent intent) {
                if (listView == null || adapter == null) {
                    return;
                }
                onRefresh();
            }
        });
    }

    @Override
    public void initData() {
        pages = 0;
        lblistConnector2.getLibaoList(4, pages, connectionCallback);
    }

    /**
     * Index of the page last requested: onLoadMore raises it before sending, initData and
     * onRefresh reset it to 0, and a null load-more result lowers it again so the next load-more
     * asks for the same page, e.g. 2 becomes 3, then a null result brings it back to 2.
     */
    private int pages = 0;

    ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LiBaoListJson liBaoListJson = (LiBaoListJson) obj;
            // A null result leaves the list as it is; a failed load-more steps the page back.
            if (liBaoListJson != null) {
                if (liBaoListJson.List.size() > 0) {

                    // Page 0, after initData or a refresh, replaces the list; any later page is
                    // appended to what is already shown.
                    if (pages <= 0) {
                        liBaoListInfos.clear();
                    }
                    liBaoListInfos.addAll(liBaoListJson.List);
                    listView.setVisibility(View.VISIBLE);
                    listView.onLoadMoreComplete();
                    adapter.setData(liBaoListInfos);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page still shows the list, now cleared, and hides loadview;
                    // an empty later page tells the list there is nothing further to load.
                    if (pages == 0) {
                        loadview.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        liBaoListInfos.clear();
                        adapter.setData(liBaoListInfos);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.onLoadLastPage();

                    }
                }
            } else if (pages > 0) {
                pages--;
                listView.onLoadMoreComplete();
            }
        }
    };

    /**
     * Same handling as connectionCallback, but it also closes the refresh header on any result,
     * even an empty or null one.
     */
    ConnectionCallback RefreshconnectionCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LiBaoListJson liBaoListJson = (LiBaoListJson) obj;
            listView.onRefreshComplete();
            if (liBaoListJson != null) {
                if (liBaoListJson.List.size() > 0) {
                    // pages is read when this result arrives, not when the request was sent, so a
                    // load-more issued before the refresh result lands makes this append instead
                    // of replace.
                    if (pages <= 0) {
                        liBaoListInfos.clear();
                    }
                    liBaoListInfos.addAll(liBaoListJson.List);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setData(liBaoListInfos);
                    adapter.notifyDataSetChanged();
                } else {
                    if (pages == 0) {
                        loadview.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        liBaoListInfos.clear();
                        adapter.setData(liBaoListInfos);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.onLoadLastPage();

                    }
                }
            }
        }
    };

    @Override
    public void onLoadMore() {
        // Incremented before the request so it asks for the next page; connectionCallback undoes
        // this when the result is null.
        pages++;
        lblistConnector2.getLibaoList(4, pages, connectionCallback);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the result replace the list instead of appending to it.
        pages = 0;
        lblistConnector2.getLibaoList(4, pages, RefreshconnectionCallback);
    }
}
