/*
 * Holds one list of banner entries that is filled either from a JSON cache file in app storage or
 * from a blocking GET to the given URL. Both loaders replace the list's contents and the stored
 * json object only when parsing yields an object. A successful refresh also rewrites the cache
 * file with the raw reply.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LiBaoBannerJson;
import com.jalnorix.bbs.db.entity.LibaoBannerInfo;
import com.jalnorix.lib.http.WebRequest;
import com.jalnorix.lib.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerLiBaoConnector {

	private String cachefile = "banner_libao.xml";
	private String cachefilePath = "";

	private List<LibaoBannerInfo> bannerinfos = new ArrayList<LibaoBannerInfo>();
	private String url;

	private LiBaoBannerJson json;

	public BannerLiBaoConnector(Context ct, String url) {
		this.url = url;
		// The cache file sits in the app's private files directory.
		cachefilePath = ct.getFilesDir().getAbsolutePath() + "/" + cachefile;
	}

	public LiBaoBannerJson getBannerJson() {
		return this.json;
	}

	/**
	 * Adds one default-constructed entry; the next successful load clears it.
	 */
	public void InitEmptyData() {
		LibaoBannerInfo info = new LibaoBannerInfo();
		bannerinfos.add(info);
	}

	/**
	 * 读取缓存
	 */
	public List<LibaoBannerInfo> ReadCache() {
		if ("" == cachefilePath) {
			return bannerinfos;
		}

		this.json = (LiBaoBannerJson) FileUtils.ReadFromJsonFile(cachefilePath,
				LiBaoBannerJson.class);

		// When no object comes back, the list is returned unchanged.
		if (this.json == null) {
			return bannerinfos;
		}

		bannerinfos.clear();
		bannerinfos.addAll(this.json.List);
		return bannerinfos;
	}

	/**
	 * Blocks the calling thread; any exception is printed and the current list is returned.
	 */
	public List<LibaoBannerInfo> SyncRefresh() {
		try {
			WebRequest wr = new WebRequest(this.url);
			byte[] data = wr.SyncGet();

			this.json = (LiBaoBannerJson) FileUtils.ReadFromJsonData(data,
					LiBaoBannerJson.class);

			if (this.json == null) {
				return bannerinfos;
			}

			bannerinfos.clear();
			bannerinfos.addAll(this.json.List);

			// The file is written only after the parse gives an object, so a reply that parses to
			// null does not overwrite the saved copy.
			FileUtils.SaveJson(data, cachefilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bannerinfos;
	}
}
