/*
 * Callback that asks the host to show the floating widget.
 */
package com.soldevan.sdk.union.ui.iapi;

/**
 * 显示悬浮窗
 */
public interface IShowFloatWidget {
    void onShowFloatWidget();
}
