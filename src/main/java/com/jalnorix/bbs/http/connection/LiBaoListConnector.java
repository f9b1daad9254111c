/*
 * Keeps a paged LiBao list in memory with a JSON file cache, using its own blocking WebRequest
 * calls rather than BaseConnector. The constructor loads the cached first page. SyncRefresh
 * reloads page one from the URL, rewrites the cache and counts new entries, and SyncNextPage
 * appends later pages. getCount and getItem read mList, the list that both sync methods change.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LiBaoListInfo;
import com.jalnorix.bbs.db.entity.LiBaoListJson;
import com.jalnorix.lib.http.WebRequest;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/** 礼包列表 离线缓存实现
 */
public class LiBaoListConnector {
	protected ArrayList<LiBaoListInfo> mList = new ArrayList<LiBaoListInfo>();
	/**
	 * Number of pages fetched after the first; SyncNextPage asks for pageno+1 and raises it only
	 * on success, and SyncRefresh sets it back to 0.
	 */
	protected int pageno = 0;
	private LiBaoListJson Json;
	
	private String cachefilePath = "";
	private String firstpagename;
	private int url_id;
	private String url_str;
	private Date lastUpdate = new Date();
	
	public int getCount() {
		return mList.size();
	}

	public LiBaoListInfo getItem(int position) {
		return mList.get(position);
	}
	
	public LiBaoListConnector(Context context,int id ,String url){
		if (!StringUtils.isEmpty(url)) {
			url_id = id;
			url_str = url;
			// With id 3 the cache file is "libaolist_3.xml" in the app's files directory; an empty
			// url leaves cachefilePath "" and skips the cache read.
			firstpagename = String.format("libaolist_%d.xml", url_id);
			cachefilePath = context.getFilesDir().getAbsolutePath() + "/" + firstpagename;
			ReadCache();
		}
	}
	
	/**
	 * 上次刷新新增的条目数
	 */
	public int UpdateCount;
	
	
	/**
	 * Replaces mList with the cached list; it returns false and leaves mList unchanged when no
	 * path is set or the file can't be read as LiBaoListJson.
	 */
	public boolean ReadCache() {
		if ("" == cachefilePath)
			return false;
		
		Json = (LiBaoListJson) FileUtils.ReadFromJsonFile(cachefilePath, LiBaoListJson.class);
		if (Json == null)
			return false;
		
		mList.clear();
		mList.addAll(Json.List);
		lastUpdate = new Date();
		
		return true;
	}
	
	public boolean SyncNextPage() {
		String url;
		
		// A URL that already has a query gets "&page=" and any other gets "?page=": "list?t=1"
		// with pageno 0 becomes "list?t=1&page=1".
		if (url_str == null || -1 == url_str.indexOf("?")){
			url = String.format("%s?page=%d", url_str, pageno+1);
		}else{
			url = String.format("%s&page=%d", url_str, pageno+1);
		}
		
		try {
			WebRequest req = new WebRequest(url);
			byte[] buffer = req.SyncGet();
			if (buffer == null)
				return false;

			Json = (LiBaoListJson) FileUtils.ReadFromJsonData(buffer, LiBaoListJson.class);
			if (Json == null)
				return false;
				
			// Pages are appended as they come, without removing entries already in mList.
			mList.addAll(Json.List);
			++pageno;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean SyncRefresh() {
		// pageno resets before the request, so the next SyncNextPage asks for page 1 whether or
		// not this refresh succeeds.
		pageno = 0;
		
		try {
			WebRequest req = new WebRequest(url_str);
			byte[] buffer = req.SyncGet();
			if (buffer == null)
				return false;
			
			Json = (LiBaoListJson) FileUtils.ReadFromJsonData(buffer, LiBaoListJson.class);
			if (Json == null)
				return false;
			
			// Only this first page is written to the cache, as the raw response bytes, and this
			// happens before mList changes.
			FileUtils.SaveJson(buffer, cachefilePath);
			
			// 统计新增条目数
			this.UpdateCount = 0;
			// Counts entries whose Id matches none in the current mList, which may hold several
			// pages: old ids {1,2} and new ids {2,3,4} give UpdateCount 2.
			for (LiBaoListInfo newInfo : Json.List) {
				boolean in = false;
				
				for (LiBaoListInfo oldInfo : mList) {
					if (newInfo.Id == oldInfo.Id)
						in = true;
				}
				
				if (!in)
					++this.UpdateCount;
			}
			
			mList.clear();
			mList.addAll(Json.List);
			
			lastUpdate = new Date();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
