/*
 * Reports the Android SDK level and release string, builds a labelled text dump of
 * android.os.Build fields, and checks whether the device looks like Meizu or MIUI. Every method is
 * static and keeps no state, so the calls can be made in any order.
 */
package com.soldevan.sdk.union.common;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;

public class AndroidOSInfo {

	/**
	 * 判断是否为小米手机
	 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

	/**
	 * 获取AndroidSDK版本int型 ，21、22、23 ...
	 */
	@SuppressLint("NewApi")
	public static int getAndroidSDKInt(){
	    return Build.VERSION.SDK_INT;
	}
	/**
	 * 获取AndroidOS版本String型， 5.0、5.1、6.0 ...
	 */
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备信息
	 */
	@SuppressLint("NewApi")
	public static String getDeviceInfo() {
		// Each field goes on its own line with a Chinese label, with no trailing newline, and the
		// numeric TIME is appended as its decimal value.
		StringBuffer deviceInfo = new StringBuffer();
		deviceInfo.append("主板：" + Build.BOARD);
		deviceInfo.append("\n系统启动程序版本号：" + Build.BOOTLOADER);
		deviceInfo.append("\n系统定制商：" + Build.BRAND);
		deviceInfo.append("\ncpu指令集：" + Build.CPU_ABI);
		deviceInfo.append("\ncpu指令集2：" + Build.CPU_ABI2);
		deviceInfo.append("\n设置参数：" + Build.DEVICE);
		deviceInfo.append("\n显示屏参数：" + Build.DISPLAY);
		deviceInfo.append("\n无线电固件版本：" + Build.getRadioVersion());
		deviceInfo.append("\n硬件识别码：" + Build.FINGERPRINT);
		deviceInfo.append("\n硬件名称：" + Build.HARDWARE);
		deviceInfo.append("\nHOST：" + Build.HOST);
		deviceInfo.append("\n修订版本列表：" + Build.ID);
		deviceInfo.append("\n硬件制造商：" + Build.MANUFACTURER);
		deviceInfo.append("\n版本：" + Build.MODEL);
		deviceInfo.append("\n硬件序列号：" + Build.SERIAL);
		deviceInfo.append("\n手机制造商：" + Build.PRODUCT);
		deviceInfo.append("\n描述Build的标签：" + Build.TAGS);
		deviceInfo.append("\nTIME：" + Build.TIME);
		deviceInfo.append("\nbuilder类型：" + Build.TYPE);
		deviceInfo.append("\nUSER：" + Build.USER);
		return deviceInfo.toString();
	}
	public static boolean isFlyme(){
		String manufacturer = Build.MANUFACTURER;
		// This is an exact, case-sensitive match, so a manufacturer reported as meizu in lower
		// case yields false.
		if ("Meizu".equals(manufacturer)) {
			return true;
		} 

		return false;
	}
	/**
	 * 判断是否为MIUI系统
	 */
	@SuppressLint("NewApi")
	public static boolean isMIUI() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String Brand = Build.BRAND;
		// Fast path: either field equal to Xiaomi, matched case-sensitively, answers true without
		// reading any properties.
		if ("Xiaomi".equals(manufacturer) || "Xiaomi".equals(Brand)) {
			return true;
		}
		BuildProperties prop;
		try {
			prop = BuildProperties.newInstance();
			// A non-null value for any of the three keys means MIUI, and an IOException thrown
			// anywhere inside the try gives false.
			return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
					|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
					|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
		} catch (IOException e) {
			return false;
		}
	}
}
