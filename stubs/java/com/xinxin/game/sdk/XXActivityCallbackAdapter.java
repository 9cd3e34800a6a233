/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.game.sdk;

import android.content.Intent;

/**
 * Activity lifecycle callback a plug-in hands to the host (XXSDK.setActivityCallback). Every
 * method does nothing by default.
 */
public class XXActivityCallbackAdapter {

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
