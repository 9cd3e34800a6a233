/*
 * Formats millisecond timestamps as "yyyy-MM-dd HH:mm" in the device's default time zone, and
 * gives the current Unix time in whole seconds as text.
 */
package com.soldevan.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Time {

    public static String formatTime(long time){
        String sdateTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        sdateTime = formatter.format(date);
        return sdateTime;
    }

    public static String unixTime(){
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
