/*
 * Static network helpers with no shared state. Two methods ask a server for a file's size without
 * reading the body, one looks up a local IP address, and two check the device's active connection
 * through ConnectivityManager. Each call builds its own connection or client.
 */
package com.talnelin.heartstoneyp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class NetUtil {

    protected static final String TAG = "NetUtil";

    //获取远程文件大小
    public static long getFileSize(String strUrl) throws MalformedURLException, IOException {
        // getContentLength makes the connection send the GET request. The result is -1 when there
        // is no Content-Length header, and malformed URLs and I/O errors are thrown to the caller.
        long nSize = 0;
        URL url = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        nSize = conn.getContentLength();
        conn.disconnect();
        return nSize;
    }

    // 取第一个网络接口上的第一个非回环地址
    public static String getIpAddress() {
        String ipAddress = "";
        try {
            // Only the first interface returned is inspected. If all its addresses are loopback,
            // or it has none, the result stays an empty string; a SocketException gives null.
            final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en.hasMoreElements()) {
                final Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress().toString();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            ipAddress = null;
        }
        return ipAddress;
    }

    /**
     * 判断网络是否可用的。
     */
    public static boolean isNetAvaliable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            // Only the CONNECTED state counts, so a network that is CONNECTING or SUSPENDED gives
            // false.
            return info.getState() == NetworkInfo.State.CONNECTED;
        } else {
            return false;
        }
    }

    /**
     * 当前是不是wifi网络
     */
    public static boolean isNetWIFI(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            // Checks only the type of the active network, not whether it is connected.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //获取远程文件大小
    public static long postFileSize(String url, String ua) {

        // Stays -1 when the request throws, so callers get -1 for failure and for an unknown
        // length alike.
        long size = -1;
        //创建一个http客户端
        DefaultHttpClient client = new DefaultHttpClient();
        //设置客户端的参数
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
        // The connect and read timeouts are both 3000 ms, so an unreachable server fails within a
        // few seconds.
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
        // The size is requested with a POST, and the User-Agent header is sent only when ua is not
        // null.
        HttpPost request = new HttpPost(url);
        if (ua != null) request.setHeader("User-Agent", ua);

        try {
            HttpResponse response = client.execute(request);
            if (response != null) {
                // The entity's content length comes from the response headers and is negative when
                // the server does not state it.
                size = response.getEntity().getContentLength();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return size;
    }
}
