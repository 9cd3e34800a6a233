/*
 * Configures a WebView for the H5 game: JavaScript, DOM storage, app cache in the app's cache
 * directory, cookies, media autoplay and a user-agent marker. It also registers one static
 * JavaInterface, shared by every instance, as the page's "android" object. Each constructor builds
 * its client from UnionSDK.appContext and then runs initSetting, so that context must be set
 * before any WebViewBase is created. setPageLoader routes load events and progress to one
 * H5IPageLoader.
 */
package com.soldevan.h5sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soldevan.h5sdk.iapi.H5IPageLoader;
import com.soldevan.sdk.union.UnionSDK;

public class WebViewBase extends WebView {
    private WebViewBaseClient webViewBaseClient;
    private WebViewBaseChromeClient webViewBaseChromeClient = new WebViewBaseChromeClient();
    private WebSettings settings;
    /**
     * Static, so every view and every caller of getJavaInterface share one bridge and its static
     * state.
     */
    private static JavaInterface javaInterface = new JavaInterface();
    public WebViewBase(Context context) {
        super(context);
        webViewBaseClient = new WebViewBaseClient(UnionSDK.appContext);
        initSetting();
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        webViewBaseClient = new WebViewBaseClient(UnionSDK.appContext);
        initSetting();
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webViewBaseClient = new WebViewBaseClient(UnionSDK.appContext);
        initSetting();
    }
    public static JavaInterface getJavaInterface() {
        return javaInterface;
    }
    //对webview进行配置
    @SuppressLint("NewApi")
    private void initSetting() {
        //在java中使用javascript
        settings = this.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持Javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 通过 JS 打开新窗口

        // Modify the cache policy
        String dir = UnionSDK.appContext.getCacheDir().getAbsolutePath();

        settings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小,8M
        settings.setAppCachePath(dir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        //Enable Web storage: localStorage, sessionStorage
        settings.setDomStorageEnabled(true);

        settings.setMediaPlaybackRequiresUserGesture(false);

        //添加标识，游戏从web端区分当前是否在App打开
        String UA = settings.getUserAgentString();
        // Pages can check navigator.userAgent for this suffix to tell that they are running inside
        // the app.
        settings.setUserAgentString(UA + " XQ_H5_Android");

        //开启Cookie相关设置
        CookieManager.getInstance().setAcceptCookie(true);//接受cookie

        addJavascriptInterface(javaInterface, JavaInterface.INTERFACE_NAME);

        // 绑定 WebViewClient, 处理网页加载各种情况
        this.setWebViewClient(webViewBaseClient);

        // 绑定 WebChromeClient, 处理加载进度等
        this.setWebChromeClient(webViewBaseChromeClient);

        // 可调试的应用才开启 WebView 调试
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_DEBUGGABLE is set only in debuggable builds, so release builds never turn on
            // remote WebView debugging.
            if (( UnionSDK.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }
    /**
     * Must be called before loading starts, because the chrome client calls the loader on every
     * progress event.
     */
    public void setPageLoader(H5IPageLoader pageLoader) {
        this.webViewBaseClient.setPageLoader(pageLoader);
        this.webViewBaseChromeClient.setPageLoader(pageLoader);
    }


}
