/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.gamesdk.net.model;

/**
 * Extension data passed to XxSDKCallBack.onExtension; the stand-in never sends one.
 */
public class ExtensionBean {
}
