/*
 * Wraps android.util.Log behind one static threshold: each method logs only when its own level
 * constant is at least LOG_LEVEL. It starts at -255, which prints everything, and disableLog's 255
 * silences every method.
 */
package com.soldevan.sdk.union.common;

public final class Log {

	public final static int LEVEL_ENABLE = -255;
	public final static int LEVEL_INFO = 0;
	public final static int LEVEL_DEBUG = 16;
	public final static int LEVEL_WARNING = 32;
	public final static int LEVEL_ERROR = 48;
	public final static int LEVEL_DISABLE = 255;
	public final static String TAG_REQUEST = "SOLDEVAN_REQUEST";
	public final static String TAG = "SOLDEVAN";
	/**
	 * For example, setLOG_LEVEL(32) lets only w (32) and e (48) through, and drops d, b, api, sdk
	 * and requestInfo (16) as well as i (0).
	 */
	private static int LOG_LEVEL = LEVEL_ENABLE;

    public static void setLOG_LEVEL(int newLevel) {LOG_LEVEL = newLevel;};
	public static void e(String msg) {

		if (Log.LEVEL_ERROR >= LOG_LEVEL) {

			android.util.Log.e(TAG, msg);
		}
	}

	public static void b(String msg) {
		try {
			// b, api and sdk log a placeholder in place of null and catch any exception thrown
			// while logging.
			if(null == msg){
				msg = "空值";
			}

			if (Log.LEVEL_DEBUG >= LOG_LEVEL) {

				android.util.Log.d(TAG, msg);
			}

		} catch (Exception e) {
			android.util.Log.d(TAG, "打印log时异常：" + e.toString());
		}
	}

	public static void api(String msg) {
		try {
			if(null == msg){
				msg = "空值";
			}

			if (Log.LEVEL_DEBUG >= LOG_LEVEL) {

				// api passes the debug threshold but writes at error priority, under the tag with
				// _API appended.
				android.util.Log.e(TAG + "_API", msg);
			}

		} catch (Exception e) {
			android.util.Log.d(TAG + "_API", "打印log时异常：" + e.toString());
		}
	}

	public static void sdk(String msg) {
		try {
			if(null == msg){
				msg = "空值";
			}

			if (Log.LEVEL_DEBUG >= LOG_LEVEL) {

				android.util.Log.e(TAG, msg);
			}

		} catch (Exception e) {
			android.util.Log.d(TAG, "打印log时异常：" + e.toString());
		}
	}

	public static void d(String msg) {

		if (Log.LEVEL_DEBUG >= LOG_LEVEL) {

			android.util.Log.d(TAG, msg);
		}
	}

	public static void w(String msg) {

		if (Log.LEVEL_WARNING >= LOG_LEVEL) {

			android.util.Log.w(TAG, msg);
		}
	}

	public static void i(String msg) {

		if (LOG_LEVEL <= Log.LEVEL_INFO) {

			android.util.Log.i(TAG, msg);
		}
	}

	public static void requestInfo(String msg) {

		if (Log.LEVEL_DEBUG >= LOG_LEVEL) {

			android.util.Log.i(TAG_REQUEST, msg);
		}
	}

	public static void enableLog() {
		
		LOG_LEVEL = LEVEL_ENABLE;
	}

	public static void disableLog() {
		
		LOG_LEVEL = LEVEL_DISABLE;
	}
}
