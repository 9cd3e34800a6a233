/*
 * Reads per-channel configuration strings from the host app's manifest meta-data. init must run
 * with a context before getInstance returns anything but null. Later init calls are ignored, so
 * the first context is the one kept. Every getter goes through one lookup that returns the
 * meta-data value as a string with a leading "xq" removed, or "" when the context is missing or
 * the key cannot be read. getSDKType turns the SDK_TYPE entry into an SDKType constant.
 */
package com.soldevan.sdk.union.combine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.soldevan.sdk.union.common.Log;

public class MainFestUtil {
	/**
	 * Meta-data key names; each constant must match the key declared in the manifest exactly.
	 */
	private static final String META_MI_APP_ID = "MI_APPID";
	private static final String META_MI_APP_KEY = "MI_APPKEY";
	private static final String META_OPPO_APP_KEY = "app_key";
	private static final String META_OPPO_APP_SECRET = "OPPO_APP_SECRET";
	private static final String META_HUAWEI_APP_ID = "com.huawei.hms.client.appid";
	private static final String META_HUAWEI_CP_ID = "com.huawei.hms.client.cpid";
	private static final String META_ALI_APP_ID = "ALI_APPID";
	private static final String META_ALI_SIGN_KEY = "ALI_SIGN_KEY";
	private static final String META_SDK_TYPE = "SDK_TYPE";
	private static final String META_4399_GAME_KEY = "M4399_GAME_KEY";

	private static final String META_VIVO_APP_ID = "VIVO_APP_ID";
	private static final String META_VIVO_CP_ID = "VIVO_CP_ID";
	private static final String META_VIVO_SIGN_KEY = "VIVO_SIGN_KEY";

	private static final String META_XQ_APP_KEY = "XQ_APPKEY";
	private static final String META_XQ_PAY_SIGN = "XQ_PAYSIGN";
	private static final String META_XQ_CHANNEL = "XQ_Channel";
	private static final String META_XQ_YSDK_ID = "XQ_YSDK_ID";

	private static final String META_QUICK_PRODUCT_CODE = "QUICK_PRODUCT_CODE";
	private static final String META_QUICK_PRODUCT_KEY = "QUICK_PRODUCT_KEY";
	private static final String META_MUZHI_AES="MUZHI_AES";
	private static final String META_MUZHI_APP_ID="MUZHI_APPID_ID";
	private static final String META_MOKE_APPID = "MOKE_APPID";
	private static final String META_MOKE_APPKEY = "MOKE_APPKEY";
	private static MainFestUtil mInstance;
	/**
	 * Context from the first init call, held for as long as the static instance lives.
	 */
	private Context context;

	private MainFestUtil(Context context) {
		this.context = context;
	}

	private String getInfoFromMainFestByName(String name) {
		if (context == null) {
			Log.e("========接入SDK配置错误=====\n请在程序入口处(application)初始化寻趣sdk！！！");
			return "";
		}
		String value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// toString lets numeric meta-data come back as text. A missing key or absent metaData
			// bundle throws before value is assigned, so the catch leaves it as "".
			value = appInfo.metaData.get(name).toString();
			// Removes a leading "xq", e.g. "xq12345" becomes "12345".
			value = value.replaceFirst("^xq","");
		} catch (Exception e) {
			// NumberFormatException is logged at debug level; every other failure is logged as an
			// error naming the key.
			if (e instanceof NumberFormatException) {
				Log.d("ingore exception 8001");
			}else {
				Log.e("MainFestUtil,getInfoFromMainFestByName,NameNotFoundException,could not find:" + name + " from mainFest");
			}
		}
		Log.d("获取mainfest的metaData---" + name + "：" + value);
		return value;
	}

	public static MainFestUtil getInstance() {
		return mInstance;
	}

	public static void init(Context context) {
		// The first context wins; a later call with another context does not replace it.
		if (mInstance == null) {
			mInstance = new MainFestUtil(context);
		}
	}

	public String get4399GameKey() {
		return getInfoFromMainFestByName(META_4399_GAME_KEY);
	}

	public String getAliGameId() {
		return getInfoFromMainFestByName(META_ALI_APP_ID);
	}

	public String getAliSignKey() {
		return getInfoFromMainFestByName(META_ALI_SIGN_KEY);
	}

	public String getHuaWeiAppId() {
		// Removes every "appid=" occurrence, e.g. "appid=12345" becomes "12345"; the next getter
		// does the same with "cpid=".
		return getInfoFromMainFestByName(META_HUAWEI_APP_ID).replace("appid=", "");
	}
	public String getHuaWeiCpId() {
		return getInfoFromMainFestByName(META_HUAWEI_CP_ID).replace("cpid=", "");
	}

	public String getMIAppId() {
		return getInfoFromMainFestByName(META_MI_APP_ID);
	}

	public String getMIAppKey() {
		return getInfoFromMainFestByName(META_MI_APP_KEY);
	}

	public String getOPPAppSecret() {
		return getInfoFromMainFestByName(META_OPPO_APP_SECRET);
	}

	public String getOPPOAppKey() {
		return getInfoFromMainFestByName(META_OPPO_APP_KEY);
	}

	public SDKType getSDKType() {
		String value = getInfoFromMainFestByName(META_SDK_TYPE);
		// An absent or unreadable SDK_TYPE selects XQ. Otherwise the text must match a constant
		// name exactly, e.g. "QUICK", or valueOf throws IllegalArgumentException. "xqQUICK" also
		// maps to QUICK because the lookup strips the leading "xq".
		if (value.equals("")) {
			return SDKType.XQ;
	    }else {
			return SDKType.valueOf(value);
		}
	}


	public String getVIVOAppId() {
		return getInfoFromMainFestByName(META_VIVO_APP_ID);
	}

	public String getVIVOCpId() {
		return getInfoFromMainFestByName(META_VIVO_CP_ID);
	}

	public String getVIVOSignKey() {
		return getInfoFromMainFestByName(META_VIVO_SIGN_KEY);
	}

	public String getXQAppKey() {
		return getInfoFromMainFestByName(META_XQ_APP_KEY);
	}

	public String getXQPaySign() {
		return getInfoFromMainFestByName(META_XQ_PAY_SIGN);
	}

	public String getXQChannel() {
		return getInfoFromMainFestByName(META_XQ_CHANNEL);
	}

	public String getYsdkId() {
		return getInfoFromMainFestByName(META_XQ_YSDK_ID);
	}

	public String getMetaQuickProductCode() {
		return getInfoFromMainFestByName(META_QUICK_PRODUCT_CODE);
	}

	public String getMetaQuickProductKey() {
		return getInfoFromMainFestByName(META_QUICK_PRODUCT_KEY);
	}

	public String getMuZhiAES(){
		return getInfoFromMainFestByName(META_MUZHI_AES);
	}

	public String getMetaMuzhiAppId(){
		return getInfoFromMainFestByName(META_MUZHI_APP_ID);
	}

	public String getMetaMokeAppid() {
		return getInfoFromMainFestByName(META_MOKE_APPID);
	}

	public String getMetaMokeAppkey() {
		return getInfoFromMainFestByName(META_MOKE_APPKEY);
	}

}
