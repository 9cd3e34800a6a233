/*
 * Wraps one channel-specific SDKApiDelegate, chosen at runtime from the SDKType that MainFestUtil
 * provides, and forwards every login, pay, role and Activity lifecycle call to it. appInit must
 * run first: it stores the Context used by the static Toast helper, picks and instantiates the
 * channel class by reflection, and only then calls that class's appInit. mainInit and channelLogin
 * wrap the caller's callback, adding a failure toast and a failure report respectively. The other
 * methods pass their arguments through unchanged.
 */
package com.soldevan.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.combine.MainFestUtil;
import com.soldevan.sdk.union.combine.SDKType;
import com.soldevan.sdk.union.combine.XQApiImpl;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.DeviceInfo;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.order.PayEntity;
import com.soldevan.sdk.union.statistics.UploadData;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChannelSDKApiImpl implements SDKApiDelegate {
    /**
     * Null until appInit runs; every forwarding method dereferences it, so calling any of them
     * earlier throws NullPointerException.
     */
    public SDKApiDelegate mChannelImpl;
    /**
     * Static and shared by all instances, so the most recent appInit call sets it.
     */
    public static Context appContext;

    /**
     * Does nothing before appInit has set appContext.
     */
    public static void Toast(String info) {
        if (appContext != null) {
            Toast.makeText(appContext, info, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void appInit(Context context) {
        appContext = context;
        MainFestUtil.init(context);//渠道标志常量初始化

        // getChannelImpl never returns null, because any failure falls back to a new XQApiImpl.
        mChannelImpl = getChannelImpl();
        String name = mChannelImpl.getClass().getName();
        Log.b("当前渠道：" + name);
        // The check is on the class name, so the float widget is also enabled when getChannelImpl
        // fell back to XQApiImpl after an error.
        if (name.contains("XQApiImpl")) {
            UnionSDK.getInstance().setFloatWidgetAble(true);
        }

        mChannelImpl.appInit(appContext);
    }

    @Override
    public void mainInit(Activity activity, int orientation, final ICallback callback) {
        mChannelImpl.mainInit(activity, orientation, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject responseMsg) {
                // The toast is only added on top: the original code and message still reach the
                // caller in both cases.
                if (code != UnionSDK.CHANNEL_INIT_SUCCESS) {
                    Toast("初始化失败，检查初始化回调");
                }

                callback.onFinished(code, responseMsg);
            }
        });
    }

    @Override
    public void channelLogin(final Activity activity, final ICallback callback) {
        Log.b("ChannelSDKApi---channelLogin");
        mChannelImpl.channelLogin(activity, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject responseMsg) {
                // 登录失败时上报失败信息
                if (code == Constants.User.LOGIN_FAIL) {
                    UploadData.uploadChannelLoginFailInfo(SdkInfo.getInstance().getAppKey(), DeviceInfo.deviceParams(activity),
                            responseMsg.optString("msg"), new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    Log.d("uploadChannelLoginFailInfo fail");
                                    Log.sdk("uploadChannelLoginFailInfo fail " + throwable.toString());
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    Log.d("uploadChannelLoginFailInfo Success");
                                    Log.sdk("uploadChannelLoginFailInfo Success");
                                }

                            });
                }
                callback.onFinished(code, responseMsg);
            }
        });
    }

    @Override
    public void switchAccount(Activity activity, final ICallback callback) {

        mChannelImpl.switchAccount(activity, callback);
    }

    @Override
    public void quit(Activity activity, final ICallback callback) {
        mChannelImpl.quit(activity, callback);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> roleInfo) {
        mChannelImpl.initRoleInfo(roleInfo);
    }

    @Override
    public void updataRoleInfo(HashMap<String, Object> roleInfo) {
        mChannelImpl.updataRoleInfo(roleInfo);
    }


    @Override
    public void onChannelPay(final Activity activity, PayEntity payEntity, final ICallback callback) {
        mChannelImpl.onChannelPay(activity, payEntity, callback);
    }

    @Override
    public void onXQPay(final Activity activity, PayEntity payEntity, final ICallback callback) {
        mChannelImpl.onXQPay(activity, payEntity, callback);
    }


    /**
     * 获取渠道实现Api
     *
     * @return
     */
    public SDKApiDelegate getChannelImpl() {
        // Maps the configured SDKType to a class name and instantiates that class through its
        // nullary constructor; types without a case keep the XQApiImpl name. The catch block
        // returns a new XQApiImpl in each of these cases: a missing class, a failing constructor,
        // a class that is not an SDKApiDelegate, or a null SDKType (switching on a null enum
        // throws NullPointerException).
        try {
            SDKType channelType = MainFestUtil.getInstance().getSDKType();
            String apiPath = "com.soldevan.sdk.union.combine.XQApiImpl";
            switch (channelType) {
                case ALI:
                    apiPath = "com.soldevan.sdk.union.combine.AliApiImpl";
                    break;
                case M4399:
                    apiPath = "com.soldevan.sdk.union.combine.M4399ApiImpl";
                    break;
                case OPPO:
                    apiPath = "com.soldevan.sdk.union.combine.OppoApiImpl";
                    break;
                case VIVO:
                    apiPath = "com.soldevan.sdk.union.combine.VivoApiImpl";
                    break;
                case MI:
                    apiPath = "com.soldevan.sdk.union.combine.MiImpl";
                    break;
                case HUAWEI:
                    apiPath = "com.soldevan.sdk.union.combine.HuaweiApiImpl";
                    break;
                case YSDK:
                    apiPath = "com.soldevan.sdk.union.combine.YsdkApiImpl";
                    break;
                case MUZHI:
                    apiPath = "com.soldevan.sdk.union.combine.MuzhiApiImpl";
                    break;
                case QUICK:
                    apiPath = "com.soldevan.sdk.union.combine.QuickApiImpl";
                    break;
                case TAN_WAN:
                    apiPath = "com.soldevan.sdk.union.combine.TanwanApiImpl";
                    break;
                case MOKE:
                    apiPath = "com.soldevan.sdk.union.combine.MokeApiImpl";
                    break;
                case CAOHUA:
                    apiPath = "com.soldevan.sdk.union.combine.CaohuaApiImpl";
                    break;
            }
            // Loading the class runs its static initializers, and a ClassCastException from the
            // cast below is caught as well.
            Class<?> clazz = Class.forName(apiPath);
            return (SDKApiDelegate) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.b("在获取getChannelImpl时==Error3001:" + e.toString());
            return new XQApiImpl();
        }
    }

    /**
     * From here on, each lifecycle and intent method is a one-line forward. The host must call
     * each of them from the matching Activity callback, after appInit, so the channel SDK sees the
     * same sequence.
     */
    @Override
    public void onCreate(Activity activity) {
        mChannelImpl.onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelImpl.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelImpl.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelImpl.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelImpl.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelImpl.onStart(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        mChannelImpl.onSaveInstanceState(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mChannelImpl.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mChannelImpl.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelImpl.onDestroy(activity);
    }

    @Override
    public void handleIntent(Intent intent) {
        mChannelImpl.handleIntent(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mChannelImpl.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mChannelImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
