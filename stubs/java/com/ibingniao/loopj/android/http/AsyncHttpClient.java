/*
 * Stand-in for the repackaged HTTP client that the SDK was built with (no registry serves it).
 * It hands every request on to com.loopj.android:android-async-http 1.4.8. When the system
 * property "union.server" is set (for example http://127.0.0.1:18080), each request goes to that
 * base instead of its own scheme and host, keeping its path and query.
 */
package com.ibingniao.loopj.android.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    static String target(String url) {
        String base = System.getProperty("union.server");
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", base.replaceAll("/+$", ""));
    }

    @Override
    public RequestHandle get(String url, com.loopj.android.http.RequestParams params, ResponseHandlerInterface responseHandler) {
        return super.get(target(url), params, responseHandler);
    }

    @Override
    public RequestHandle post(String url, com.loopj.android.http.RequestParams params, ResponseHandlerInterface responseHandler) {
        return super.post(target(url), params, responseHandler);
    }

    /**
     * Each request runs in its own context over the shared one: requests that run at the same time
     * would otherwise read each other's connection from it ("Connection has been shut down").
     */
    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
            String contentType, ResponseHandlerInterface responseHandler, Context context) {
        return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
    }
}
