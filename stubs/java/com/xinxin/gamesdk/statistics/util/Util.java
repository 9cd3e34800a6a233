/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.gamesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {
    private static final String PREFS = "xx_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private Util() {
    }

    /**
     * A device id: generated on first use and kept in the app's preferences, so it stays the
     * same on this device.
     */
    public static synchronized String getDeviceParams(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
