/*
 * Starts the SDK for a game Activity and reports the outcome through a callback.
 */
package com.soldevan.sdk.union.iapi;

import android.app.Activity;

/**
 * SDK管理：初始化
 */
public interface ISDKManager {
    void init(Activity activity, ICallback callback);
}
