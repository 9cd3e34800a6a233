/*
 * Small helpers: a check whether this app's process is in the foreground, a short toast, and a
 * JSON message built by SDKManager. The foreground check scans the running-process list for a
 * process named after the package with foreground importance.
 */
package com.soldevan.sdk.union.common;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;

import org.json.JSONObject;

import java.util.List;

/**
 * 公共小工具：前台判断、提示文字、消息JSON
 */
public class MyCommon {

	/**
	 * 本应用的进程是否在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// The process list can be null, and that case counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		// A process counts only if its name equals the package name, so a separately named process
		// of the same app never matches. Importance must be exactly FOREGROUND; any other level,
		// such as visible, gives false.
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static JSONObject jsonMsg(String msg) {
		return SDKManager.jsonMsg(msg);
	}
}
