/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.gamesdk.utils.permissions.callback;

/**
 * Answer to XxAPI.requestPermissions; does nothing by default.
 */
public class XxPermissionCallbackAdapter {

    /** Called once all the requested permissions are granted. */
    public void hasPermission() {
    }
}
