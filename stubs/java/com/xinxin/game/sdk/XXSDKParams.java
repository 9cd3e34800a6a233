/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in's settings as the host holds them (name to value).
 */
public class XXSDKParams {
    private final Map<String, String> values = new HashMap<>();

    public XXSDKParams() {
    }

    /** Sets a value (the host, or a test, fills the settings). */
    public void put(String name, String value) {
        values.put(name, value);
    }

    /** The value of a setting, or null when it is not set. */
    public String getString(String name) {
        return values.get(name);
    }
}
