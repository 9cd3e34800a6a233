package com.soldevan.h5sdk.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldevan.h5sdk.iapi.H5IPageLoader;
import com.soldevan.sdk.union.common.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebViewBaseClient extends WebViewClient {
    Context context;

    /**
     * Matched with contains, not as a prefix, against the full request URL in
     * checkLocalWebResourceResponse; an empty value turns interception off.
     */
    private String interceptUrlDomain = "https://cdn.studio.example/richman/publish"; //拦截该域下所有访问

    private H5IPageLoader pageLoader;

    public WebViewBaseClient(Context context) {
        this.context = context;

    }

    /**
     * Both branches return true, so the WebView never navigates on its own; non-payment URLs are
     * reloaded explicitly through view.loadUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //支付宝支付
        if (url.startsWith("alipays://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the stored Context need not be an Activity. If no app handles the
            // scheme, the exception is swallowed and the link is still consumed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageLoader.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        pageLoader.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 重写此方法，拦截请求响应方式加载本地资源
     *
     * @param view
     * @param request
     * @return 拦截的响应资料，会显示到webView上
     * 本地资源：assets目录数据添加跨域机制需要构建一个WebResourceResponse对象返回
     * 如果返回null,则正常效果
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


        // A null result from the asset lookup means the request is not local, so the base
        // implementation lets the network serve it.
        WebResourceResponse webResourceResponse = checkLocalWebResourceResponse(request.getUrl());
        if (webResourceResponse != null) {

            Log.b("=======成功加载本地资源");

            return webResourceResponse;
        } else {
            return super.shouldInterceptRequest(view, request);
        }


    }

    /**
     * 检查并加载本地资源
     *
     * @param resourceUri
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse checkLocalWebResourceResponse(final Uri resourceUri) {
        String url = resourceUri.toString();
        WebResourceResponse webResourceResponse = null;
        if (TextUtils.isEmpty(interceptUrlDomain) || !url.contains(interceptUrlDomain)) {
            // 不在拦截域下的请求正常访问
            return null;
        }
        // Example: the request path "/richman/publish/js/main.js" loses its leading slash and
        // every "publish/" to become the asset path "richman/js/main.js".
        String fileCachePath = resourceUri.getPath();
        if (!TextUtils.isEmpty(fileCachePath)) {
            fileCachePath = fileCachePath.substring(1).replace("publish/", "");
            Log.b("=======:" + fileCachePath);
        }
        try {
            // A missing asset throws, is caught below and leaves the result null, so the request
            // falls back to the network.
            InputStream inputStream = context.getAssets().open(fileCachePath);
            if (inputStream != null) {
                // The MIME type comes from the text after the last dot, e.g. "js" for
                // "richman/js/main.js"; with no dot, lastIndexOf gives -1 and the whole path is
                // used as the extension.
                String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileCachePath.substring(fileCachePath.lastIndexOf(".") + 1));
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Access-Control-Allow-Headers", "Content-Type");

                webResourceResponse = new WebResourceResponse(contentType, "", 200, "ok", headers, inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    public void setPageLoader(H5IPageLoader pageLoader) {
        this.pageLoader = pageLoader;

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
       // Every TLS certificate error aborts the load instead of proceeding.
       handler.cancel();
    }
}
