/*
 * Static helpers that call the app's HTTP JSON endpoints and wrap each reply in a ReturnInfo, or a
 * NewsInformation for articles, for the screens that use them. Every method makes its own
 * DefaultHttpClient and, for most endpoints, adds the session cookie held by HSApplication. It
 * then runs one blocking GET or POST and, on status 200, reads the integer retn and string desc
 * from the JSON body and hands the raw text to a GsonUtil parser for the payload. login, register
 * and aonoLogin copy the cookies their client received into HSApplication on retn 0, logout clears
 * them, and the other calls only read them, so one of the login calls must succeed before the
 * session-bound calls can identify the user. Network, protocol and JSON exceptions are printed and
 * swallowed, so a failed call returns the result object with only the fields set before the
 * failure. Because each call blocks on the network, Android requires callers to run them off the
 * main thread.
 */
package com.talnelin.heartstoneyp.http;

import android.os.Build;
import android.util.Log;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Action;
import com.talnelin.heartstoneyp.bean.Banner;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.Comment;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.FullVideo;
import com.talnelin.heartstoneyp.bean.History;
import com.talnelin.heartstoneyp.bean.HomeVideo;
import com.talnelin.heartstoneyp.bean.HtmlJson;
import com.talnelin.heartstoneyp.bean.LiveVideo;
import com.talnelin.heartstoneyp.bean.NewsInformation;
import com.talnelin.heartstoneyp.bean.Result;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.bean.Sign;
import com.talnelin.heartstoneyp.jni.JNI;
import com.talnelin.heartstoneyp.tools.GsonUtil;
import com.talnelin.heartstoneyp.tools.Hash;
import com.talnelin.heartstoneyp.tools.TransferredSpecialCharacter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HttpProvider
 * @description: Http提供者接口
 */
public class HttpProvider {

    /**
     * Log tag used when login, register and aonoLogin dump the fields of each received cookie; it
     * holds the fully qualified class name.
     */
    private static String TAG = HttpProvider.class.getName();

    /**
     * URL-encodes one query value as UTF-8 so it can be spliced into a hand-built query string.
     * For example "a b&c" becomes "a+b%26c", because URLEncoder writes spaces as plus signs and
     * escapes the ampersand. A null value comes back as null, and string concatenation at the call
     * sites then writes the four letters null into the URL. Every Java platform must support
     * UTF-8, so the catch branch that returns the raw value is not expected to run.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    public static ReturnInfo getBanner(String uri) {

        // Fetches the banner list with a POST that has no body and no session cookie. On status
        // 200, retn, desc and the banners from GsonUtil.getBanners are all set whatever the retn
        // value is. On any other status, or after a caught exception, the ReturnInfo comes back
        // with none of its setters called.
        ReturnInfo returnInfo = new ReturnInfo();

        // Each call builds a fresh client, so no connection or cookie store is shared between
        // requests; the only session state carried from one call to the next is the cookie list
        // kept in HSApplication.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(uri);
        JSONObject json = new JSONObject();
        HttpResponse response;
        int code;

        try {
            response = httpClient.execute(httppost);

            code = response.getStatusLine().getStatusCode();
            if (200 == code) {

                // Passing "UTF-8" makes EntityUtils decode the body as UTF-8 when the response's
                // Content-Type names no charset; a charset named by the server still takes
                // precedence.
                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");
                json = new JSONObject(rev);
                // getInt and getString throw JSONException when retn or desc is missing or of the
                // wrong kind. That jumps to the catch below before any setter runs, so a reply
                // missing either field yields an empty result.
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                // The banner list is parsed from the same raw text a second time by GsonUtil; the
                // JSONObject above is used only for the two status fields.
                List<Banner> banners = GsonUtil.getBanners(rev);
                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);
                returnInfo.setObject(banners);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 热血专栏列表
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getHomeChannelVideos(String uri) {

        // Loads the home column list with a plain GET that carries no cookie. Only retn values 0
        // and -1 are copied into the result. Any other retn leaves the result untouched, the same
        // as a non-200 status or a parse failure.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                // Reading raw bytes and decoding them with new String(..., "UTF-8") fixes the
                // charset to UTF-8 whatever the response headers say, unlike EntityUtils.toString,
                // which prefers the declared charset.
                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");

                System.out.println("8888888888888rev>>>>>>>>>>>>>>>" + rev);

                json = new JSONObject(rev);
                System.out.println("8888888888888obj>>>>>>>>>>>>>>>" + json);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                // On success desc is not copied and the object ends up as the HomeVideo list from
                // GsonUtil.getHomevideo. On -1 only retn and desc are set and the object stays
                // unset.
                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setObject(rev);

                    ArrayList<HomeVideo> listHomeVideo = GsonUtil.getHomevideo(rev);

                    returnInfo.setObject(listHomeVideo);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 发送弹幕
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo postDanmuku(String baseUri, Map params) {

        // Sends a danmaku message for a video. The params map must hold String values under msg,
        // time and video_id. A non-String value fails the cast with ClassCastException, and a null
        // map throws NullPointerException, both before any request and outside the catch blocks.
        // The endpoint is HSAPI.POST_MSG and the values travel in the query string of a GET.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String uri = HSAPI.POST_MSG;

        String msg = (String) params.get("msg");
        String time = (String) params.get("time");
        String video_id = (String) params.get("video_id");

        HttpPost httppost = new HttpPost(uri);

        httppost.addHeader("Content-Type", "application/json");
        httppost.addHeader("charset", "UTF-8");

        JSONObject json = new JSONObject();

        // Only msg goes through encodeParam; time and video_id are appended as they are. For msg
        // "gg wp", time "12" and video_id "7" the query becomes ?msg=gg+wp&time=12&video_id=7.
        String getUrl1 = uri + "?msg=" + encodeParam(msg) + "&time=" + time + "&video_id=" + video_id;

        try {
            HttpGet httpGet = new HttpGet(getUrl1);

            // Only the first stored cookie is sent, as a single name=value pair in the Cookie
            // header. The methods that store cookies (login, register, aonoLogin) only store a
            // non-empty list, and logout stores null, so a non-null list has an element at index
            // 0.
            if (HSApplication.getInstance().getCookies() != null) {
                httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                        + HSApplication.getInstance().getCookies().get(0).getValue());
            }
            response = httpclient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                // Without a charset argument, EntityUtils decodes with the charset from the
                // response's Content-Type and falls back to ISO-8859-1 when none is declared.
                String rev = EntityUtils.toString(response.getEntity());
                json = new JSONObject(rev);
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

                // On status 200 the result object is the msg exactly as the caller passed it,
                // before encoding, so the caller gets back the text that was sent. retn and desc
                // are copied for every retn value.
                returnInfo.setObject(msg);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 历史记录
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo add_Play_History(String uri, Map params) {

        // Records a play in the server-side history for params' video_id, which is sent as an
        // unencoded query value. A video_id missing from the map appears in the URL as
        // video_id=null. Both known codes, 0 and -1, set retn and desc the same way; any other
        // code leaves the result unset.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String video_id = (String) params.get("video_id");

        JSONObject json = new JSONObject();

        String getUrl;
        getUrl = uri + "?video_id=" + video_id;
        HttpGet httpget = new HttpGet(getUrl);
        // Same single-cookie session header as in postDanmuku; it is built before the try, so the
        // cookie lookup runs before any network work starts.
        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 播放次数;若播放记录经登录时同步到服务器了, 则之后的播放次数需要通 过本接口进行同步
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo add_Play_Count(String uri, Map params) {

        // Reports one more play of params' video_id. The request and the 0/-1 handling match
        // add_Play_History. The difference is the decoding: the body is read through
        // EntityUtils.toString without a charset, so it follows the response's declared charset.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String video_id = (String) params.get("video_id");

        JSONObject json = new JSONObject();

        String getUrl;

        getUrl = uri + "?video_id=" + video_id;

        HttpGet httpget = new HttpGet(getUrl);
        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                String rev = EntityUtils.toString(response.getEntity());
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 个人中心我看过列表
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getHisChannelVideos(String uri, Map params) {

        // Loads the signed-in user's watch-history list with a GET to uri as given, carrying the
        // session cookie. On retn 0 the object becomes the History list from
        // GsonUtil.getHisVideoList and desc is not copied. On -1 retn and desc are set and the
        // object stays unset.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setObject(rev);

                    ArrayList<History> listHomeVideo = GsonUtil.getHisVideoList(rev);

                    returnInfo.setObject(listHomeVideo);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 个人中心我喜欢的列表
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getFavChannelVideos(String uri, Map params) {

        // Loads the favourites list with the session cookie. It follows the same 0/-1 pattern as
        // getHisChannelVideos, but on retn 0 the object is a ChannelVideo list built by
        // GsonUtil.getFavVideoList.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setObject(rev);
                    ArrayList<ChannelVideo> listHomeVideo = GsonUtil.getFavVideoList(rev);

                    returnInfo.setObject(listHomeVideo);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 直播视频
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getLiveChannelVideos(String uri, Map params) {

        // Loads live videos. video_id is optional: when the map holds one, it becomes the only
        // query value, so uri plus "42" gives uri?video_id=42; when it is absent, the URL is uri
        // unchanged. The map itself must not be null. On retn 0 the object is the LiveVideo list
        // from GsonUtil.getLiveVideoList.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String video_id = (String) params.get("video_id");

        if (video_id != null) {
            uri = uri + "?video_id=" + video_id;
        }

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        System.out.println("HttpProvider 获取直播url:" + uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setObject(rev);

                    ArrayList<LiveVideo> listHomeVideo = GsonUtil.getLiveVideoList(rev);

                    returnInfo.setObject(listHomeVideo);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取个人中心签到
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getSign(String uri, Map params) {

        // Reads the user's sign-in status with the session cookie. On status 200, retn, desc and
        // the Sign object from GsonUtil.getSinged are set for every retn value, not only 0 and -1.
        // Callers therefore need retn to tell whether the Sign came from a successful reply.
        ReturnInfo returnInfo = new ReturnInfo();
        Sign sign;

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");

                System.out.println("HttpProvider.sign()" + rev);

                // This JSONObject is used only to read retn and desc; the Sign payload is parsed
                // separately by GsonUtil from the same text.
                JSONObject obj = new JSONObject(rev);
                int Retn = obj.getInt("retn");
                String Desc = obj.getString("desc");

                sign = GsonUtil.getSinged(rev);
                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);
                returnInfo.setObject(sign);

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 签到功能
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo signFunction(String uri, Map params) {

        // Performs the sign-in action itself: the GET to uri with the session cookie is the whole
        // request. retn and desc are copied for any retn value, and no object is set.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");

                System.out.println("HttpProvider.sign()" + rev);

                JSONObject obj = new JSONObject(rev);
                int Retn = obj.getInt("retn");
                String Desc = obj.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: Payfor列表
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getPayforList(String uri, Map params) {

        // Loads a ChannelVideo list through GsonUtil.getPayforList on retn 0. It follows the same
        // GET-with-cookie and 0/-1 handling as the other list methods; desc is kept only on -1.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setObject(rev);

                    ArrayList<ChannelVideo> listHomeVideo = GsonUtil.getPayforList(rev);

                    returnInfo.setObject(listHomeVideo);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 用户登录接口
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo login(String uri, Map params) {

        // Logs in with a form-encoded POST of account and pass, taken from params, plus a fixed
        // from value. No cookie is sent: the fresh client starts with an empty store and collects
        // whatever cookies the server sets, and these become the app's session on success. retn
        // and desc are copied for any retn. The object is the FullUser only when retn is 0 and
        // stays null otherwise.
        ReturnInfo returnInfo = new ReturnInfo();

        FullUser fulluser = null;

        int code;

        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost(uri);
        httppost.addHeader("Charset", "UTF-8");

        JSONObject json = new JSONObject();

        String name = (String) params.get("account");
        String pass = (String) params.get("pass");

        BasicNameValuePair pair = new BasicNameValuePair("account", name);
        BasicNameValuePair passPair = new BasicNameValuePair("pass", pass);
        BasicNameValuePair fromPair = new BasicNameValuePair("from", "chaohaowan");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(pair);
        nameValuePairs.add(passPair);
        nameValuePairs.add(fromPair);

        // app_version and device_model are added only when HSApplication reports a version name;
        // Build.MODEL is the device model string provided by the Android framework.
        if (HSApplication.getInstance().getVersionName() != null) {

            BasicNameValuePair appVersionPair = new BasicNameValuePair("app_version", HSApplication.getInstance()
                    .getVersionName());
            BasicNameValuePair deviceModelPair = new BasicNameValuePair("device_model", Build.MODEL);

            nameValuePairs.add(appVersionPair);
            nameValuePairs.add(deviceModelPair);
        }

        try {
            // The form body is encoded as UTF-8, so non-ASCII account names keep their characters.
            // The Charset header added above is only sent along with the request and does not
            // change how the entity is encoded.
            HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

            httppost.setEntity(httpEntity);

            HttpResponse response = httpClient.execute(httppost);

            code = response.getStatusLine().getStatusCode();

            if (code == 200) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    /**
                     * 获取cookie
                     */

                    List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
                    // The cookies are read from this call's own client, whose store holds only
                    // what this login response set. Each cookie is logged field by field, and the
                    // list is stored in HSApplication only when it is non-empty. A successful
                    // login that sets no cookies therefore leaves any earlier stored session in
                    // place.
                    if (!cookies.isEmpty()) {
                        for (int i = 0; i < cookies.size(); i++) {

                            Log.i(TAG, "- domain " + cookies.get(i).getDomain());
                            Log.i(TAG, "- path " + cookies.get(i).getPath());
                            Log.i(TAG, "- name " + cookies.get(i).getName());
                            Log.i(TAG, "- port " + cookies.get(i).getPorts());
                            Log.i(TAG, "- comment " + cookies.get(i).getComment());
                            Log.i(TAG, "- commenturl" + cookies.get(i).getCommentURL());
                        }

                        HSApplication.getInstance().setCookies(cookies);
                    }
                    // 获取全部user信息
                    fulluser = GsonUtil.jsontoFullUser(rev);
                }

                // These setters sit outside the retn check, so a refused login still reports the
                // server's retn and desc, with a null object.
                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);
                returnInfo.setObject(fulluser);

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 注册接口
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo register(String uri, Map params) {
        // Registers an account from params' name, account and pass. pass is first run through
        // Hash.hash, and the three values are posted as a UTF-8 form with the same fixed from
        // value as login. retn and desc are copied on status 200, and no object is set. Cookie
        // collection happens after the try so that it can use the outcome recorded in Retn.
        ReturnInfo returnInfo = new ReturnInfo();
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        HttpPost httppost = new HttpPost(uri);
        httppost.addHeader("Charset", "UTF-8");

        JSONObject json = new JSONObject();
        // -2 is a starting value that none of the branches below treats as success, so the cookie
        // block after the try runs only when a reply was read with retn 0. Retn is assigned before
        // desc is read, so a reply with retn 0 but no desc still stores cookies even though the
        // result stays empty.
        int Retn = -2;
        String rev;
        try {

            String name = (String) params.get("name");
            String account = (String) params.get("account");
            String pass = (String) params.get("pass");

            // Hash.hash replaces the local copy before it is put into the form; the params map
            // still holds the caller's original text.
            pass = Hash.hash(pass);

            BasicNameValuePair pair = new BasicNameValuePair("name", name);
            BasicNameValuePair passPair = new BasicNameValuePair("pass", pass);
            BasicNameValuePair accountPair = new BasicNameValuePair("account", account);
            BasicNameValuePair fromPair = new BasicNameValuePair("from", "chaohaowan");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(pair);
            nameValuePairs.add(passPair);
            nameValuePairs.add(accountPair);
            nameValuePairs.add(fromPair);

            HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

            httppost.setEntity(httpEntity);

            response = httpclient.execute(httppost);

            new BasicHttpParams();
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                json = new JSONObject(rev);

                Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectException e) {
        } catch (IOException e) {
            // ConnectException, a subclass of IOException, is caught just above with an empty
            // block, so a refused connection is dropped silently while other I/O errors are
            // printed. Java requires that narrower catch to come before this broader one.
            e.printStackTrace();
        }

        /**
         * 获取cookie
         */
        if (Retn == 0) {
            // Same cookie capture as login, read from this method's client once the request has
            // finished; an empty list leaves the stored session unchanged.
            List<Cookie> cookies = ((AbstractHttpClient) httpclient).getCookieStore().getCookies();
            if (!cookies.isEmpty()) {
                for (int i = 0; i < cookies.size(); i++) {

                    Log.i(TAG, "- domain " + cookies.get(i).getDomain());
                    Log.i(TAG, "- path " + cookies.get(i).getPath());
                    Log.i(TAG, "- name " + cookies.get(i).getName());
                    Log.i(TAG, "- port " + cookies.get(i).getPorts());
                    Log.i(TAG, "- comment " + cookies.get(i).getComment());
                    Log.i(TAG, "- commenturl" + cookies.get(i).getCommentURL());
                }

                HSApplication.getInstance().setCookies(cookies);
            }
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 验证验证码是否正..
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo checkVerifyCode(String uri, Map params) {
        // Checks a verification code. account and check_code go unencoded into the query string,
        // for example ?account=user1&check_code=1234. retn and desc are set for codes 0 and -1
        // only; other codes leave the result unset.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String account = (String) params.get("account");
        String check_code = (String) params.get("check_code");

        JSONObject json = new JSONObject();

        String getUrl = uri + "?account=" + account + "&check_code=" + check_code;
        HttpGet httpget = new HttpGet(getUrl);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 重新发送验证码
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo reSend_Check_code(String uri, Map params) {
        // Asks the server to send another verification code to params' account, which is appended
        // unencoded. The cookie handling and 0/-1 result handling match checkVerifyCode.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String account = (String) params.get("account");

        JSONObject json = new JSONObject();

        String getUrl = uri + "?account=" + account;
        HttpGet httpget = new HttpGet(getUrl);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 搜索列表
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getSearch(String uri, Map params) {
        // Searches with keyword, field, target, t and page_no, all read from params as Strings.
        // The request that is executed is the GET built from getUrl, with no cookie. Only keyword
        // is URL-encoded there, so the other values must already be valid in a URI; otherwise the
        // HttpGet constructor throws IllegalArgumentException, which none of these catch blocks
        // handles.
        ReturnInfo returnInfo = new ReturnInfo();
        HttpClient httpClient = new DefaultHttpClient();

        String keyword = (String) params.get("keyword");
        String field = (String) params.get("field");
        String target = (String) params.get("target");
        String t = (String) params.get("t");
        String page_no = (String) params.get("page_no");

        // For keyword "ice mage", field "title", target "video", t "1" and page_no "2" this yields
        // ?keyword=ice+mage&field=title&target=video&t=1&page_no=2.
        String getUrl = uri + "?keyword=" + encodeParam(keyword) + "&field=" + field + "&target=" + target + "&t=" + t + "&page_no="
                + page_no;

        HttpGet httpget = new HttpGet(getUrl);

        BasicNameValuePair pair = new BasicNameValuePair("keyword", keyword);
        BasicNameValuePair fieldPair = new BasicNameValuePair("field", field);
        BasicNameValuePair targetPair = new BasicNameValuePair("target", target);
        BasicNameValuePair tPair = new BasicNameValuePair("t", t);
        BasicNameValuePair pageNoPair = new BasicNameValuePair("page_no", page_no);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(pair);
        nameValuePairs.add(fieldPair);
        nameValuePairs.add(targetPair);
        nameValuePairs.add(tPair);
        nameValuePairs.add(pageNoPair);

        HttpPost httppost = new HttpPost(uri);

        httppost.addHeader("Charset", "UTF-8");

        HttpEntity httpEntity = null;

        try {

            httpEntity = new UrlEncodedFormEntity(nameValuePairs);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httppost.setEntity(httpEntity);

        JSONObject json = new JSONObject();

        HttpResponse response;
        int code;

        try {
            response = httpClient.execute(httpget);

            code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                // retn, desc and the ChannelVideo list from GsonUtil.parseSearch are all set on
                // status 200 whatever retn is, so an empty or refused search still carries
                // whatever the parser returns.
                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

                ArrayList<ChannelVideo> channelvideolist = GsonUtil.parseSearch(rev);
                returnInfo.setObject(channelvideolist);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取热门搜索标签
     * @parameter:@param baseUri
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getHotTags(String uri) {

        // Fetches the hot search tags with the session cookie. On retn 0 both retn and desc are
        // kept, and the object is a list of tag strings from GsonUtil.parseHotSearchTagsList. On
        // -1 only retn and desc are set.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);

                    ArrayList<String> lt = GsonUtil.parseHotSearchTagsList(rev);
                    returnInfo.setObject(lt);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取评论列表
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getComment(String uri, Map params) {
        // Lists the comments for params' video_id, which is appended unencoded. On retn 0 retn and
        // desc are set and the object is the Comment list from GsonUtil.parseCommentList. On -1
        // only retn and desc are set.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();

        HttpResponse response;

        String video_id = (String) params.get("video_id");

        String getUrl = uri + "?video_id=" + video_id;
        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(getUrl);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);

                    ArrayList<Comment> lt = GsonUtil.parseCommentList(rev);

                    returnInfo.setObject(lt);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;

    }

    /**
     * @throws
     * @title:
     * @description: 发送评论
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo sendComment(String uri, Map params) {
        // Sends a comment through a GET. The comment text from params is passed through
        // TransferredSpecialCharacter.TSC and appended after video_id as the comment query value.
        // retn and desc are copied for any retn value, and no object is set.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();

        HttpResponse response;

        String video_id = (String) params.get("video_id");
        String comment = (String) params.get("comment");

        comment = TransferredSpecialCharacter.TSC(comment);

        JSONObject json = new JSONObject();

        // The URL is concatenated without encodeParam, so whatever TSC returns goes into the query
        // unchanged. Characters that are not allowed in a URI make the HttpGet constructor throw
        // IllegalArgumentException, and none of the catch blocks below handles it.
        String getUrl = uri + "?video_id=" + video_id + "&comment=" + comment;

        HttpGet httpget = new HttpGet(getUrl);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();

            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 退出登录
     * @parameter:@param baseUri
     * @return:ReturnInfo
     */
    public static ReturnInfo logout(String uri) {
        // Ends the session. The current cookie is sent, and on retn 0 HSApplication's cookies are
        // set to null, so later calls send no Cookie header. On -1, or on any failure, the stored
        // cookies stay in place and the session is still used.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);

                    HSApplication.getInstance().setCookies(null);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 文章解析提供接口
     * @parameter:@param baseUri
     * @return:NewsInformation
     */
    public static NewsInformation parseNewsInfo(String uri) {
        // Fetches an article and returns it as a NewsInformation instead of a ReturnInfo. On
        // status 200 the result is whatever GsonUtil.paraseNews builds from the body. Otherwise
        // the fresh NewsInformation created here is returned.
        NewsInformation returnInfo = new NewsInformation();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                String rev = EntityUtils.toString(response.getEntity());

                // Building a JSONObject first means that a body which is not a JSON object throws
                // JSONException and skips paraseNews, so the empty NewsInformation is returned.
                // retn and desc are never read here.
                json = new JSONObject(rev);

                returnInfo = GsonUtil.paraseNews(rev);

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: webview解析
     * @parameter:@param baseUri
     * @return:ReturnInfo
     */
    public static ReturnInfo parseWebViewInfo(String uri) {
        // Fetches page data for a WebView. On status 200 the object is the HtmlJson from
        // GsonUtil.paraseHtmlJson, while retn and desc are never set. As in parseNewsInfo, the
        // JSONObject line only makes a non-JSON body throw before parsing.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");

                json = new JSONObject(rev);

                HtmlJson htmlJson = GsonUtil.paraseHtmlJson(rev);

                returnInfo.setObject(htmlJson);

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 匿名登录接口
     * @parameter:@params
     * @return:ReturnInfo
     */
    public static ReturnInfo aonoLogin(String uri, Map params) {

        // Logs in anonymously with a POST form that holds anon=1. When params is non-null, its
        // name entry is added as account; app_version and device_model are added when a version
        // name is known. params may be null here, unlike most methods in this class. On retn 0 the
        // client's cookies become the app session and the object is the FullUser parsed from the
        // reply.
        int code;
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpClient = new DefaultHttpClient();

        String requestUri = uri;

        HttpPost httppost = new HttpPost(requestUri);

        JSONObject json = new JSONObject();

        BasicNameValuePair anonPair = new BasicNameValuePair("anon", "1");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(anonPair);

        if (params != null) {

            String name = (String) params.get("name");

            BasicNameValuePair accountPair = new BasicNameValuePair("account", name);
            nameValuePairs.add(accountPair);

        }

        if (HSApplication.getInstance().getVersionName() != null) {

            BasicNameValuePair appVersionPair = new BasicNameValuePair("app_version", HSApplication.getInstance()
                    .getVersionName());
            BasicNameValuePair deviceModelPair = new BasicNameValuePair("device_model", Build.MODEL);

            nameValuePairs.add(appVersionPair);
            nameValuePairs.add(deviceModelPair);
        }

        try {
            // UrlEncodedFormEntity without a charset argument encodes the form as ISO-8859-1,
            // unlike login, which passes UTF-8.
            HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(httpEntity);
            HttpResponse response = httpClient.execute(httppost);

            code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                // retn and desc are copied before the retn check, so a refused anonymous login
                // still reports the server's code and message, with no object.
                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

                if (Retn == 0) {
                    /**
                     * 获取cookie
                     */

                    List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
                    // Same cookie capture as login: each cookie is logged, and the list is stored
                    // only when it is non-empty.
                    if (!cookies.isEmpty()) {
                        for (int i = 0; i < cookies.size(); i++) {

                            Log.i(TAG, "- domain " + cookies.get(i).getDomain());
                            Log.i(TAG, "- path " + cookies.get(i).getPath());
                            Log.i(TAG, "- name " + cookies.get(i).getName());
                            Log.i(TAG, "- port " + cookies.get(i).getPorts());
                            Log.i(TAG, "- comment " + cookies.get(i).getComment());
                            Log.i(TAG, "- commenturl" + cookies.get(i).getCommentURL());
                        }

                        HSApplication.getInstance().setCookies(cookies);
                    }

                    // 获取全部user信息
                    FullUser anonUser = GsonUtil.jsontoFullUser(rev);

                    returnInfo.setObject(anonUser);

                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取服务器端时间配置
     * @parameter:@param uri
     * @return:ReturnInfo
     */
    public static ReturnInfo keepAlive(String uri) {

        // Polls the server with the session cookie. On retn 0 the result carries the pending
        // friend requests from GsonUtil.friendsRequest, when that returns non-null, and an
        // interval read by GsonUtil.getinteval and set with setInteval. On -1 the result carries
        // retn and desc. desc is not copied on success.
        ReturnInfo returnInfo = new ReturnInfo();
        HttpGet httpGet = new HttpGet(uri);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();

        if (HSApplication.getInstance().getCookies() != null) {
            httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                json = new JSONObject(rev);

                System.out.println("HttpProvider 返回的json为：" + rev);

                int Retn = json.getInt("retn");
                String desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);

                    // 存储好友未读消息
                    if (GsonUtil.friendsRequest(rev) != null) {

                        // friendsRequest runs twice on the same text, once for the null check and
                        // once for the value; when it returns null the object stays unset.
                        List<Friend_request> frList = GsonUtil.friendsRequest(rev);
                        returnInfo.setObject(frList);

                    }

                    // The interval is read only on success, so after -1 or a failure setInteval is
                    // never called on this result.
                    int inteval = GsonUtil.getinteval(rev);
                    returnInfo.setInteval(inteval);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(desc);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;

    }

    /**
     * @throws
     * @title:
     * @description: 获取专栏列表
     * @parameter:@param uri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getChannel(String uri, Map params) {

        // Loads one page of a channel. channel_id and page_no are String values from params,
        // appended unencoded; "3" and "1" give ?channel_id=3&page_no=1. retn and desc are copied
        // for any retn. On 0 the object is the FullVideo list from GsonUtil.parseFullVideos, but
        // only when that returns non-null.
        ReturnInfo returnInfo = new ReturnInfo();

        String channel_id = (String) params.get("channel_id");
        String page_no = (String) params.get("page_no");

        String getUrl = uri + "?channel_id=" + channel_id + "&page_no=" + page_no;

        HttpGet httpGet = new HttpGet(getUrl);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();

        if (HSApplication.getInstance().getCookies() != null) {
            httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

                if (Retn == 0) {

                    if (GsonUtil.parseFullVideos(rev) != null) {

                        ArrayList<FullVideo> fList = GsonUtil.parseFullVideos(rev);

                        returnInfo.setObject(fList);
                    }

                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;

    }

    /**
     * @throws
     * @title:
     * @description: 加入到频道
     * @parameter:@param uri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo add_fav(String uri, Map params) {

        // Adds params' video_id to the user's favourites with a GET that carries the session
        // cookie. On 0 only retn is set; on -1 retn and desc are set.
        ReturnInfo returnInfo = new ReturnInfo();

        String video_id = (String) params.get("video_id");

        String url = uri + "?video_id=" + video_id;

        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();

        if (HSApplication.getInstance().getCookies() != null) {
            httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                // A reply that contains a comma is parsed as JSON directly. Any other body is
                // first passed through JNI.DecodeData and the returned text is parsed. A plain
                // JSON object holding both retn and desc always has a comma between its members,
                // so only bodies in the other form take the JNI path.
                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;

    }

    /**
     * @throws
     * @title:
     * @description: 从历史中删除
     * @parameter:@param uri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo delFromHIS(String uri, Map params) {

        // Removes params' video_id from the watch history. The request, the comma test with its
        // JNI.DecodeData path, and the 0/-1 handling follow add_fav exactly.
        ReturnInfo returnInfo = new ReturnInfo();

        String video_id = (String) params.get("video_id");

        String url = uri + "?video_id=" + video_id;

        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();

        if (HSApplication.getInstance().getCookies() != null) {
            httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 设置反馈接口
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo feedBackHttp(String uri, Map params) {

        // Sends user feedback. The request that is executed is a GET whose query holds the content
        // after TransferredSpecialCharacter.TSC, appended unencoded, together with the session
        // cookie. The reply goes through the same comma test and JNI.DecodeData path as add_fav,
        // and retn and desc are copied for any retn value.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String content = (String) params.get("content");

        HttpPost httppost = new HttpPost(uri);
        httppost.addHeader("Charset", "UTF-8");

        JSONObject json = new JSONObject();

        BasicNameValuePair pair = new BasicNameValuePair("content", content);

        content = TransferredSpecialCharacter.TSC(content);

        String getUrl = uri + "?content=" + content;
        HttpGet httpget = new HttpGet(getUrl);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(pair);

        if (HSApplication.getInstance().getCookies() != null) {
            httppost.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(httpEntity);
            response = httpclient.execute(httpget);

            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                String rev = EntityUtils.toString(response.getEntity());

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取好友约战列表JSON
     * @parameter:@param uri
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo get_friend_list(String uri) {
        // Fetches the friend list with the session cookie. On retn 0 the object is the FullUser
        // list from GsonUtil.get_friend_listFromJson when that returns non-null; on -1 retn and
        // desc are set. Comma-free replies are decoded through JNI first.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpGet httpGet = new HttpGet(uri);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();

        if (HSApplication.getInstance().getCookies() != null) {
            httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                System.out.println("HttpProvider get_friend_listFromJson得到服务器给的返回结果,Retn为：" + Retn);
                System.out.println("HttpProvider get_friend_listFromJson得到服务器给的返回结果,Desc为：" + Desc);

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);

                    if (GsonUtil.get_friend_listFromJson(rev) != null) {

                        List<FullUser> flist = GsonUtil.get_friend_listFromJson(rev);
                        returnInfo.setObject(flist);

                    }
                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 接受好友请求
     * @parameter:@param uri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo acceptFriend(String uri, Map params) {
        // Accepts the friend request from params' friend_id, a String appended unencoded. Here the
        // -1 branch is tested first, but the outcome matches the other methods: -1 sets retn and
        // desc, and 0 sets retn only.
        ReturnInfo returnInfo = new ReturnInfo();

        String friend_id = (String) params.get("friend_id");

        String url = uri;

        url = url + "?friend_id=" + friend_id;

        System.out.println("HttpProvider acceptFriend uri为：" + url);

        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();

        if (HSApplication.getInstance().getCookies() != null) {
            httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }
                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                System.out.println("HttpProvider acceptFriend得到服务器给的返回结果,Retn为：" + Retn);
                System.out.println("HttpProvider acceptFriend得到服务器给的返回结果,Desc为：" + Desc);

                if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                } else if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取好友动态
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getFriendAction(String uri, Map params) {

        // Pages through friends' activity. page_size and page_no must be Integer objects in
        // params: a missing entry throws NullPointerException on unboxing, and a String value
        // throws ClassCastException, both before the try. With page_size 20 and page_no 1 the
        // query is ?page_size=20&page_no=1.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();

        HttpResponse response;

        int page_size = (Integer) params.get("page_size");
        int page_no = (Integer) params.get("page_no");

        JSONObject json = new JSONObject();

        String getUrl;
        getUrl = uri + "?page_size=" + page_size + "&page_no=" + page_no;

        HttpGet httpget = new HttpGet(getUrl);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                System.out.println("进入code==200");

                String rev = EntityUtils.toString(response.getEntity());

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                System.out.println("得到服务器给的返回结果,Retn为：" + Retn);
                System.out.println("得到服务器给的返回结果,Desc为：" + Desc);

                if (Retn == 0) {

                    returnInfo.setRetn(Retn);

                    // On retn 0 the object is the Action list from
                    // GsonUtil.getFriendActionFromJSON, parsed from the text after any JNI
                    // decoding.
                    List<Action> listAction = GsonUtil.getFriendActionFromJSON(rev);
                    returnInfo.setObject(listAction);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取在线用户信息的JSON
     * @parameter:@param uri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getFriendList(String uri, Map params) {
        // Fetches a page of online users. Unlike getFriendAction, page_size and page_no are read
        // as Strings here, so one map cannot feed both methods. On retn 0 the object is a single
        // Result from GsonUtil.getUsersFromJson rather than a list.
        ReturnInfo returnInfo = new ReturnInfo();

        String page_size = (String) params.get("page_size");
        String page_no = (String) params.get("page_no");

        String s = uri + "?page_size=" + page_size + "&page_no=" + page_no;

        HttpGet httpGet = new HttpGet(s);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();
        try {
            if (HSApplication.getInstance().getCookies() != null) {
                httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                        + HSApplication.getInstance().getCookies().get(0).getValue());
            }
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                System.out.println("HttpProvider 获取在线用户信息得到服务器给的返回结果,rev为：" + rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    Result result = GsonUtil.getUsersFromJson(rev);

                    returnInfo.setObject(result);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 添加好友
     * @parameter:@param uri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo add_Friend(String uri, Map params) {
        // Sends a friend request. The target id comes from params' userid entry but goes out as
        // friend_id, and msg is URL-encoded while the id is not. For userid "55" and msg "hi
        // there" the URL ends with ?friend_id=55&msg=hi+there.
        ReturnInfo returnInfo = new ReturnInfo();

        String friend_id = (String) params.get("userid");
        String msg = (String) params.get("msg");

        System.out.println("HttpProvider add_Friend msg为：" + msg);

        String url = uri + "?friend_id=" + friend_id + "&msg=" + encodeParam(msg);

        System.out.println("HttpProvider add_Friend 发送的内容为：" + url);

        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        HttpClient httpClient = new DefaultHttpClient();
        JSONObject json = new JSONObject();

        if (HSApplication.getInstance().getCookies() != null) {
            httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {
            response = httpClient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                System.out.println("HttpProvider 申请添加好友得到服务器给的返回结果,Retn为：" + Retn);
                System.out.println("HttpProvider 申请添加好友得到服务器给的返回结果,Desc为：" + Desc);

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;

    }

    public static ReturnInfo getAboutVideos(String uri, Map params) {

        // Loads videos related to params' video_id, which is optional as in getLiveChannelVideos:
        // it is appended only when present. On retn 0 the object is the ChannelVideo list from
        // GsonUtil.getAboutVideoList; on -1 retn and desc are set.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String video_id = (String) params.get("video_id");

        if (video_id != null) {
            uri = uri + "?video_id=" + video_id;
        }

        JSONObject json = new JSONObject();

        HttpGet httpget = new HttpGet(uri);

        System.out.println("HttpProvider 获取直播url:" + uri);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");
                json = new JSONObject(rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setObject(rev);

                    ArrayList<ChannelVideo> listHomeVideo = GsonUtil.getAboutVideoList(rev);

                    returnInfo.setObject(listHomeVideo);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 获取用户信息
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo getUserInfo(String uri, Map params) {
        // Looks up a user by params' name with a form POST that carries no session cookie. The
        // form has no charset argument, so it is encoded as ISO-8859-1. On retn 0 the object is
        // the FullUser from GsonUtil.jsontoFullUser, parsed after any JNI decoding; on -1 retn and
        // desc are set.
        ReturnInfo returnInfo = new ReturnInfo();
        FullUser fullUser = new FullUser();
        HttpClient httpclient = new DefaultHttpClient();

        String name = (String) params.get("name");

        System.out.println("GET_USERINFO uri:" + uri);

        HttpPost httppost = new HttpPost(uri);
        HttpResponse response;

        JSONObject json = new JSONObject();

        BasicNameValuePair pair = new BasicNameValuePair("name", name);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(pair);

        try {

            HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(httpEntity);

            response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {

                System.out.println("进入code==200");

                String rev = EntityUtils.toString(response.getEntity());

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                System.out.println("得到服务器给的返回结果,Retn为：" + Retn);
                System.out.println("得到服务器给的返回结果,Desc为：" + Desc);

                if (Retn == 0) {

                    returnInfo.setRetn(Retn);

                    fullUser = GsonUtil.jsontoFullUser(rev);

                    returnInfo.setObject(fullUser);

                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    /**
     * Uploads a local image file, named by params' filepath, as the multipart part "file", sending
     * the session cookie. On status 200, retn, desc and the FullUser from GsonUtil.updateFaceUser
     * are set for any retn value. A null filepath makes new File throw NullPointerException, which
     * is not among the caught exceptions and reaches the caller.
     */
    public static ReturnInfo uploadFace(String uri, Map params) {

        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        String filePath = (String) params.get("filepath");

        HttpPost httppost = new HttpPost(uri);

        JSONObject json = new JSONObject();

        try {

            if (HSApplication.getInstance().getCookies() != null) {
                httppost.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                        + HSApplication.getInstance().getCookies().get(0).getValue());
            }

            File file = new File(filePath);
            // 上传文件

            System.out.println("HttpProvider uploadFace filePath为：" + filePath);
            System.out.println("HttpProvider uploadFace file是否为空为：" + (file == null));

            // FileBody reads the file only when the request body is written, so a missing or
            // unreadable file shows up as an IOException from execute; that exception is printed
            // and leaves the result empty.
            FileBody bin = new FileBody(file);

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            reqEntity.addPart("file", bin);

            httppost.setEntity(reqEntity);

            response = httpclient.execute(httppost);

            int code = response.getStatusLine().getStatusCode();

            if (code == 200) {

                System.out.println("upload进入code==200");
                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");

                // Same comma test and JNI.DecodeData path as add_fav, applied before the text is
                // parsed by updateFaceUser.
                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }
                System.out.println("反回的内容为：" + rev);

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

                FullUser fullUser = GsonUtil.updateFaceUser(rev);

                returnInfo.setObject(fullUser);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnInfo;

    }

    /**
     * @throws
     * @title:
     * @description: 修改用户信息
     * @parameter:@param uri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo aLterUserInfo(String uri, Map params) {

        // Applies a change to the user's profile with a GET to uri exactly as given, so any query
        // values must already be part of uri. The reply goes through the comma test and
        // JNI.DecodeData path, and retn and desc are copied for any retn value; no object is set.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpResponse response;
        HttpClient httpclient = new DefaultHttpClient();

        JSONObject json = new JSONObject();

        HttpGet httpGet = new HttpGet(uri);

        try {

            if (HSApplication.getInstance().getCookies() != null) {
                httpGet.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                        + HSApplication.getInstance().getCookies().get(0).getValue());
            }

            response = httpclient.execute(httpGet);

            int code = response.getStatusLine().getStatusCode();

            if (200 == code) {

                String rev = EntityUtils.toString(response.getEntity());

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                returnInfo.setRetn(Retn);
                returnInfo.setDesc(Desc);

                System.out.println("修改用户信息得到服务器给的返回结果,Retn为：" + Retn);
                System.out.println("修改用户信息得到服务器给的返回结果,Desc为：" + Desc);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

    /**
     * @throws
     * @title:
     * @description: 绑定邮箱或者电话
     * @parameter:@param baseUri
     * @parameter:@param params
     * @parameter:@return
     * @return:ReturnInfo
     */
    public static ReturnInfo bundle_Account(String uri, Map params) {

        // Sends params' account, appended unencoded, with the session cookie. The body is decoded
        // from bytes as UTF-8 before the comma test and any JNI.DecodeData step. Codes 0 and -1
        // both set retn and desc, and any other code leaves the result unset.
        ReturnInfo returnInfo = new ReturnInfo();

        HttpClient httpclient = new DefaultHttpClient();

        HttpResponse response;

        String account = (String) params.get("account");

        JSONObject json = new JSONObject();

        String getUrl = uri + "?account=" + account;

        HttpGet httpget = new HttpGet(getUrl);

        if (HSApplication.getInstance().getCookies() != null) {
            httpget.addHeader("Cookie", HSApplication.getInstance().getCookies().get(0).getName() + "="
                    + HSApplication.getInstance().getCookies().get(0).getValue());
        }

        try {

            response = httpclient.execute(httpget);
            int code = response.getStatusLine().getStatusCode();

            if (code == 200) {

                System.out.println("进入code==200");
                byte[] tempByte = EntityUtils.toByteArray(response.getEntity());
                String rev = new String(tempByte, "UTF-8");

                if (rev.contains(",")) {
                    json = new JSONObject(rev);
                } else {
                    rev = JNI.DecodeData(rev);
                    json = new JSONObject(rev);
                }

                int Retn = json.getInt("retn");
                String Desc = json.getString("desc");

                System.out.println("绑定邮箱或者手机得到服务器给的返回结果,Retn为：" + Retn);
                System.out.println("绑定邮箱或者手机得到服务器给的返回结果,Desc为：" + Desc);

                if (Retn == 0) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                } else if (-1 == Retn) {
                    returnInfo.setRetn(Retn);
                    returnInfo.setDesc(Desc);
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnInfo;
    }

}
