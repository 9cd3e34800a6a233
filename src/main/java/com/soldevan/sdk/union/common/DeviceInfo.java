/*
 * Gathers device identifiers and descriptors in two ways: a static parameter map built from
 * SDKManager getters, and a singleton whose methods read the Context passed to the most recent
 * getInstance call. The advertising ID is fetched asynchronously: getADID starts a thread that
 * fills a shared static field, and getAD_ID returns whatever that field holds, which is an empty
 * string until the thread succeeds. Methods that query system services or settings need
 * getInstance to have been called with a usable Context first.
 */
package com.soldevan.sdk.union.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.network.IntenetUtil;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;

import java.util.HashMap;
import java.util.UUID;

public class DeviceInfo {

	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same object and
	 * overwrites the shared context.
	 */
	private static DeviceInfo ourInstance = new DeviceInfo();

	private static Context context;

	private static String advertisingId = "";

	private DeviceInfo() {
	}

	/**
	 * This method is static and does not use the singleton: it builds ten entries from SDKManager,
	 * with the given context passed to ScreenUtils and IntenetUtil.
	 */
	public static HashMap<String, Object> deviceParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constants.UpData.CHANNEL, SDKManager.getInstance().getChannelId()); // 渠道号
        params.put(Constants.UpData.DEVICEID, SDKManager.getInstance().getDeviceId()); // 设备ID
        params.put(Constants.UpData.SCREEN_SIZE, ScreenUtils.getScreen(context)); // 屏幕
        params.put(Constants.UpData.DEVICE_NAME, SDKManager.getInstance().getDeviceName()); // 设备型号
        params.put(Constants.UpData.OS_VERSION, SDKManager.getInstance().getAndroidVersion()); // 安卓版本
        params.put(Constants.UpData.AD_ID, SDKManager.getInstance().getADID()); // 谷歌广告ID
        params.put(Constants.UpData.ANDROID_ID, SDKManager.getInstance().getAndroidID()); // 安卓设备ID
        params.put(Constants.UpData.NETWORK, IntenetUtil.getNetworkType(context)); // 网络类型
        params.put(Constants.UpData.SDK_VERSION, SDKManager.getInstance().getMySDKVersion()); // SDK版本号
        params.put(Constants.UpData.IMEI, SDKManager.getInstance().getIMEI()); // IMEI
		return params;
	}
	public static DeviceInfo getInstance(Context context) {
		DeviceInfo.context = context;
		return ourInstance;
	}
	// 返回首字母大写的字符串
	public String capitalize(String s) {
	  // Null or empty input gives an empty string. Otherwise only the first character changes, so
	  // samsung becomes Samsung and Pixel is returned unchanged.
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	}

	/**
	 * Returns immediately and sets advertisingId later. If the lookup throws, the exception is
	 * only printed and advertisingId keeps its earlier value.
	 */
	public void getADID() {
		// 在子线程中获取广告ID
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					advertisingId = adInfo.getId();
					boolean optOutEnabled = adInfo.isLimitAdTrackingEnabled();
					Log.i("advertisingId"+advertisingId);
					Log.i("optOutEnabled"+optOutEnabled);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public String getAD_ID() {
		return advertisingId;
	}

	@SuppressLint("NewApi")
	public String getAndroidID() {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}

	@SuppressLint("NewApi")
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model already begins with it: Google with Google
		// Pixel gives Google Pixel, and samsung with SM-G960F gives Samsung SM-G960F. The prefix
		// test is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * 获取设备UUID
	 */
	@SuppressLint({"NewApi", "MissingPermission"})
	public String getDeviceUUID() {

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "";
		String tmSerial = "";
		String androidId = "";
		try {
			if (tm != null) {
				// Prefixing with an empty string turns a null result into the text null, so
				// hashCode below always has a string to work on. If a call throws, the values
				// assigned before it are kept.
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
			} else {
				Log.b("TelephonyManager为空");
			}
		} catch (Exception e) {
			Log.b("getDeviceUUID异常：" + e.toString());
		}

		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The Android ID hash fills the high 64 bits. For the low 64 bits, the device ID hash is
		// shifted left by 32 and ORed with the SIM serial hash. The same inputs always produce the
		// same UUID string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueDeviceId = deviceUuid.toString();
		Log.b("\ntmDevice:" + tmDevice + "\ntmSerial:" + tmSerial + "\nandroidId:" + androidId + "\ndeviceUuid:"
				+ deviceUuid);

		return uniqueDeviceId;
	}

	@SuppressLint("NewApi")
	public String getIMEI() {
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// There are three outcomes: an empty string without READ_PHONE_STATE, unknown when the ID
		// is null or empty, and otherwise the ID itself.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		String imei = TelephonyMgr.getDeviceId();
		Log.d("imei:" + imei);

		if (imei == null || imei.isEmpty())
			imei = "unknown";
		return imei;
	}

	public String getLocalIpAddress() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// An address value of 0 is formatted as 0.0.0.0.
		String ip = intToIp(wm.getConnectionInfo().getIpAddress());
		return ip;
	}

	public String getMACAddress() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mac = wm.getConnectionInfo().getMacAddress();
		return mac;
	}

	public String intToIp(int i) {
		// The lowest byte becomes the first octet, so 0x0101A8C0 gives 192.168.1.1. Masking with
		// 0xFF after each shift keeps the sign-extended bits of a negative int out of the octets.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}
}
