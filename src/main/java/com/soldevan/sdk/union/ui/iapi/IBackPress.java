/*
 * Callback a page uses to ask its host to go back.
 */
package com.soldevan.sdk.union.ui.iapi;

/**
 * 页面请求返回
 */
public interface IBackPress {
    void onBackPress();
}
