/*
 * Hooks that a game Activity forwards to the SDK. init passes the screen orientation and a
 * callback for the result, and the other methods follow the Activity callbacks of the same names.
 */
package com.soldevan.sdk.union.iapi;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏Activity的生命周期接口
 */
public interface IAppStatus {
    void init(Activity activity, int orientation, ICallback callback);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
