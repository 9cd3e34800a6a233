/*
 * Hosts an H5 game in a WebViewBase and connects it to the SDK. onCreate sets the layout, hands
 * the Activity and the view to JavaInterface, and starts SDK init; the configured H5 URL is loaded
 * only when init answers INIT_OK. The last created instance is kept in a static field so the
 * static exit() can run the SDK's quit action for script calls, and onDestroy clears it. Lifecycle
 * callbacks are passed to the SDK, and the page loader callbacks only log.
 */
package com.soldevan.h5sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.soldevan.h5sdk.iapi.H5IPageLoader;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.json.JSONObject;

/**
 * H5游戏的外壳：WebViewBase加载配置里的h5_url，JS通过JavaInterface调用SDK
 */
public class GameWebViewActivity extends Activity implements H5IPageLoader {

    /**
     * Most recently created instance; exit() reads it and does nothing while it is null.
     */
    private static GameWebViewActivity current;
    private WebViewBase webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // Runs the application setup only when no application context has been stored yet, so an
        // app that already did it is not set up twice.
        if (UnionSDK.appContext == null) {
            UnionSDK.appInit(getApplicationContext());
        }
        setContentView(UIManager.getLayout(this, "soldevan_activity_game_webview"));
        webView = (WebViewBase) findViewById(UIManager.getID(this, "soldevan_game_webview"));
        webView.setPageLoader(this);
        JavaInterface.setActivity(this);
        JavaInterface.setWebView(webView);
        UnionSDK.getInstance().init(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                Log.d("H5 init: " + code);
                if (code == Constants.Init.INIT_OK) {
                    // A failed init loads nothing, so the view stays empty.
                    webView.loadUrl(SDKManager.getInstance().getH5Url());
                }
            }
        });
    }

    /**
     * JS的onExit：退出页，确认退出后关闭游戏
     */
    public static void exit() {
        // Copied to a final local so the callback finishes the Activity that asked, even if
        // current changes meanwhile.
        final Activity activity = current;
        if (activity == null) {
            return;
        }
        // Runs action 35; only a QUIT_GAME answer finishes the Activity, and any other leaves it
        // open.
        UnionSDK.getInstance().invokeAction(activity, 35, null, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == Constants.User.QUIT_GAME) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Progress is ignored.
     */
    @Override
    public void onProgressChanged(int newProgress) {
    }

    @Override
    public void onPageFinished(String url) {
        Log.d("H5 page finished: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d("H5 page error " + errorCode + ": " + description + " " + failingUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK hears of the destroy before the framework's own onDestroy runs.
        UnionSDK.getInstance().onDestroy(this);
        // Cleared only if no newer instance has replaced it, so a late destroy of an old Activity
        // leaves exit() working.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
