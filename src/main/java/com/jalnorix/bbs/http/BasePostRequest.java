/*
 * Base for requests whose address is the shared access link, then the subclass path, then the
 * subclass's serialized parameters. getUrl asks for getPath, then toJson, logs the parameters and
 * appends them raw after the path, without any encoding.
 */
package com.jalnorix.bbs.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.GsonUtil;
import com.jalnorix.lib.util.UiUtils;

/**
 * 基本Post请求类
 *
 */
public abstract class BasePostRequest {

    private static final String TAG = "网络访问";

    protected static final String accessLink = AppConstants.ACCESS_LINK;

    /**
     * One Gson instance is shared by toJson(Object) for every subclass.
     */
    private static final Gson gson = GsonUtil.getGsonInstance();

    /**
     * 将bean转换为json
     *
     * @param bean 要转换的对象
     * @return json格式数据
     */
    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * 获取服务器访问路径，拼接在 accessLink 之后
     *
     * @return 如 "article"
     */
    protected abstract String getPath();

    /**
     * 获取参数json
     *
     * @return 返回json String
     */
    protected abstract String toJson();


    public String getUrl() {
        String path = getPath();

        // A null or empty path fails at once with an unchecked exception, before any
        // serialization.
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("访问路径不能为空！");
        }

        try {
            String request = toJson();
            UiUtils.log(TAG, getClass().getSimpleName() + " 请求参数:" + request);
            // For example, path "article" and parameters "{...}" give accessLink + "article{...}",
            // with no separator added.
            return accessLink + path + request;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


}
