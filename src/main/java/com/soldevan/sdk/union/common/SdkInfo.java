/*
 * Reads the app's own settings for the SDK from the manifest meta-data and the package signature,
 * and keeps a few process-wide values: app key, pay sign, channel, screen orientation and a wx id.
 * All state is static, and the single instance from getInstance only gives access to it. initSdk
 * must store a Context before getAppKey, getPaySign, getChannelFromXML or printWXPayInfo are used.
 * The first three read their value once, and only a non-null result is kept for later calls.
 */
package com.soldevan.sdk.union.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;

import com.soldevan.sdk.union.SDKManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: SdkInfo
 * @Description: SDK合法性及各个不同SDK接口的信息
 * 
 */
public class SdkInfo {

	/* statting 固定的必要的参数 */
	public static final String MY_SDK_VERSION = "my_sdk_version";

	/** 由webview跳到原生 */
	public static final int WEB = 0;

	public static final int ACTIVITY = 1;

	public static final String SDK_TYPE = "sdk_type";
	public static final String SDK_VERSION = "sdk_version";

	/**
	 * 传感器
	 */
	public static final int SENSOR = 4;
	public static final int LANDSCAPE = 6;
	public static final int PORTRAIT = 7;
	public static final String XQ_INTENT_WXPAY_ERRCODE = "errCode";
	public static final String XQ_BROADCAST_ACTION_WXPAY = "com.xq.action.wxpay";
	
	/**
	 * Meta-data keys looked up in the application's manifest Bundle.
	 */
	private static final String XML_XQ_APP_KEY = "XQ_APPKEY";
	private static final String XML_XQ_PAY_SIGN = "XQ_PAYSIGN";
	private static final String XML_XQ_DEBUG = "XQ_DEBUG"; //是否为debug模式的开关
	private static final String XML_XQ_DEBUG_LOGIN = "XQ_DEBUG_LOGIN";
	private static final String XML_XQ_DEBUG_PAY = "XQ_DEBUG_PAY";
	private static final String XML_XQ_CHANNEL = "XQ_Channel";
	/**
	 * Static caches, filled on first successful read and never cleared; wxId is only set through
	 * setWXID.
	 */
	private static String paySign, appKey, xmlChannel, wxId;
	/**
	 * Set once by initSdk from the first non-null Context and read by the lookups that take no
	 * Context argument.
	 */
	private static Context context;
	/**
	 * Created eagerly when the class loads; the private constructor below keeps this the only
	 * instance.
	 */
	private static SdkInfo instance = new SdkInfo();
	/**
	 * SDK版本
	 */
	public static final String VERSION = "3.0";
	/**
	 * 当前屏幕方向
	 */
	private static int SCREEN_ORIENTATION = LANDSCAPE;

	private SdkInfo() {
	}
	
	/**
	 * @Title: encryptionMD5
	 * @Description: MD5加密
	 * @param byteStr
	 *            :需要加密的内容
	 * @return String : 返回加密后的内容
	 */
	public static String encryptionMD5(byte[] byteStr) {
		// Produces 32 lowercase hex characters, two per digest byte; for example byte 0x0A becomes
		// "0a" and byte -1 becomes "ff". If MD5 is unavailable the buffer stays empty and "" is
		// returned.
		MessageDigest messageDigest = null;
		StringBuffer md5StrBuff = new StringBuffer();
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(byteStr);
			byte[] byteArray = messageDigest.digest();
			// as the following shows ,if using toHexString(byteArray[i]),
			// you can
			// only get the last two bits of a negative number(byte)
			// whereas the toHexString(byteArray[i]&0xFF) is able to
			// get the two bits
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(Integer.toHexString(0xFF& byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5StrBuff.toString();
	}
	
	/**
	 * Returns the meta-data value as text with one leading "xq" removed, so a value written as
	 * xq123 comes back as 123. Any failure, such as a missing key whose get returns null, is
	 * caught and leaves "" as the result.
	 */
	private String getInfoFromMainFestByName(Context context, String name) {
		String content = "";
		try {
			PackageManager pack = context.getPackageManager();
			ApplicationInfo app = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			content = bundle.get(name).toString();
			content = content.replaceFirst("^xq", "");
		} catch (Exception e) {
			if (e instanceof NumberFormatException) {
				Log.d("ingore exception 8001");
			} else {
				Log.e("MainFestUtil,getInfoFromMainFestByName,NameNotFoundException,could not find:" + name + " from mainFest");
			}
		}
		Log.d("获取mainfest的metaData---" + name + "：" + content);
		return content;
	}
	
	public static SdkInfo getInstance() {
		return instance;
	}

	/**
	 * 获取SDK打包渠道
	 * 
	 * @return
	 */
	public static int getSDKType() {
		// Always 1, whatever the build.
		return 1;
	}

	public static String getSignMd5Str(Context ctx) {
		try {
			// Hashes only the first signature of the package, using the Context stored by initSdk
			// rather than the ctx argument.
			Signature[] sigs = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			String signMd5Str = encryptionMD5(sigs[0].toByteArray());
			return signMd5Str;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * xml字段用以开关debug
	 * @param context
	 * @return
	 */
	public static boolean isDebugEnable(Context context) {
		try {
			PackageManager pack = context.getPackageManager();
			ApplicationInfo app = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// getBoolean gives false when the key is absent; true is returned only when the
			// package lookup itself throws NameNotFoundException.
			return bundle.getBoolean(XML_XQ_DEBUG);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	public String debugLogin(Context context) {
		return getInfoFromMainFestByName(context, XML_XQ_DEBUG_LOGIN);
	}

	public String debugPay(Context context) {
		return getInfoFromMainFestByName(context, XML_XQ_DEBUG_PAY);
	}

	/**
	 * 获取寻趣appkey(从配置文件中)
	 * 
	 * @return
	 */
	public String getAppKey() {
		try {
			if (appKey != null) {
				return appKey;
			}

			if (context == null) {
				Log.e("error1008:获取寻趣appKey失败，context is null");
				return null;
			}

			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// String.valueOf turns a missing key into the text "null", which is then cached like
			// any other value.
			appKey = String.valueOf(bundle.get(XML_XQ_APP_KEY));

			return appKey;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取支付时用md5加密的AppKey
	 * 
	 * @return
	 */
	public String getPaySign() {
		try {
			if (paySign != null) {
				return paySign;
			}

			// Needs initSdk to have stored a context. getString returns null for an absent or
			// non-string entry, so nothing is cached and the lookup runs again on the next call.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			paySign = bundle.getString(XML_XQ_PAY_SIGN);
			return paySign;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取xml里的XQ_Channel字段
	 * 
	 * @return
	 */
	public String getChannelFromXML() {
		try {
			if (xmlChannel != null) {
				return xmlChannel;
			}
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			// A missing key throws here, and the catch below returns the fixed default channel
			// without caching it.
			xmlChannel = bundle.get(XML_XQ_CHANNEL).toString();
			return xmlChannel;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("new version getChannelFromXML, NameNotFoundException. "
					+ e.getMessage());
		}
		return "test_soldevan";
	}

	public String getChannelId() {
		return getChannelFromXML();
	}

	/**
	 * 获取指定xml里的字段
	 * 
	 * @return
	 */
	public String getChannelXml(Context context, String key) {
		try {
			PackageManager pack = context.getPackageManager();
			ApplicationInfo app = pack.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// Unlike getChannelFromXML, nothing is cached and no prefix is stripped; any failure
			// gives "".
			return bundle.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("new version getChannelFromXML, NameNotFoundException. "
					+ e.getMessage());
		}
		return "";
	}

	public int getOrientation() {
		return SCREEN_ORIENTATION;
	}

	
	public String getWXID() {
		return wxId;
	}

	/**
	 * sdk初始化调用此方法
	 * 
	 * @param context
	 */
	public void initSdk(Context context) {
		if (context == null) {
			Log.e(this.getClass().getSimpleName() + ", context is null");
		} else {
			// The first non-null context wins; later calls only log and keep the stored one.
			if (SdkInfo.context == null) {
				Log.d(this.getClass().getSimpleName()
						+ ", init common sdk info");
				SdkInfo.context = context;
			} else {
				Log.d("SdkInfo 只初始化一次, 忽略重复调用");
			}
		}
	}

	public void printWXPayInfo(){
		// Logs at error level so the values show in filtered logs; depends on context being set by
		// initSdk.
		String md5Str = SdkInfo.getSignMd5Str(context);
		String packageName = context.getPackageName();
		String wxId = getWXID();
		
		Log.e("微信支付配置信息,appKey===>" + getAppKey() + ",wxId===>" + wxId + ",packageName===>"
				+ packageName + ",packageSign===>" + md5Str + "," + (SDKManager.getWpIsH5() ? "微信支付方式:H5" : "微信支付方式:原生"));
	}
	
	/**
	 * 设置当前屏幕方向
	 * 
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		// Accepts any int with no check against LANDSCAPE, PORTRAIT or SENSOR; the stored value is
		// shared by every caller.
		SCREEN_ORIENTATION = orientation;
	}
	
	public void setWXID(String _wxId) {
		wxId = _wxId;
	}
}
