/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.game.sdk.XxSDKCallBack;
import com.xinxin.game.sdk.verify.XxUser;
import com.xinxin.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The channel's sign-in and billing entry, one per process. Results go to the XxSDKCallBack
 * given to initSDK.
 *
 * <p>Test hooks: {@link #setPaid(boolean)}, {@link #getLastPayParams()},
 * {@link #getSubmittedData()}, {@link #getLastSubmittedData()}, {@link #getLifecycleCalls()},
 * {@link #reset()}.
 */
public class XxAPI {
    private static final String TAG = "XxAPI";
    private static final String PREFS = "xx_stand_in";
    private static final String KEY_USER_ID = "user_id";
    private static final int PERMISSION_REQUEST_CODE = 5858;
    private static final int INIT_SUCCESS = 1;
    private static final int PAY_SUCCESS = 10;
    private static final int PAY_FAIL = 11;

    private static XxAPI instance;
    private static volatile boolean paid;

    private XxSDKCallBack callBack;
    private int screenOrientation;
    private Activity permissionActivity;
    private String[] pendingPermissions;
    private XxPermissionCallbackAdapter permissionCallback;
    private XXPayParams lastPayParams;
    private final List<XXUserExtraData> submittedData = new ArrayList<>();
    private final List<String> lifecycleCalls = new ArrayList<>();

    private XxAPI() {
    }

    public static synchronized XxAPI getInstance() {
        if (instance == null) {
            instance = new XxAPI();
        }
        return instance;
    }

    /** For tests: makes pay answer paid (10) instead of unpaid (11). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** For tests: drops the instance and its records, and sets pay back to unpaid. */
    public static synchronized void reset() {
        instance = null;
        paid = false;
    }

    public void printVersion() {
        Log.i(TAG, "channel SDK stand-in");
    }

    public synchronized void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
    }

    public synchronized int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Answers hasPermission at once when the platform has granted every permission; otherwise
     * asks the platform through the activity and answers on the first resume (onResume) after
     * all are granted. A denial is not answered.
     */
    public void requestPermissions(Activity activity, String[] permissions,
            XxPermissionCallbackAdapter callback) {
        List<String> missing = missingPermissions(activity, permissions);
        if (missing.isEmpty()) {
            callback.hasPermission();
            return;
        }
        synchronized (this) {
            permissionActivity = activity;
            pendingPermissions = permissions;
            permissionCallback = callback;
        }
        activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    /** Keeps the callback and reports init success (1) to it. */
    public void initSDK(Activity activity, Bundle savedInstanceState, XxSDKCallBack callBack) {
        synchronized (this) {
            this.callBack = callBack;
        }
        callBack.onInitResult(INIT_SUCCESS);
    }

    /**
     * Signs the player in: the user id is kept in the app's preferences (the same player on this
     * device), the token is new on each sign-in. Reported through onLoginResult.
     */
    public void login(Activity activity) {
        XxSDKCallBack cb = callBack();
        if (cb == null) {
            Log.w(TAG, "login before initSDK");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        cb.onLoginResult(new XxUser(userId(activity), token));
    }

    /** Keeps the order and answers 11 (unpaid), or 10 (paid) after setPaid(true). */
    public void pay(Activity activity, XXPayParams params) {
        XxSDKCallBack cb;
        synchronized (this) {
            lastPayParams = params;
            cb = callBack;
        }
        if (cb != null) {
            cb.onPayResult(paid ? PAY_SUCCESS : PAY_FAIL);
        }
    }

    /** Reports onExitResult(true). */
    public void exit(Activity activity) {
        XxSDKCallBack cb = callBack();
        if (cb != null) {
            cb.onExitResult(true);
        }
    }

    /** Keeps the role report. */
    public synchronized void submitExtendData(Context context, XXUserExtraData data) {
        submittedData.add(data);
    }

    /** The order last passed to pay, or null. */
    public synchronized XXPayParams getLastPayParams() {
        return lastPayParams;
    }

    /** The role reports so far, oldest first (a copy). */
    public synchronized List<XXUserExtraData> getSubmittedData() {
        return new ArrayList<>(submittedData);
    }

    /** The last role report, or null. */
    public synchronized XXUserExtraData getLastSubmittedData() {
        return submittedData.isEmpty() ? null : submittedData.get(submittedData.size() - 1);
    }

    /** The lifecycle calls so far by method name (e.g. "onResume", "onLauncherCreate"). */
    public synchronized List<String> getLifecycleCalls() {
        return new ArrayList<>(lifecycleCalls);
    }

    public void onLauncherCreate(Activity activity) {
        record("onLauncherCreate");
    }

    public void onLauncherNewIntent(Intent intent) {
        record("onLauncherNewIntent");
    }

    public void onStart() {
        record("onStart");
    }

    public void onRestart() {
        record("onRestart");
    }

    /** Also answers a pending permission request once its permissions are granted. */
    public void onResume() {
        record("onResume");
        Activity activity;
        String[] permissions;
        XxPermissionCallbackAdapter callback;
        synchronized (this) {
            activity = permissionActivity;
            permissions = pendingPermissions;
            callback = permissionCallback;
        }
        if (callback == null || !missingPermissions(activity, permissions).isEmpty()) {
            return;
        }
        synchronized (this) {
            if (permissionCallback != callback) {
                return;
            }
            permissionActivity = null;
            pendingPermissions = null;
            permissionCallback = null;
        }
        callback.hasPermission();
    }

    public void onPause() {
        record("onPause");
    }

    public void onStop() {
        record("onStop");
    }

    public void onDestroy() {
        record("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult");
    }

    public void onSaveInstanceState(Bundle outState) {
        record("onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        record("onWindowFocusChanged");
    }

    private synchronized XxSDKCallBack callBack() {
        return callBack;
    }

    private synchronized void record(String call) {
        lifecycleCalls.add(call);
    }

    private static List<String> missingPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        // Before Android 6 every permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return missing;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static synchronized String userId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = String.valueOf(10000000 + new Random().nextInt(90000000));
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }
}
