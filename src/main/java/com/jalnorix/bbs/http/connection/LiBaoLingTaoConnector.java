/*
 * Sends a PUT for one LiBao: getLingTaoResult puts the id and the type string into
 * "/Activity/%d?a=%s", the same path LiBaoInfoConnector reads with GET, and the inherited AsyncPut
 * parses the reply as LingTaoResultJson for the callback.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.LingTaoResultJson;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.util.AppConstants;

public class LiBaoLingTaoConnector extends BaseConnector {
    public LiBaoLingTaoConnector(Context context) {
        super(context);
    }

    private final String API_Libao_LingTao = AppConstants.ACCESS_LINK_LB + "/Activity/%d?a=%s";

    public void getLingTaoResult(int libaoId, String type, ConnectionCallback callback) {
        // type goes into the a= parameter as given, with no URL encoding, so id 12 and type "x"
        // give ".../Activity/12?a=x".
        String urlString = formatApiUrl(API_Libao_LingTao, libaoId, type);
        super.AsyncPut(urlString, LingTaoResultJson.class, callback);
    }
}
