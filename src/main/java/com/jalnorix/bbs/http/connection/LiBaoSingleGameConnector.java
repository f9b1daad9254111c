/*
 * Loads one game's LiBao list, page by page, through the inherited AsyncGet. Page 0 passes a
 * per-game cache name and also returns the data FileUtils.getCacheData holds under that name;
 * other pages return null.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LiBaoListJson;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.FileUtils;

/** 单独游戏的礼包列表
 */
public class LiBaoSingleGameConnector extends BaseConnector {
    public LiBaoSingleGameConnector(Context context,int gameId) {
        super(context);
        // The field initializer has already run, because it runs right after super(context), so
        // gameId 7 turns the pattern into "LibaoCacheData_7".
        libaoCacheName = String.format(libaoCacheName,gameId);
    }

    private final String API_Libao_Game = AppConstants.ACCESS_LINK_LB + "/Game/%d?platform=2&page=%d&pl=25";
    private String libaoCacheName = "LibaoCacheData_%d";

    /** 获取单游戏的礼包信息
     * */
    public LiBaoListJson getGameLiBaoResult(int gameId, int page, ConnectionCallback callos) {
        // The URL uses this gameId while the cache name uses the constructor's, so cache and
        // request match only when the same id is passed in both places.
        String urlString = formatApiUrl(API_Libao_Game, gameId, page);
        LiBaoListJson cacheListJson = null;
        // 第一页要缓存离线 data
        if(page == 0){
            super.AsyncGet(urlString, libaoCacheName, LiBaoListJson.class, callos);
            cacheListJson = getGameLibaoListCacheData();
        }else{
            super.AsyncGet(urlString, LiBaoListJson.class, callos);
        }
        return cacheListJson;
    }

    public LiBaoListJson getGameLibaoListCacheData() {
        LiBaoListJson result = (LiBaoListJson) FileUtils.getCacheData(context, libaoCacheName,LiBaoListJson.class);
        return result;
    }

}
