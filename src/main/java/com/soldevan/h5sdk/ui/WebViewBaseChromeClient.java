/*
 * Forwards page-load progress to the H5IPageLoader given through setPageLoader, which must be set
 * before loading starts because onProgressChanged calls it without a null check.
 */
package com.soldevan.h5sdk.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.soldevan.h5sdk.iapi.H5IPageLoader;

public class WebViewBaseChromeClient extends WebChromeClient {

    private H5IPageLoader pageLoader;

    /**
     * 加载过程进度,返回值 0-100, 转给 pageLoader
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        pageLoader.onProgressChanged(newProgress);
    }

    public void setPageLoader(H5IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

}
