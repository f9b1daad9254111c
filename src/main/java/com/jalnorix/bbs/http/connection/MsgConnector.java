/*
 * Wraps the message box calls. Contacts, system messages and conversation content are read with
 * the inherited AsyncGet, which parses each reply into its response type. Sending a message and
 * marking a system message read each run a blocking WebRequest2 call inside an AsyncIncident
 * handed to AsyncRequest. For those two the callback gets the raw reply as a String, or null.
 */
package com.jalnorix.bbs.http.connection;

import android.content.Context;

import com.jalnorix.bbs.db.entity.MessageInfo;
import com.jalnorix.bbs.http.callback.AsyncIncident;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.response.MessageInfoListResponse;
import com.jalnorix.bbs.http.response.SystemMessageListResponse;
import com.jalnorix.bbs.http.response.UserListResponse;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.UiUtils;
import com.jalnorix.lib.util.WebRequest2;

import org.json.JSONObject;

/**消息箱相关（获取所有消息，获取会话内容，发送消息等）
 * */
public class MsgConnector extends BaseConnector {

   public MsgConnector(Context context){
        super(context);
    }

    /** 获取联系人列表
     */
    public final String API_GET_CONTACTS = AppConstants.ACCESS_BBS_LINK + "/pmsgapi/privatemsg";
    public void getContacts(ConnectionCallback callback) {
        String url = formatApiUrl(API_GET_CONTACTS);
        super.AsyncGet(url, UserListResponse.class, callback);
    }

    /**
     * 获取系统消息
     */
    public final String API_GET_SYSTEM_MSG=AppConstants.ACCESS_LINK_OTHER+"/SystemMessage?pl=%d";
    /**
     * pl fills the pl query parameter unchanged.
     */
    public void getSystemMsg(int pl, ConnectionCallback callback){
        String url=formatApiUrl(API_GET_SYSTEM_MSG, pl);
        super.AsyncGet(url, SystemMessageListResponse.class, callback);
    }

    /** 获取更多系统消息
     *
     */
    public final String API_GET_MORE_SYSTEM_MSG=AppConstants.ACCESS_LINK_OTHER+"/SystemMessage?fid=%s&pl=%d";
    /**
     * fid and pl fill the query in that order, and fid is inserted without URL encoding.
     */
    public void getMoreSystemMsg(String fid, int pl,ConnectionCallback callback){
        String url=formatApiUrl(API_GET_MORE_SYSTEM_MSG,fid,pl);
        super.AsyncGet(url, SystemMessageListResponse.class, callback);
    }

    /** 获取会话内容
     */
    public final String API_GET_CONTENT = AppConstants.ACCESS_BBS_LINK + "/pmsgapi/privatemsg?touserid=%s&clientMsgID=%d&msgCount=%d&getType=%d";
    /**
     * The four values fill the query in order: touserid "u1", clientMsgID 5, msgCount 20 and
     * getType 1 give "?touserid=u1&clientMsgID=5&msgCount=20&getType=1".
     */
    public void getPrivateMsgContent(String touserid, int clientMsgID, int msgCount, int getType, ConnectionCallback callback) {
        String url = formatApiUrl(API_GET_CONTENT, touserid, clientMsgID, msgCount, getType);
        super.AsyncGet(url, MessageInfoListResponse.class, callback);
    }

    /** 发送消息
     */
    public final String API_SEND_MSG = AppConstants.ACCESS_BBS_LINK + "/pmsgapi/privatemsg";
    public void postMessage(final MessageInfo msg, ConnectionCallback callback){
        // The value incident returns is what reaches the callback.
        super.AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                String url = API_SEND_MSG;
                UiUtils.log("网络访问", "请求URL：" + url);

                try {
                    // The anonymous subclass fills its fields in an initializer; a JSONException
                    // from put escapes the construction, is caught below and yields null.
                    JSONObject json = new JSONObject() {
                        {
                            put("ToUserID", msg.ToUserID);
                            put("ContentType", msg.ContentType);
                            put("Body", msg.Body);
                            // DeviceKey and AccessKey are read from AppConstants at send time, not
                            // taken from msg.
                            put("DeviceKey", AppConstants.DeviceKey);
                            put("AccessKey", AppConstants.AccessKey);
                        }
                    };

                    WebRequest2 request = new WebRequest2();
                    byte[] buffer = request.SyncPost(url, json);
                    if (buffer != null) {
                        UiUtils.log("网络访问", "请求结果：" + new String(buffer));
                        // The reply is decoded with the platform default charset, unlike markRead,
                        // which decodes as UTF-8.
                        return new String(buffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, callback);
    }

    /** 标记系统消息已读
     */
    public final String API_MARK_SYS_MSG_READ = AppConstants.ACCESS_LINK_OTHER + "/SystemMessage/%s?a=yd";
    public void markRead(final String id, ConnectionCallback callback){
        super.AsyncRequest(new AsyncIncident() {
            @Override
            public Object incident() {
                String url = formatApiUrl(API_MARK_SYS_MSG_READ, id);
                // Strips spaces from the finished URL, so an id of " 12" gives
                // "/SystemMessage/12?a=yd".
                url=url.replace(" ","");
                UiUtils.log("网络访问", "请求URL：" + url);

                try {
                    WebRequest2 request = new WebRequest2();
                    // The PUT carries no body; the id in the path and the a=yd query are all that
                    // is sent.
                    byte[] buffer = request.SyncPut(url);
                    if (buffer != null) {
                        UiUtils.log("网络访问", "标记系统消息已读请求结果：" + new String(buffer));
                        return new String(buffer, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The callback gets null both when no bytes come back and when an exception was
                // caught.
                return null;
            }
        }, callback);
    }

}
