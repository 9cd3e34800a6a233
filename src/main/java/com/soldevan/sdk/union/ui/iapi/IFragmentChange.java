/*
 * Callback that asks the host to switch to the page given by tag, with optional extra arguments.
 */
package com.soldevan.sdk.union.ui.iapi;

import android.os.Bundle;

/**
 * 页面切换，tag为目标页面
 */
public interface IFragmentChange {
    void onFragmentChange(int tag, Bundle extra);
}
