/*
 * Base for a service that sends its request by HTTP PUT on a background AsyncTask and turns the
 * JSON reply into the response class given as the subclass's second type argument. The subclass
 * supplies the request via setRequest(). request() then starts a task that calls onRequest(), PUTs
 * the request's getParam() to its getUrl(), parses the body with Gson, and passes it to
 * onResponse() on the background thread. The outcome reaches the RequestListener on the UI thread
 * unless finish() was called. A new request() cancels any task still running, so each service runs
 * one task at a time.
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

public abstract class GenericByPutService<REQUEST extends BasePutRequest, RESPONSE extends BaseResponse> {

    /**
     * Passed through untouched to onRequest() and onResponse().
     */
    protected final static int REQUEST_CODE_LOAD = -1;
    protected final static int REQUEST_CODE_MORE = -2;

    private final static String TAG = "网络访问";
    protected Context mContext;

    private Class<RESPONSE> mResponseType;

    private REQUEST mRequest;
    /**
     * Last parsed reply, given to onSuccess(); nulled when a task is replaced or fails.
     */
    protected RESPONSE mResponse;

    /**
     * Non-null while a task's background work has not finished.
     */
    private NetworkTask mTask;

    /**
     * Read in onPostExecute(); finish() sets it and each task resets it when its background work
     * begins.
     */
    private boolean isFinish = false;

    public GenericByPutService(Context context) {
        mContext = context;
        // The response class is the second type argument given by the concrete subclass.
        ParameterizedType pType = (ParameterizedType) this.getClass().getGenericSuperclass();
        // Holds only for a direct subclass that passes a concrete class as RESPONSE; otherwise a
        // cast here throws ClassCastException.
        mResponseType = (Class<RESPONSE>) pType.getActualTypeArguments()[1];
    }

    /**
     * Call on the UI thread. A running task is cancelled with interruption and AsyncTask skips its
     * onPostExecute(), so its listener hears nothing more.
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
     * Hook that clears the response and swaps a null exception for a generic one.
     */
    protected Exception interceptException(Exception ex) {
        mResponse = null;
        if (ex == null) ex = new Exception("网络异常");
        return ex;
    }

    /**
     * Runs on the background thread just before getUrl() and getParam() are read.
     */
    protected abstract void onRequest(int requestCode, REQUEST request);

    /**
     * Runs on the background thread; an exception from it is reported through onFailure().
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
            super.onPreExecute();
            mListener.onStart();
        }

        @Override
        protected Exception doInBackground(String... args) {
            Exception exception = null;
            try {
                // Discards a finish() made before this task started.
                isFinish = false;
                long pre = System.currentTimeMillis();
                onRequest(mRequestCode, mRequest);
                String url = mRequest.getUrl();
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 请求路径：" + url);
                long req = System.currentTimeMillis();
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 请求耗时：--" + (req - pre) + "ms--");
                // The body is the request's own getParam(), not a field of this service.
                byte[] res = Http.getWebContentByPut(url, mRequest.getParam());
                String json = new String(res, "UTF-8");
                long net = System.currentTimeMillis();
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 网络耗时：--" + (net - req) + "ms--");
                UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 响应内容：" + json);
                // Cancellation during the PUT skips parsing and onResponse().
                if(!isCancelled()) {
                    mResponse = GsonUtil.getGsonInstance().fromJson(json, mResponseType);
                    long parse = System.currentTimeMillis();
                    // Example: net 2000 and parse 2008 logs 8ms of Gson work.
                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 解析耗时：--" + (parse - net) + "ms--");
                    onResponse(mRequestCode, mRequest, mResponse);
                    long res2 = System.currentTimeMillis();
                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 响应耗时：--" + (res2 - parse) + "ms--");
                    UiUtils.log(TAG, mRequest.getClass().getSimpleName() + " 总耗时：--" + (res2 - pre) + "ms--");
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
                // The finally block still runs before this value is returned.
                return exception;
            } finally {
                // Runs on every outcome. setRequest() must be called again before the next
                // request.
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
                    // Toasts only for a timeout or a refused connection; onFailure() runs for
                    // every failure.
                    if (exception instanceof SocketTimeoutException) {
                        Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_LONG).show();
                    } else if (exception instanceof HttpHostConnectException) {
                        Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_LONG).show();
                    }
                    mListener.onFailure(exception, exception.getLocalizedMessage());
                }
                // Called after either outcome, but never once finish() has been called.
                mListener.onFinish();
            }
        }
    }

}
