/*
 * Implements every SDKApiDelegate method with an empty body, so a subclass can override only the
 * calls its channel needs.
 */
package com.soldevan.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.order.PayEntity;

import java.util.HashMap;

public class SimpleApiAdapter implements SDKApiDelegate {
    @Override
    public void appInit(Context context) {

    }

    /**
     * Never calls callback. If the selected channel keeps this body, the callback wrapped by
     * ChannelSDKApiImpl.mainInit is never invoked, and its caller never hears back.
     */
    @Override
    public void mainInit(Activity activity, int orientation, ICallback callback) {

    }

    /**
     * Likewise for login: without an override, no login result ever reaches the caller.
     */
    @Override
    public void channelLogin(Activity activity, ICallback callback) {

    }

    @Override
    public void switchAccount(Activity activity, ICallback callback) {

    }

    @Override
    public void quit(Activity activity, ICallback callback) {

    }

    @Override
    public void initRoleInfo(HashMap<String, Object> map) {

    }

    @Override
    public void updataRoleInfo(HashMap<String, Object> map) {

    }

    /**
     * Both payment entries also finish without any callback, so a channel that takes payments must
     * override them.
     */
    @Override
    public void onChannelPay(Activity activity, PayEntity payEntity, ICallback callback) {

    }

    @Override
    public void onXQPay(Activity activity, PayEntity payEntity, ICallback callback) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


}
