/*
 * Loads pages of a forum's topic list, keeping the whole query in one shared
 * ForumInfoListResquest. The public getters change parts of that query and then call doGet. The
 * background task builds its URL from the shared state and parses the reply as a
 * ForumInfoListResponse. For page 0 it also saves the raw text to a per-forum cache file, which
 * getCacheData reads back.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.Article;
import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.ForumInfoListResponse;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

import java.util.List;

/**
 * 获取板块的帖子列表信息
 */
public class ForumInfoListConnector extends BaseConnector {

	private String api = "/TopicList/%s?type=%d&filter=%s&order=%s&page=%d&pl=%d";

	/**
	 * Prefix only; the forum id is appended, so forum 12 uses forum_infolist_page0_data12.
	 */
	public String DATA_CACHE_NAME = "forum_infolist_page0_data";

	private ForumInfoListResquest forumRequest = new ForumInfoListResquest();

	/**
	 * Sets a full starting query so getForumInfoByPage can run before any other getter.
	 */
	public ForumInfoListConnector(Context context, String forumId) {
		super(context);
		forumRequest.type = 0;
		forumRequest.filter = "";
		forumRequest.order = "create";
		forumRequest.page = 0;
		forumRequest.pl = 20;
		forumRequest.id = forumId;
	}

	
	public void getForumInfo(String id, int type, String filter, String order,
			int page, int pl, ConnectionCallback callback) {
		forumRequest.id = id;
		forumRequest.type = type;
		forumRequest.filter = filter;
		forumRequest.order = order;
		forumRequest.page = page;
		forumRequest.pl = pl;
		doGet(callback);
	}

	/**
	 * Only id and type change; page, filter, order and pl keep their last values.
	 */
	public void getForumInfoByType(String id, int type,
			ConnectionCallback callback) {
		forumRequest.id = id;
		forumRequest.type = type;
		doGet(callback);
	}

	/**
	 * Only the page changes; the rest of the query stays as last set.
	 */
	public void getForumInfoByPage(int page, ConnectionCallback callback) {
		forumRequest.page = page;
		doGet(callback);
	}

	/**
	 * Reads the page-0 cache for the current forum id and returns null when that read yields no
	 * object.
	 */
	public List<Article> getCacheData() {
		List<Article> data = null;
		ForumInfoListResponse cache = null;
		cache = (ForumInfoListResponse) FileUtils.getCacheData(this.context,
				DATA_CACHE_NAME + forumRequest.id,
				ForumInfoListResponse.class);
		if (null != cache) {
			data = cache.List;
		}
		return data;
	}

	private void doGet(ConnectionCallback callback) {
		super.AsyncRequest(new AsyncIncident() {

			@Override
			public Object incident() {
				// The query is read when the task runs, not when the getter was called.
				String url = formatApiUrl(api, forumRequest.id,
						forumRequest.type, forumRequest.filter,
						forumRequest.order, forumRequest.page, forumRequest.pl);
				WebRequest2 request = new WebRequest2();
				Object result = null;

				// A null body returns null and leaves the cache untouched.
				byte[] status = request.SyncGet(url);
				if (status == null)
					return null;

				result = FileUtils.ReadFromJsonData(status,
						ForumInfoListResponse.class);

				UiUtils.log("网络访问", "帖子板块列表---" + "请求结果：" + new String(status));

				// Only page 0 is cached, and it is saved whatever the parse produced.
				if (forumRequest.page == 0) {
					FileUtils.saveDataToFile(context, DATA_CACHE_NAME
							+ forumRequest.id, new String(status));
				}
				return result;
			}
		}, callback);
	}
}
