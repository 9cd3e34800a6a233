/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.gamesdk.base;

import android.content.Context;

/**
 * The host's settings: the control type (a comma-separated list of supported method names),
 * the agent id and the site id. Each is a static value, empty until set.
 */
public class CommonFunctionUtils {
    private static volatile String controlType = "";
    private static volatile String agentId = "";
    private static volatile String siteId = "";

    private CommonFunctionUtils() {
    }

    public static String getControlType(Context context) {
        return controlType;
    }

    public static String getAgentId(Context context) {
        return agentId;
    }

    public static String getSiteId(Context context) {
        return siteId;
    }

    public static void setControlType(String value) {
        controlType = value;
    }

    public static void setAgentId(String value) {
        agentId = value;
    }

    public static void setSiteId(String value) {
        siteId = value;
    }
}
