/*
 * Declares the contract shared by each channel implementation and the ChannelSDKApiImpl facade. It
 * covers app and first-screen initialization, login, account switching, quitting, role reporting
 * and two payment entries, plus hooks that mirror the host Activity's lifecycle, intent, result
 * and permission callbacks. Results of asynchronous operations come back through ICallback rather
 * than return values.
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

public interface SDKApiDelegate {
    /**
     * 初始化app
     *
     * @param context
     */
    void appInit(Context context);

    /**
     * 首次初始化
     *
     * @param activity
     * @param orientation
     */
    void mainInit(Activity activity, int orientation, ICallback callback);

    /**
     * 渠道登录
     *
     * @param activity
     * @param callback
     */
    void channelLogin(Activity activity, ICallback callback);

    /**
     * 切换账号
     *
     * @param activity
     * @param callback
     */
    void switchAccount(Activity activity, ICallback callback);

    /**
     * 退出
     *
     * @param activity
     * @param callback
     */
    void quit(Activity activity, ICallback callback);

    /**
     * 选择角色或创建角色
     *
     * @param map
     */
    void initRoleInfo(HashMap<String, Object> map);

    /**
     * 升级
     *
     * @param map
     */
    void updataRoleInfo(HashMap<String, Object> map);

    /**
     * 支付方法
     *
     * @param activity
     * @param payEntity
     * @param callback
     */
    void onChannelPay(Activity activity, PayEntity payEntity, ICallback callback);

    /**
     * A second payment entry beside onChannelPay; ChannelSDKApiImpl forwards it unchanged to the
     * selected implementation.
     */
    void onXQPay(Activity activity, PayEntity payEntity, ICallback callback);

    //key:onCreate------对应方法：Activity---onCreate
    void onCreate(Activity activity);

    //key:onStart------对应方法：Activity---onStart
    void onStart(Activity activity);

    /**
     * Mirrors Activity.onSaveInstanceState, but only the Bundle is passed; no Activity is given
     * here.
     */
    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    //key:handleIntent------------在Activity中的onCreate(Bundle savedInstanceState)方法使用
    void handleIntent(Intent intent);

    //key:onNewIntent------------对应方法：Activity---onNewIntent
    void onNewIntent(Intent intent);

    //key:onResume------对应方法：Activity---onResume
    void onResume(Activity activity);

    //key:onRestart------对应方法：Activity---onRestart
    void onRestart(Activity activity);

    //key:onPause------对应方法：Activity---onPause
    void onPause(Activity activity);

    //key:onStop------对应方法：Activity---onStop
    void onStop(Activity activity);

    //key:onDestroy------对应方法：Activity---onDestroy
    void onDestroy(Activity activity);

    /**
     * Gets the Activity together with the raw result, so an implementation can match requestCode
     * against requests it started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Mirrors Activity.onRequestPermissionsResult; permissions and grantResults are parallel
     * arrays.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
