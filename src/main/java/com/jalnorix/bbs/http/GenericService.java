/*
 * Base for a service that fetches its request's URL with a GET on a background AsyncTask, parses
 * the JSON text into the subclass's response class, and reports to a RequestListener on the UI
 * thread. The subclass sets the request with setRequest() and calls request(). The task runs
 * onRequest(), downloads the body, and may save the raw JSON to a cache file and a log file. It
 * then parses the body and calls onResponse() before onPostExecute() notifies the listener. Only
 * one task runs per service at a time, and finish() silences all callbacks.
 */
package com.jalnorix.bbs.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.GsonUtil;
import com.jalnorix.lib.util.HttpClient;
import com.jalnorix.lib.util.UiUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.net.SocketTimeoutException;

import org.apache.http.conn.HttpHostConnectException;

public abstract class GenericService<REQUEST extends BaseRequest, RESPONSE extends BaseResponse> {

    protected final static int REQUEST_CODE_LOAD = -1;
    protected final static int REQUEST_CODE_MORE = -2;

    private final static String TAG = "网络访问";
    protected Context mContext;

    /**
     * Set once in the constructor and visible to subclasses.
     */
    protected Class<RESPONSE> mResponseType;

    private REQUEST mRequest;
    protected RESPONSE mResponse;

    private NetworkTask mTask;

    private boolean isFinish = false;

    /**
     * One-shot name: the next download writes its raw JSON to this file and then clears the name,
     * so it must be set again for each request to be saved.
     */
    private String dataCacheName = null;

    /**
     * One-shot like dataCacheName, but the JSON goes to UiUtils.logToSdCard().
     */
    private String logFileName = null;

    public GenericService(Context context) {
        mContext = context;
        // The response class is the second type argument given by the concrete subclass.
        ParameterizedType pType = (ParameterizedType) this.getClass().getGenericSuperclass();
        // Works only for a direct subclass with a concrete RESPONSE class; anything else makes a
        // cast here throw.
        mResponseType = (Class<RESPONSE>) pType.getActualTypeArguments()[1];
    }

    public void setDataCacheName(String dataCacheName) {
        this.dataCacheName = dataCacheName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    /**
     * Call on the UI thread. A running task is cancelled with interruption; AsyncTask then skips
     * its onPostExecute(), so the old listener gets no result.
     */
    protected void request(int requestCode, RequestListener listener) {
        if(mTask != null) {
            mTask.cancel(true);
            mResponse = null;
            Log.w(TAG, mRequest.getClass().getSimpleName() + " 前一个任务被取消");
        }
        mTask = new NetworkTask(requestCode, listener);
        mTask.execute("");
    }

    protected void setRequest(REQUEST request) {
        mRequest = request;
    }

    public void finish() {
        isFinish = true;
    }

    /**
     * Receives the code, request and listener of the failing call; the default ignores them,
     * clears the response and replaces a null exception.
     */
    protected Exception interceptException(Exception ex, int requestCode, REQUEST request, RequestListener listener) {
        mResponse = null;
        if (ex == null) ex = new Exception("网络异常");
        return ex;
    }

    /**
     * Runs on the background thread before getUrl() is read.
     */
    protected abstract void onRequest(int requestCode, REQUEST request);

    /**
     * Runs on the background thread; anything it throws becomes onFailure().
     */
    protected abstract void onResponse(int requestCode, REQUEST request, RESPONSE response) throws IOException;

    private class NetworkTask extends AsyncTask<String, Void, Exception> {
        private int mRequestCode = 0;
        private RequestListener mListener = null;

        NetworkTask(int requestCode, RequestListener listener) {
            this.mRequestCode = requestCode;
            this.mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before any background work.
            mListener.onStart();
        }

        @Override
        protected Exception doInBackground(String... args) {
            Exception exception = null;
            try {
                // Clears a finish() made before this task began.
                isFinish = false;
                long pre = System.currentTimeMillis();
                onRequest(mRequestCode, mRequest);
                String url = mRequest.getUrl();
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 请求路径：" + url);
                long req = System.currentTimeMillis();
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 请求耗时：--" + (req - pre) + "ms--");
                // HttpClient.get() returns the body as a String, so no charset conversion happens
                // here.
                String json = HttpClient.get(url);
                long net = System.currentTimeMillis();
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 网络耗时：--" + (net - req) + "ms--");
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 响应内容：" + json);
                // Both saves happen before the cancellation check, so a cancelled task still
                // writes them; an empty name counts as unset.
                if(dataCacheName != null && !dataCacheName.equals("")) {
                    FileUtils.saveDataToFile(mContext, dataCacheName, json);
                    dataCacheName = null;
                }
                if(logFileName != null && !logFileName.equals("")) {
                    UiUtils.logToSdCard(logFileName, json);
                    logFileName = null;
                }
                // A task cancelled during the download skips parsing and onResponse().
                if(!isCancelled()) {
                    mResponse = GsonUtil.getGsonInstance().fromJson(json, mResponseType);
                    long parse = System.currentTimeMillis();
                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 解析耗时：--" + (parse - net) + "ms--");
                    // Example: parse 3000 and res 3040 logs 40ms spent in onResponse().
                    onResponse(mRequestCode, mRequest, mResponse);
                    long res = System.currentTimeMillis();
                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 响应耗时：--" + (res - parse) + "ms--");
                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 总耗时：--" + (res - pre) + "ms--");
                }
            } catch (Exception e) {
                UiUtils.log(TAG, "请求发送异常 -- " + e.getMessage());
                exception = e;
                if (exception != null) {
                    if (mRequest != null) {
                        Log.e(TAG, mRequest.getClass().getSimpleName() + " 发生错误：" + exception.getMessage());
                    }
                    mResponse = null;
                    exception.printStackTrace();
                }
                // The finally block still runs before this exception is returned.
                return exception;
            } finally {
                // Runs on every outcome so request() sees no running task. setRequest() must be
                // called again before the next request.
                // A task cancelled by a newer request() leaves the newer task and request alone.
                if (mTask == this) {
                    mTask = null;
                    mRequest = null;
                }
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (!isFinish) {
                if (exception == null) {
                    mListener.onSuccess(mResponse);
                } else {
                    // Only timeouts and refused connections get a toast; every failure still
                    // reaches onFailure().
                    if (exception instanceof SocketTimeoutException) {
                        Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_LONG).show();
                    } else if (exception instanceof HttpHostConnectException) {
                        Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_LONG).show();
                    }
                    mListener.onFailure(exception, exception.getLocalizedMessage());
                }
                // Follows either outcome unless finish() was called.
                mListener.onFinish();
            }
        }
    }

}
