/*
 * Sends GET and POST requests through one shared AsyncHttpClient, logging each URL and its
 * parameters first. Plain get and post hand the caller's handler straight to the client. The retry
 * variants first register the caller's handler with the RetryRequest singleton, which wraps it in
 * a handler that resends on failure, and then send with that wrapper. URLs reach the client
 * unchanged.
 */
package com.soldevan.sdk.union.network;

import com.ibingniao.loopj.android.http.AsyncHttpClient;
import com.ibingniao.loopj.android.http.AsyncHttpResponseHandler;
import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.common.Log;

public class AsyncHttpClientInstance {
    /**
     * One client for the whole process, set up with HTTP port 80 and HTTPS port 443.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    private static AsyncHttpResponseHandler response;

    private static String getAbsoluteUrl(String relativeUrl) {
        return relativeUrl;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler response) {
        Log.requestInfo("发起get请求---url:" + url + "---params:" + String.valueOf(params));
        client.get(getAbsoluteUrl(url), params, response);
    }

    public static void getWithRetry(String url, RequestParams params, String retryType,  AsyncHttpResponseHandler response) {
        Log.requestInfo("发起get请求---url:" + url + "---params:" + String.valueOf(params)+"---type:"+retryType);
        // Callers must pass a TextHttpResponseHandler; any other handler type makes this cast
        // throw ClassCastException.
        TextHttpResponseHandler handler = (TextHttpResponseHandler) response;
        // setResponse must run before getResponse, because the wrapper lives in one static slot
        // and getResponse returns whichever wrapper was built last.
        RetryRequest.getInstance().setResponse(url,params,retryType,handler);
        client.get(getAbsoluteUrl(url), params, RetryRequest.getInstance().getResponse());
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler response) {
        Log.requestInfo("发起post请求---url:" + url + "---params:" + String.valueOf(params));
        client.post(getAbsoluteUrl(url), params, response);
    }

    public static void  postWithRetry(String url,RequestParams params, String retryType,
                               AsyncHttpResponseHandler response){
        Log.requestInfo("发起post请求---url:" + url + "---params:" + String.valueOf(params) + "---type:" + retryType);
        TextHttpResponseHandler handler = (TextHttpResponseHandler) response;
        RetryRequest.getInstance().setResponse(url, params, retryType, handler);
        client.post(getAbsoluteUrl(url), params, RetryRequest.getInstance().getResponse());

    }

}
