/*
 * Callbacks that report a web page's load progress, its completion and its load errors to whoever
 * set the loader.
 */
package com.soldevan.h5sdk.iapi;

import android.webkit.WebView;

/**
 * H5页面加载的进度、完成与错误
 */
public interface H5IPageLoader {
    void onProgressChanged(int newProgress);

    void onPageFinished(String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
