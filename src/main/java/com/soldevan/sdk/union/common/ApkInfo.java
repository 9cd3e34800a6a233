/*
 * Reads the running app's version code, version name and package name through its own Context.
 * Both version getters print the stack trace of any failure and fall back to 0 or an empty string.
 * The package-name getter returns an empty string for a null context instead of throwing.
 */
package com.soldevan.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 游戏APK的版本与包名
 */
public class ApkInfo {

	/**
	 * Flags 0 asks for the basic record only, which already holds both version fields.
	 */
	private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static int getVersionCode(Context context) {
		try {
			return packageInfo(context).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getApkVersion(Context context) {
		try {
			return packageInfo(context).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getApkPackageName(Context context) {
		return context == null ? "" : context.getPackageName();
	}
}
