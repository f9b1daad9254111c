/*
 * Holds paging state and the single outstanding HTTP request for a list, filling it through the
 * OnListEvent and OnAdapterEvent callbacks that subclasses supply. A from call shows the loading
 * image, then issues a GET or POST unless a request is already pending. The reply goes to onParse,
 * each item to onAdd, and then onRefresh and onComplete. A reply with an empty page steps back one
 * page and caps totalPage there, so paging stops. A failure shows the error image and steps back,
 * so the same page is asked for again on the next load.
 */
package com.talnelin.heartstoneyp.helper;

import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.Framework_Fragment;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.API;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.implement.OnAdapterEvent;
import com.talnelin.heartstoneyp.implement.OnListEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class Helper_ListUtil implements OnListEvent, OnAdapterEvent {

	public static final String TAG = "Helper_ListUtil";

	private String headerName;

	private String contentName;

	/**
	 * 内容API的参数，内容列表为空时用它再次请求
	 */
	private RequestParams contentParams = null;
	private String contentUrl = null;

	/**
	 * 当前请求页面
	 */
	protected int currentPage = 1;

	// 无数据时显示的视图
	protected ImageView emptyView = null;

	/**
	 * Non-null exactly while a request is pending; isLoading reads it, and every callback clears
	 * it first so a new request can start.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * 单页大小
	 */
	private int pageSize = 0;

	/**
	 * 总页数
	 */
	protected int totalPage = 1;

	/**
	 * When the page is empty, the content URL is requested again through this same callback, as
	 * long as both the URL and its params are set; otherwise the first item is tagged with
	 * contentName.
	 */
	private RequestCallBack<String> contentApiCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			httpHandler = null;
			onRefresh();
			onError(R.string.toast_server_error);
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			httpHandler = null;
			ArrayList<?> list = onParse(response.result);
			if (list != null) {
				pageSize = list.size();
				if (pageSize == 0) {
					if (contentUrl != null && contentParams != null) {
						httpHandler = API.getInstance().get(contentUrl, contentParams, contentApiCallBack);
					}
				} else {

					ChannelVideo temp = (ChannelVideo) list.get(0);
					temp.setHeader(contentName);

					for (int i = 0; i < list.size(); ++i) {
						onAdd(list.get(i));
					}
				}
			}
			onRefresh();
			onComplete();
		}
	};

	public Helper_ListUtil(View view) {
		emptyView = (ImageView) view.findViewById(R.id.emptyView);
		onInit(view);
	}

	public Helper_ListUtil(Framework_Activity activity) {
		emptyView = (ImageView) activity.findViewById(R.id.emptyView);
		onInit(activity);
	}

	public Helper_ListUtil(Framework_Fragment fragment) {
		emptyView = (ImageView) fragment.findViewById(R.id.emptyView);
		onInit(fragment);
	}

	/**
	 * 填充源
	 *
	 * @param url
	 *            api地址
	 * @param params
	 *            上传参数
	 */
	public final void from(String url, RequestParams params) {
		onStart();
		// A call made while a request is pending still runs onStart but sends nothing.
		if (httpHandler == null) {
			httpHandler = API.getInstance().get(url, params, apiCallBack);
		}
	}

	/**
	 * 填充源（POST）
	 *
	 * @param url
	 *            api地址
	 * @param params
	 *            上传参数
	 */
	public final void fromPost(String url, RequestParams params) {
		onStart();
		if (httpHandler == null) {
			httpHandler = API.getInstance().post(url, params, apiCallBack);
		}
	}

	/**
	 * 填充源
	 *
	 * @param url
	 *            api地址
	 * @param headerName
	 *            第一个item名
	 */
	public final void from(String url, RequestParams params, String headerName, String contentLink, RequestParams contentRequestParams, String contentTitle) {
		onStart();
		this.headerName = headerName;
		contentUrl = contentLink;
		contentParams = contentRequestParams;
		contentName = contentTitle;
		if (httpHandler == null) {
			httpHandler = API.getInstance().get(url, params, headerApiCallBack);
		}
	}

	/**
	 * 填充源
	 *
	 * @param list
	 *            数据源
	 * @param clear
	 *            是否清空
	 */
	public final void from(List<?> list, boolean clear) {
		// Fills synchronously from a local list, with no network and no change to paging.
		onStart();
		if (clear) {
			onClear();
		}
		for (int i = 0; i < list.size(); i++) {
			onAdd(list.get(i));
		}
		onRefresh();
		onComplete();
	}

	/**
	 * 带头部名称的请求回调
	 */
	private RequestCallBack<String> headerApiCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			httpHandler = null;
			onRefresh();
			onError(R.string.toast_server_error);
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			httpHandler = null;
			ArrayList<?> list = onParse(response.result);
			if (list != null) {
				pageSize = list.size();
				if (pageSize == 0) {
					// An empty page means the server has nothing past the previous page: from page
					// 4 the helper returns to page 3 and sets totalPage to 3, so isLastPage blocks
					// further loads.
					previousPage();
					setTotalPage(getCurrentPage());
				} else {
					// The first item of each non-empty page must be a ChannelVideo, since it is
					// cast to take the header name.
					ChannelVideo temp = (ChannelVideo) list.get(0);
					temp.setHeader(headerName);
					for (int i = 0; i < list.size(); ++i) {
						onAdd(list.get(i));
					}
				}
			}
			onRefresh();
			onComplete();
		}
	};

	private RequestCallBack<String> apiCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			httpHandler = null;
			onRefresh();
			onError(R.string.toast_server_error);
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			httpHandler = null;
			System.out.println(response.result);
			ArrayList<?> list = onParse(response.result);
			if (list != null) {
				pageSize = list.size();
				if (pageSize == 0) {
					previousPage();
					setTotalPage(getCurrentPage());
				} else {
					for (int i = 0; i < list.size(); i++) {
						onAdd(list.get(i));
					}
				}
			}
			onRefresh();
			onComplete();
		}
	};

	public final int getCurrentPage() {
		return currentPage;
	}

	public final int getPageSize() {
		return pageSize;
	}

	/**
	 * 是否是第一页
	 *
	 * @return
	 */
	public final boolean isFirstPage() {
		return getCurrentPage() <= 1;
	}

	/**
	 * 是否是最后一页
	 *
	 * @return
	 */
	public final boolean isLastPage() {
		return getCurrentPage() >= totalPage;
	}

	/**
	 * @return true:正在加载
	 */
	public boolean isLoading() {
		return httpHandler != null;
	}

	/**
	 * 翻到下一页
	 */
	public final void nextPage() {
		// Never moves past totalPage.
		if (getCurrentPage() < totalPage) {
			setCurrentPage(getCurrentPage() + 1);
		}
	}

	@Override
	public void onComplete() {
		if (isEmpty()) {
			setEmptyInfo(2);
		}
	}

	@Override
	public void onError(int resid) {
		if (isEmpty()) {
			setEmptyInfo(3);
		}
		// Steps back so the page number that failed is the one requested on the next
		// scroll-triggered nextPage.
		previousPage();
	}

	@Override
	public void onStart() {
		if (isEmpty()) {
			setEmptyInfo(1);
		}
	}

	/**
	 * 回到上一页
	 */
	public final void previousPage() {
		if (getCurrentPage() > 1) {
			setCurrentPage(getCurrentPage() - 1);
		}
	}

	/**
	 * 设置当前页
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
	}

	/**
	 * 设置显示无数据时候的讯息
	 *
	 * @param type
	 *            2:加载完成 3:出错 其他:加载中
	 */
	public final void setEmptyInfo(int type) {
		// The images change only when an emptyView was found in the layout: 2 means finished, 3
		// means error, any other value means loading.
		if (emptyView != null) {
			switch (type) {
			case 2:
				emptyView.setImageResource(R.drawable.chat_send_btn);
				break;

			case 3:
				emptyView.setImageResource(R.drawable.clock_selected);
				break;

			default:
				emptyView.setImageResource(R.drawable.chw_logo);
				break;
			}
		}
	}

	public final void setTotalPage(int total) {
		totalPage = total;
	}

	public void stop() {
		// Does nothing when no request is pending.
		if (httpHandler != null)
			httpHandler.stop();

	}

}
