/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.game.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's host, one per process. It holds the Activity and the settings it was started
 * with, keeps the plug-in's activity callback and records the results the plug-in reports.
 */
public class XXSDK {
    private static XXSDK instance;

    private Activity context;
    private XXSDKParams sdkParams;
    private XXActivityCallbackAdapter activityCallback;
    private final List<Integer> resultCodes = new ArrayList<>();
    private final List<String> resultMsgs = new ArrayList<>();

    private XXSDK() {
    }

    public static synchronized XXSDK getInstance() {
        if (instance == null) {
            instance = new XXSDK();
        }
        return instance;
    }

    /**
     * Starts the host with the game's Activity and the plug-in's settings. The host does this
     * before it creates the plug-in; tests call it in the host's place.
     */
    public synchronized void init(Activity activity, XXSDKParams params) {
        this.context = activity;
        this.sdkParams = params;
    }

    /** The Activity the host was started with, or null before init. */
    public synchronized Activity getContext() {
        return context;
    }

    /** The settings the host was started with; empty settings before init. */
    public synchronized XXSDKParams getSDKParams() {
        if (sdkParams == null) {
            sdkParams = new XXSDKParams();
        }
        return sdkParams;
    }

    public synchronized void setActivityCallback(XXActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /** The activity callback the plug-in set last, or null. */
    public synchronized XXActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    /** A result reported by the plug-in (1 init success, 8 logout, 10 paid, ...); recorded. */
    public synchronized void onResult(int code, String msg) {
        resultCodes.add(code);
        resultMsgs.add(msg);
    }

    /** The result codes reported so far, oldest first (a copy). */
    public synchronized List<Integer> getResultCodes() {
        return new ArrayList<>(resultCodes);
    }

    /** The last result code reported, or -1 when none was. */
    public synchronized int getLastResultCode() {
        return resultCodes.isEmpty() ? -1 : resultCodes.get(resultCodes.size() - 1);
    }

    /** The message of the last result reported, or null when none was. */
    public synchronized String getLastResultMsg() {
        return resultMsgs.isEmpty() ? null : resultMsgs.get(resultMsgs.size() - 1);
    }

    /** For tests: forgets the Activity, the settings, the callback and the results. */
    public static synchronized void reset() {
        instance = null;
    }
}
