/*
 * Date and time helpers. They parse "yyyy-MM-dd" strings, print the current time in the
 * Asia/Shanghai zone in several fixed patterns, and give the current Unix time in seconds. isToday
 * compares dates using the device's default zone, while the now methods always use Asia/Shanghai.
 */
package com.soldevan.sdk.union.common;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class TimeUtil {

	/**
	 * 
	 * @Title: getDateFormat
	 * @Description: 获取yyyy-MM-dd格式的日期格式化器
	 * @return SimpleDateFormat
	 */
	public static SimpleDateFormat getDateFormat() {
		// A new ThreadLocal is made on every call, so get() is always null at first and each call
		// returns a fresh formatter.
		ThreadLocal<SimpleDateFormat> dateFormatLocal = new ThreadLocal<SimpleDateFormat>();
		if (dateFormatLocal.get() == null) {
			dateFormatLocal.set(new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA));
		}
		return dateFormatLocal.get();
	}

	/**
	 * 
	 * @Title: isToday
	 * @Description: 判断给定日期是不是今天
	 * @param td
	 * @return boolean
	 */
	public static boolean isToday(String td) {
		try {
			Calendar current = Calendar.getInstance();
			current.setTime(new Date(System.currentTimeMillis()));
			Calendar today = Calendar.getInstance();
			// A string that does not parse throws, and the catch returns false.
			today.setTime(getDateFormat().parse(td));

			// Both year and day-of-year must match; for example "2012-12-03" is today only when
			// the current date in the default zone is that same day.
			if (today.get(Calendar.YEAR) == current.get(Calendar.YEAR)
					&& (today.get(Calendar.DAY_OF_YEAR) - current
							.get(Calendar.DAY_OF_YEAR) == 0)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}
	
	/**
	 * 获取本地当前时间(形如：2012-12-03-17-02-02)
	 * 
	 * @return
	 */
	public static String now() {
		Time time = new Time("Asia/Shanghai");
		time.setToNow();
		// The strftime-style pattern gives a result like 2012-12-03-17-02-02, with zero-padded
		// fields.
		return time.format("%Y-%m-%d-%H-%M-%S");
	}

	/**
	 * 获取本地当前时间(形如：2012-12-03)
	 * 
	 * @return
	 */
	public static String nowDay() {
		Time time = new Time("Asia/Shanghai");
		time.setToNow();
		return time.format("%Y-%m-%d");
	}

	/**
	 * 获取本地当前时间(形如：2012-12-03-17)
	 * 
	 * @return
	 */
	public static String nowHour() {
		Time time = new Time("Asia/Shanghai");
		time.setToNow();
		return time.format("%Y-%m-%d-%H");
	}

	/**
	 * 获取本地当前时间(形如：2012-12-03-17-02)
	 * 
	 * @return
	 */
	public static String nowMinute() {
		Time time = new Time("Asia/Shanghai");
		time.setToNow();
		return time.format("%Y-%m-%d-%H-%M");
	}

	/**
	 * 获取本地当前时间(形如：2012-12-03 17:02:02)
	 * 
	 * @return
	 */
	public static String nowYYDDMM() {
		Time time = new Time("Asia/Shanghai");
		time.setToNow();
		return time.format("%Y-%m-%d %H:%M:%S");
	}

	/**
	 * 系统当前时间转为unix时间，ulong
	 * @return
	 */
	public static long unixTime() {
		try {
			// Integer division drops the milliseconds, so 1700000000999 ms becomes 1700000000 s.
			return System.currentTimeMillis()/1000;
		} catch (Exception e) 
		{
			e.printStackTrace();
			Log.e("TimeUtil unixTime, " + e.getMessage());
			// Fixed fallback value returned from the catch block.
			return 19970701;
		}
	}

	/**
	 * 系统当前时间转为unix时间，string
	 * @return
	 */
	public static String unixTimeString() {
		try {
			return String.valueOf(System.currentTimeMillis()/1000);
		} catch (Exception e) 
		{
			e.printStackTrace();
			Log.e("TimeUtil unixTime, " + e.getMessage());
			return "19970701";
		}
	}
}
