/*
 * Base for PUT-style requests. The address is the shared access link followed by the subclass
 * path, and the parameters travel separately as the map from getParams instead of in the URL.
 */
package com.jalnorix.bbs.http;

import com.google.gson.Gson;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.GsonUtil;

import java.util.Map;

/**
 * 基本put
 *
 */
public abstract class BasePutRequest {

    private static final String TAG = "网络访问";

    protected static final String accessLink = AppConstants.ACCESS_LINK;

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
     * A public entry point that forwards to the protected getParams and returns whatever map the
     * subclass builds.
     */
    public Map<String,Object> getParam() {

        return  getParams();
    }

    /**
     * 获取服务器访问路径，拼接在 accessLink 之后
     *
     * @return 如 "article"
     */
    protected abstract String getPath();

    /**
     * 获取请求参数
     *
     * @return 参数Map
     */
    protected abstract Map<String,Object> getParams();


    public String getUrl() {


        // The path is not checked, so a null path yields the prefix followed by "null".
        return accessLink + getPath();
    }




}
