/*
 * Runs one HTTP DELETE at a time on an AsyncTask and maps the JSON reply onto the subclass's
 * response type. A subclass calls setRequest, then request with a code and a listener. The task
 * calls onStart on the UI thread. In the background it calls onRequest, builds the URL, sends the
 * delete, decodes the body, parses it and calls onResponse. Back on the UI thread it reports
 * onSuccess or onFailure, then onFinish, unless finish was called. mTask, mRequest, mResponse and
 * isFinish are plain fields used by both the calling thread and the task.
 */
package com.jalnorix.bbs.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jalnorix.lib.util.GsonUtil;
import com.jalnorix.lib.util.Http;
import com.jalnorix.lib.util.UiUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.net.SocketTimeoutException;

import org.apache.http.conn.HttpHostConnectException;

/**
 * The response class is taken from the subclass's generic declaration, so no class argument is
 * passed in.
 */
public abstract class GenericByDeleteService<REQUEST extends BaseRequest, RESPONSE extends BaseResponse> {

    /**
     * 读取请求码
     */
    protected static final int REQUEST_CODE_LOAD = -1;

    /**
     * 请求更多数据
     */
    protected static final int REQUEST_CODE_MORE = -2;

    private static final String TAG = "网络访问";

    protected Context mContext;

    private NetworkTask mTask;

    /**
     * 请求类
     */
    private REQUEST mRequest;


    /**
     * 请求的结果类型
     */
    private Class<RESPONSE> mResponseType;

    // 任务是否结束
    private boolean isFinish = false;

    /**
     * 获得的结果集
     */
    protected RESPONSE mResponse;

    /**
     * A subclass must extend this class directly with concrete types, such as extends
     * GenericByDeleteService<R, S>. A raw or still-generic subclass makes the cast to
     * ParameterizedType or to Class fail here.
     */
    @SuppressWarnings("unchecked")
    public GenericByDeleteService(Context context) {
        mContext = context;
        // 获得请求的结果类型
        ParameterizedType pType = (ParameterizedType) getClass().getGenericSuperclass();
        // Index 1 is RESPONSE; index 0 would be the REQUEST type.
        mResponseType = (Class<RESPONSE>) pType.getActualTypeArguments()[1];
    }

    protected void request(int requestCode, RequestListener listener) {
        // A new call cancels any running task and drops the old response. AsyncTask then skips
        // onPostExecute for the cancelled task, so its listener gets no onSuccess, onFailure or
        // onFinish.
        if (mTask != null) {
            mTask.cancel(true);
            mResponse = null;
            Log.w(TAG, mRequest.getClass().getSimpleName() + " 前一个任务被取消");
        }

        // An AsyncTask instance can run only once, so each call builds a fresh task that holds
        // this call's code and listener.
        mTask = new NetworkTask(requestCode, listener);
        // The string argument is ignored by doInBackground. execute must be called on the UI
        // thread.
        mTask.execute("");
    }

    /**
     * Must be called before request, because the task reads mRequest when it runs. The task clears
     * the field afterwards, so each new request needs setRequest again.
     */
    protected void setRequest(REQUEST request) {
        mRequest = request;
    }

    /**
     * doInBackground returns null on success or the caught exception. onPostExecute uses that
     * value to choose the listener callback.
     */
    private class NetworkTask extends AsyncTask<String, Void, Exception> {

        private RequestListener mListener;
        private int mRequestCode;

        NetworkTask(int requestCode, RequestListener listener) {
            mRequestCode = requestCode;
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before any network work starts.
            mListener.onStart();
        }

        @Override
        protected Exception doInBackground(String... params) {
            Exception resultError = null;
            try {
                // 是否请求结束
                isFinish = false;

                // start, s, netEnd, g and end only mark phases for the timing logs.
                long start = System.currentTimeMillis();
                // onRequest runs before getUrl, so a subclass can adjust the request first. Both
                // run on the background thread.
                onRequest(mRequestCode, mRequest);
                String url = mRequest.getUrl();

                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 请求路径：" + url);

                long s = System.currentTimeMillis();

                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 请求耗时：--" + (s - start) + "ms--");

                // Blocks this background thread until a reply arrives or the call throws. Timeouts
                // and connection errors land in the catch below.
                byte[] data = Http.SyncDelete(url); // 发送请求

                // The body is always decoded as UTF-8.
                String content = new String(data, "UTF-8");
                long netEnd = System.currentTimeMillis();

                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 网络耗时：--" + (netEnd - s) + "ms--");

                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 响应内容：" + content);

                // If request() cancelled this task during the network call, parsing and onResponse
                // are skipped.
                if (!isCancelled()) {
                    // Gson fills the class captured in the constructor. An empty body gives null,
                    // so onSuccess can receive null, and malformed JSON throws into the catch.
                    mResponse = GsonUtil.getGsonInstance().fromJson(content, mResponseType);

                    // 解析后的时间
                    long g = System.currentTimeMillis();
                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 解析耗时：--" + (g - netEnd) + "ms--");

                    // Runs on the background thread, so it must not touch views. An exception it
                    // throws becomes the failure result.
                    onResponse(mRequestCode, mRequest, mResponse);

                    long end = System.currentTimeMillis();

                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 响应耗时：--" + (end - g) + "ms--");

                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 总耗时：--" + (end - start) + "ms--");
                }
            } catch (Exception e) {
                UiUtils.log(TAG, "请求发送异常 -- " + e.getMessage());
                resultError = e;
                if (resultError != null) {

                    if (mRequest != null) {
                        Log.e(TAG, mRequest.getClass().getSimpleName() + " 发生错误：" + e.getMessage());
                    }

                    // Clearing the response means a failed call leaves no stale result from an
                    // earlier one.
                    mResponse = null;
                    e.printStackTrace();
                }
            } finally {
                // 请求执行完毕
                // A task cancelled by a newer request() leaves the newer task and request alone.
                if (mTask == this) {
                    // Only the current task clears the shared fields. A task already replaced by a
                    // newer request() leaves that request's state alone.
                    mTask = null;
                    mRequest = null;
                }
            }
            return resultError;
        }

        @Override
        protected void onPostExecute(Exception result) {
            // finish() only sets this flag. It suppresses all three listener callbacks but does
            // not stop the network call or onResponse.
            if (!isFinish) {
                if (result == null) {
                    mListener.onSuccess(mResponse);
                } else {
                    // Only timeouts and host-connect failures show a toast. Every failure,
                    // including these, still reaches onFailure with the exception's localized
                    // message.
                    if (result instanceof SocketTimeoutException) {
                        Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_LONG).show();
                    } else if (result instanceof HttpHostConnectException) {
                        Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_LONG).show();
                    }
                    mListener.onFailure(result, result.getLocalizedMessage());
                }
                // Called after either outcome, as the last callback.
                mListener.onFinish();
            }
        }
    }

    /**
     * 在请求之前执行
     */
    protected abstract void onRequest(int requestCode, REQUEST request);

    /**
     * 在响应之后执行
     */
    protected abstract void onResponse(int requestCode, REQUEST request, RESPONSE response) throws IOException;

    /**
     * 停止请求
     */
    public void finish() {
        // Has effect only if the running task has not yet reached onPostExecute. doInBackground
        // resets the flag to false at its start, so calling finish before request changes nothing.
        this.isFinish = true;
    }

    /**
     * 拦截异常
     */
    protected Exception interceptException(Exception ex) {

        // Drops any stored response, then returns the given exception, or a generic network-error
        // exception when ex is null.
        mResponse = null;

        if (ex == null) {
            return new Exception("网络异常");
        }

        return ex;
    }


}
