/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.gamesdk.net.status;

public class XxBaseInfo {

    /** The channel app id, a setting (null until set). */
    public static String gAppId;

    private XxBaseInfo() {
    }
}
