/*
 * Loads LiBao lists by type and page through the inherited AsyncGet. Page 0 uses the AsyncGet
 * overload that also takes a cache name, "LibaoCacheData" plus the type. It also returns right
 * away whatever FileUtils.getCacheData reads under that name, so a screen can show stored data
 * before the callback fires. Other pages return null and arrive only through the callback.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LiBaoListJson;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.FileUtils;

public class LiBaoListConnector2 extends BaseConnector {
    public LiBaoListConnector2(Context context) {
        super(context);
    }

    private final String API_Libao_List = AppConstants.ACCESS_LINK_LB + "/ActivityList?platform=2&type=%d&page=%d&pl=25";
    private final String libaoCacheName = "LibaoCacheData";

    /** 获取所有礼包列表
     * page=0 时缓存并返回已缓存的数据，其余页只异步返回
     * */
    public LiBaoListJson getLibaoList(int type, int page, ConnectionCallback callback) {
        // type and page fill the pattern, which fixes platform=2 and pl=25: type 1 and page 0 give
        // ".../ActivityList?platform=2&type=1&page=0&pl=25".
        String urlString = formatApiUrl(API_Libao_List, type, page);

        LiBaoListJson cacheData = null;
        if(page == 0){
            // callback 异步
            super.AsyncGet(urlString, libaoCacheName + type, LiBaoListJson.class, callback);
            // The cache is read right after the request starts, and the returned value does not
            // wait for that request's reply.
            cacheData = getLibaoListCacheData(type);
        }else{
            super.AsyncGet(urlString, LiBaoListJson.class, callback);
        }
        return cacheData;
    }

    /**
     * 拿出缓存的所有礼包列表 (信息)数据
     */
    public LiBaoListJson getLibaoListCacheData(int type) {
        // One cache per type: type 2 gives LibaoCacheData2, apart from the games' LibaoCacheData_<id>.
        LiBaoListJson result = (LiBaoListJson) FileUtils.getCacheData(context, libaoCacheName + type, LiBaoListJson.class);
        return result;
    }
}
