/*
 * Read-only accessors for the app's channel ID, app key and payment signing value.
 */
package com.soldevan.sdk.union.iapi;

/**
 * SDK的应用信息
 */
public interface IUnionSDK {
    String getChannelId();

    String getAppKey();

    String getPaySign();
}
