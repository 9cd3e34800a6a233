/*
 * Keeps process-wide SDK state in static fields behind a singleton. init runs once per process: it
 * records the first Activity, loads SdkInfo and DeviceInfo, creates the local database and, when
 * given a callback, fetches the remote configuration through getConfig. The configuration response
 * fills h5_url, aConf, wpIsH5 and isPayActivity, which getters and setters expose to the rest of
 * the SDK, and then reports INIT_OK or INIT_FAIL to the callback. Device getters return an empty
 * string until init has set deviceInfo.
 */
package com.soldevan.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.AndroidOSInfo;
import com.soldevan.sdk.union.common.ApkInfo;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.DeviceInfo;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.database.DBOpenHelper;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.iapi.ISDKManager;
import com.soldevan.sdk.union.iapi.IUnionSDK;
import com.soldevan.sdk.union.network.RetryRequest;
import com.soldevan.sdk.union.statistics.UploadData;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class SDKManager implements ISDKManager, IUnionSDK {
    /**
     * Created eagerly in the static initializer, so getInstance never returns null and needs no
     * locking.
     */
    private static SDKManager ourInstance = new SDKManager();//单例
    /**
     * Also serves as init's run-once flag; nothing here clears it, so later calls with a different
     * Activity are ignored.
     */
    private static Activity context = null;
    private static String TAG = "SOLDEVAN";
    private static SdkInfo sdkInfo;
    private static DeviceInfo deviceInfo;
    private static String channelId;
    private static String qq_number;   //QQ留存
    private static boolean isPayActivity = false; //是否配置落地页 false:不接入  true:需要接入
    private static boolean wpIsH5 = false;    //wp是否启动h5支付   false:不启动 true:启动
    private static String h5_url;   //游戏H5页面地址

    private static String[] aConf;
    /**
     * Counts failed config requests for the whole process. It is static and never reset, so a
     * second getConfig run shares the retry budget already used.
     */
    private static int number = 0;                      //接口请求调用次数

    /**
     * 我的SDK类型
     */
    private static final int MY_SDK_TYPE = 1;
    /**
     * Sent as the sdk_version parameter of the config request.
     */
    public static final String MY_SDK_VERSION = "4.5.0";

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return ourInstance;
    }

    public static int getMySdkType() {
        return MY_SDK_TYPE;
    }

    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }

    /**
     * On Android, JSONObject.put removes the key when the value is null, so jsonMsg(null) returns
     * an empty object.
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject js = new JSONObject();
        try {
            js.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }

    public static boolean getIsPayActivity() {
        return isPayActivity;
    }

    public static void setIsPayActivity(boolean isPayActivity) {
        SDKManager.isPayActivity = isPayActivity;
    }

    public static boolean getWpIsH5() {
        return wpIsH5;
    }

    public static void setWpIsH5(boolean wpIsH5) {
        SDKManager.wpIsH5 = wpIsH5;
    }

    /**
     * 获取配置数据
     *
     * @param activity
     * @param callback
     */
    private void getConfig(final Activity activity, final ICallback callback) {
        RequestParams params = new RequestParams();
        params.put("version", "201612052002");
        params.put("appid", SdkInfo.getInstance().getAppKey());
        params.put("os", "android");
        params.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
        params.put("game_version", ApkInfo.getVersionCode(activity));
        RetryRequest.retryGet("https://pay.studio.example/api/getConfig", params, 1, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("getBulletinUrl Request Failure");
                // Starting from 0, failures with number 0 through 5 each send a new request, so up
                // to seven requests go out before the callback gets INIT_FAIL. Each retry reuses
                // the same activity and callback.
                if (number <= 5) {
                    number++;
                    getConfig(activity, callback);
                } else {
                    callback.onFinished(Constants.Init.INIT_FAIL, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("getBulletinUrl Request Success");

                try {
                    JSONObject json = new JSONObject(responseString);
                    // A missing or non-object "content" throws JSONException. In that case, or on
                    // any parse error, the callback gets 65, as for a failed request.
                    JSONObject content = json.getJSONObject("content");
                    // h5_url is overwritten only when the key is present, so an earlier value
                    // survives a response that lacks it.
                    if (content.has("h5_url")) {
                        String url = content.optString("h5_url", "");
                        SDKManager.getInstance().setH5Url(url);
                        android.util.Log.d("bigun", "游戏地址：" + url);
                    }
                    //-----------------------导量SDK地址下载
                    if (content.optJSONArray("a_conf") != null) {
                        JSONArray array = content.optJSONArray("a_conf");
                        String[] addresses = new String[array.length()];
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                addresses[i] = array.optString(i);
                            }
                        }
                        SDKManager.getInstance().setAconf(addresses);
                    }

                    //默认不启动
                    if (content.has("a_wp_is_h5")) {
                        // "1" turns H5 payment off and "2" turns it on; any other value leaves
                        // wpIsH5 unchanged, and it is false by default.
                        String wp_is_h5 = content.optString("a_wp_is_h5");
                        if (wp_is_h5.equals("1")) {
                            setWpIsH5(false);
                        } else if (wp_is_h5.equals("2")) {
                            setWpIsH5(true);
                        }
                    }

                    if (content.has("a_is_lp")) {
                        // The mapping here runs the other way: "1" enables the landing page and
                        // "2" disables it; other values change nothing.
                        String is_lp = content.optString("a_is_lp");
                        if (is_lp.equals("1")) {
                            setIsPayActivity(true);
                        } else if (is_lp.equals("2")) {
                            setIsPayActivity(false);
                        }
                    }

                    //执行微信支付初始化
                    try {
                        // This step is optional. If the class or its initWXPay(Activity, String)
                        // method is absent, the exception is logged and initialization still ends
                        // with INIT_OK.
                        Class<?> myClazz = Class.forName("com.soldevan.sdk.union.pay.XQPay");
                        Object obj = myClazz.newInstance();
                        Class<?> paramTypes[] = new Class[2];
                        paramTypes[0] = Activity.class;
                        paramTypes[1] = String.class;
                        Method method = myClazz.getMethod("initWXPay", paramTypes);
                        method.invoke(obj, activity, content.optString("wx_aid"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.b("error6009:执行初始化微信失败，没有接入寻趣支付 ---" + e.toString());
                    }
                    String dv = content.optString("dv");
                    UserManager.getInstance().saveDV(activity, dv);

                    callback.onFinished(Constants.Init.INIT_OK, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFinished(Constants.Init.INIT_FAIL, null);
                }
            }
        });
    }

    public String getMySDKVersion() {
        return MY_SDK_VERSION;
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        return AndroidOSInfo.getAndroidSDKInt() + "";
    }

    public String getDeviceId() {
        // Like the other device getters, this returns "" before init instead of throwing.
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getDeviceUUID();
    }

    @Override
    public String getChannelId() {
        return SdkInfo.getInstance().getChannelId();
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    public String getAndroidID() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getAndroidID();
    }

    public String getIMEI() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getIMEI();
    }

    public String getADID() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getAD_ID();
    }

    public String getMACAddress() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getMACAddress();
    }

    public String getDeviceName() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getLocalIpAddress();
    }

    /**
     * 初始化App,首次初始化可以获取到渠道sdk信息
     *
     * @param activity
     */
    @Override
    public void init(final Activity activity, final ICallback callback) {
        // Only the first call does any work. A repeated call just logs and never invokes its
        // callback, so a caller must not wait on a second init.
        if (SDKManager.context == null) {
            Log.b("sdk第二步初始化");
            SDKManager.context = activity;
            SdkInfo.getInstance().initSdk(activity);//初始化sdk信息
            sdkInfo = SdkInfo.getInstance();
            deviceInfo = DeviceInfo.getInstance(activity);
            // Called here so the advertising ID lookup starts during init rather than on first
            // use.
            deviceInfo.getADID();//提前获取AD_ID
            DBOpenHelper helper = new DBOpenHelper(activity);
            // Opening a writable database makes the helper create its tables now rather than on
            // the first query.
            helper.getWritableDatabase();//打开数据库、创建表
            // With a null callback, init skips both the start-time mark and the config request, so
            // h5_url and the other config fields stay unset.
            if (callback != null) {
                UploadData.initStartTime();
                getConfig(activity, callback);
            }
        } else {
            Log.d("SDKManager init 不重复初始化");
        }
    }

    public String getChannelXml(Context context, String key) {
        String s = SdkInfo.getInstance().getChannelXml(context, key);
        Log.i("Get Channel XML , Config Info : " + key + " ===> " + s);
        return s;
    }

    /**
     * 获取游戏H5页面地址
     *
     * @return
     */
    public String getH5Url() {
        // Never returns null: an unset or empty address becomes "".
        if (TextUtils.isEmpty(h5_url)) {
            return "";
        }
        return h5_url;
    }

    public void setH5Url(String url) {
        h5_url = url;
    }

    public String[] getAconf() {
        return aConf;
    }

    /**
     * 导量SDK地址集合
     *
     * @param aconf
     */
    public void setAconf(String[] aconf) {
        aConf = aconf;
    }

    //QQ留存配置设置
    public void setQQCustomerService(String number) {
        qq_number = number;
    }

    public String[] getQQCustomerService() {
        // Expects exactly two comma-separated parts: "123,456" gives {"123","456"}, while "123",
        // "1,2,3" and "123," all give null (split drops the trailing empty part, leaving one
        // element).
        if (!TextUtils.isEmpty(qq_number)) {
            String[] split = qq_number.split(",");
            if (split.length == 2) {
                return split;
            }
        }
        return null;
    }
}
