/*
 * Shows gift entries in a paged, pull-to-refresh list and keeps that list current. The page
 * counter, the shared entry list and the adapter make up one piece of state. The first load and
 * onLoadMore request through connectionCallback, which appends a page or, on page 0, replaces the
 * list. onRefresh resets the counter and goes through RefreshconnectionCallback, which also closes
 * the refresh header. A broadcast receiver registered while the view is built calls onRefresh, for
 * instance after LiBaoInfoActivity reports a successful claim, and onDestroyView removes it again.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public class LiBaoCunhaoFragment extends Fragment implements MyListView.OnRefreshListener {
    private View mView;
    private Context mContext;
    MyListView listView;
    LiBaoListConnector lblistConnector;
    LiBaoListConnector2 lblistConnector2;
    LiBaoCunHaoListAdapter adapter;
    /**
     * Single backing list shared with the adapter; the callbacks change it in place and pass it
     * back through setData, and the field is never reassigned.
     */
    List<LiBaoListInfo> liBaoListInfos = new ArrayList<LiBaoListInfo>();
    /**
     * Zero-based index of the last page requested; both callbacks read it to decide whether a
     * non-empty result replaces the list or extends it.
     */
    private int pages=0;

    RelativeLayout loadview;
    RelativeLayout loadview_progress;
    TextView loadview_msg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        initView();

        return mView;
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.frame_libao_cunhao, null);
        loadview=(RelativeLayout)mView.findViewById(R.id.loadview);
        loadview_progress=(RelativeLayout)mView.findViewById(R.id.loadview_progress);
        loadview_msg=(TextView)mView.findViewById(R.id.loadview_msg);
        // The adapter gets the same list object and the same constant 4 that every getLibaoList
        // call in this class passes.
        adapter=new LiBaoCunHaoListAdapter(mContext,liBaoListInfos,4);
        listView=(MyListView)mView.findViewById(R.id.libao_listview);
        listView.setonRefreshListener(this);
        listView.setAdapter(adapter);
        pages=0;

        lblistConnector2=new LiBaoListConnector2(mContext);
        // The first page goes through connectionCallback, so page 0 replaces the list without
        // touching the refresh header.
        lblistConnector2.getLibaoList(4,pages,connectionCallback);

        // Reload the list whenever a gift has been claimed elsewhere
        UiUtils.registerSimpleReceiver(mContext, "com.jalnorix.bbs.action.LiBaoLingQu", new BroadcastReceiverCallback() {
            @Override
            public void receiver(Context context, Intent intent) {
                if(listView!=null&&adapter!=null){
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Uses the same action string as the registration in initView; removing the receiver here
        // stops it from calling onRefresh on a view that is being torn down.
        UiUtils.destroySimpleReceiver(mContext, "com.jalnorix.bbs.action.LiBaoLingQu");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // The counter moves forward before the request, and connectionCallback undoes this on a
        // null result: if pages goes from 2 to 3 and the request fails, it goes back to 2, so the
        // next scroll asks for page 3 again.
        pages++;
        lblistConnector2.getLibaoList(4,pages,connectionCallback);

    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the refresh callback clear the list before it adds the new first
        // page, instead of appending to what is already loaded.
        pages=0;
        lblistConnector2.getLibaoList(4,pages,RefreshconnectionCallback);
    }
    ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LiBaoListJson liBaoListJson=(LiBaoListJson)obj;
            // A null result leaves the list in its previous state.
            if(liBaoListJson!=null){
                if(liBaoListJson.List.size()>0) {
                    // Page 0 replaces the current entries; later pages are appended to them.
                    if(pages<=0) {
                        liBaoListInfos.clear();
                    }
                    liBaoListInfos.addAll(liBaoListJson.List);

                    listView.setVisibility(View.VISIBLE);
                    listView.onLoadMoreComplete();

                    adapter.setData(liBaoListInfos);
                    adapter.notifyDataSetChanged();
                }else{
                    // An empty page 0 means there are no entries at all, so the loading view is
                    // hidden and the list is shown empty; an empty later page tells the list view
                    // that it has reached the last page.
                    if(pages==0) {
                        loadview.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        liBaoListInfos.clear();
                        adapter.setData(liBaoListInfos);
                        adapter.notifyDataSetChanged();
                    }else{
                        listView.onLoadLastPage();
                    }
                }
            }else if(pages>0){
                // Only load-more requests are rolled back; a failed first load at page 0 changes
                // nothing.
                pages--;
                listView.onLoadMoreComplete();
            }
        }
    };

    ConnectionCallback RefreshconnectionCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LiBaoListJson liBaoListJson=(LiBaoListJson)obj;
            // Called before the null and size checks so the refresh header resets even when the
            // request fails or the result is empty.
            listView.onRefreshComplete();
            if(liBaoListJson!=null){
                if(liBaoListJson.List.size()>0) {
                    if(pages<=0) {
                        liBaoListInfos.clear();
                    }

                    liBaoListInfos.addAll(liBaoListJson.List);

                    listView.setVisibility(View.VISIBLE);

                    adapter.setData(liBaoListInfos);
                    adapter.notifyDataSetChanged();
                }else{
                    if(pages==0) {
                        loadview.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        liBaoListInfos.clear();
                        adapter.setData(liBaoListInfos);
                        adapter.notifyDataSetChanged();
                    }else{
                        listView.onLoadLastPage();
                    }
                }
            }
        }
    };
}
