/*
 * Bridges the H5 game page and the native union SDK. The page calls the @JavascriptInterface
 * methods on an instance exposed under INTERFACE_NAME, and those methods forward to the SDK
 * singletons, an HTTP post or a native dialog. Asynchronous outcomes return through jsonMsg, which
 * builds a ret/msg JSON string, and sendMessage, which runs the page's callback on the main
 * thread. Static fields hold the activity, the web view, the callback name set by onInit, and the
 * uid and access token from login; every instance shares them. setActivity, setWebView and then
 * onInit must run before the other calls can report anything back.
 */
package com.soldevan.h5sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.common.Security;
import com.soldevan.sdk.union.common.TimeUtil;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.order.PayEntity;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class JavaInterface {
    /**
     * Used by the bridge calls that need a UI context (login, float widget, URL dialog, pay), so
     * it must be set through setActivity before the page calls them.
     */
    public static Activity mActivity;
    /**
     * Target of sendMessage's javascript: URLs and of the URL dialog; while it is null,
     * sendMessage drops every message.
     */
    public static WebViewBase gameView;
    public static final String INTERFACE_NAME = "android";
    /**
     * Dotted path under window of the page function that receives every result, set by onInit; for
     * example "game.onSdk" resolves to window.game.onSdk(type, json).
     */
    public static String onCallback;
    /**
     * Together with uid, filled by getUserInfo's token exchange or by onLoginRsp, and copied into
     * every USER_INFO message by jsonMsg.
     */
    public static String accessToken;
    public static String uid;
    /**
     * Endpoint that getUserInfo uses to trade an authorize_code for access_token and user_id.
     */
    private static final String ACCESS_TOKEN_URL = COMMON_URL.BASE_USER_DOMAIN + "/oauth/token";

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static void setWebView(WebViewBase webView) {
        gameView = webView;
    }

    /**
     * Returns straight to the calling script as a string; unlike the action methods it sends no
     * callback message.
     */
    @JavascriptInterface
    public String getAppKey() {
        Log.d("bigun----JS----getAppKey");
        return SDKManager.getInstance().getAppKey();
    }

    @JavascriptInterface
    public String getPaySign() {
        Log.d("bigun----JS----getPaySign");
        return SDKManager.getInstance().getPaySign();
    }

    @JavascriptInterface
    public String getJHChannel() {
        Log.d("bigun----JS----getJHChannel");
        return SDKManager.getInstance().getChannelId();
    }

    @JavascriptInterface
    public void onLogin() {
        Log.d("bigun----JS----onLogin()");
        // 33: 登录动作
        UnionSDK.getInstance().invokeAction(mActivity, 33, null, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject result) {
                Log.d("bigun----JS----onLoginFinish:" + result);
                // Maps the SDK result to ret 1 together with the authorize_code that the page then
                // passes to getUserInfo, ret 2 on cancel, and ret 0 for any other code.
                if (resultCode == Constants.User.LOGIN_SUCCESS) {
                    String jhAuthorizeCode = result.optString("authorize_code");
                    jsonMsg(TYPE.LOGIN, 1, "登录成功", jhAuthorizeCode);
                } else if (resultCode == Constants.User.LOGIN_CANCEL) {
                    jsonMsg(TYPE.LOGIN, 2, "登录取消", "");
                } else {
                    jsonMsg(TYPE.LOGIN, 0, "登录失败", "");
                }
            }
        });
    }

    /**
     * Second check: exchanges the authorize_code from onLogin for a token, then reports USER_INFO
     * ret 1 with the stored uid and access_token, or ret 0 on a network error, on a ret other than
     * 1, or on a malformed body.
     */
    @JavascriptInterface
    public void getUserInfo(String jhAuthorizeCode) {
        Log.d("bigun----JS----getUserInfo:" + jhAuthorizeCode);
        //二次验证
        String time = TimeUtil.unixTimeString();
        String jhAppKey = SdkInfo.getInstance().getAppKey();
        String jhSign = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
        // The signature input joins authorize_code, app_key, jh_sign and time in this fixed order
        // as query-style pairs; jh_sign goes only into the hash, not into the request params.
        String md5Key = new StringBuilder("authorize_code=").append(jhAuthorizeCode).append("&app_key=")
                .append(jhAppKey).append("&jh_sign=").append(jhSign).append("&time=").append(time).toString();
        String sign = Security.generateMD5String(md5Key);
        RequestParams params = new RequestParams();
        params.put("authorize_code", jhAuthorizeCode);
        params.put("app_key", SdkInfo.getInstance().getAppKey());
        // The same time string goes into both the hash and the request, so both must come from the
        // one TimeUtil call.
        params.put("time", time);
        params.put("sign", sign);

        AsyncHttpClientInstance.post(ACCESS_TOKEN_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                jsonMsg(TYPE.USER_INFO, 0, "二次验证失败,网络错误", "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject ret = new JSONObject(responseString);
                    // A missing ret defaults to 1, so a body with no ret but with a content object
                    // still counts as success; with no content, getJSONObject throws and the catch
                    // reports failure.
                    int resultcode = ret.optInt("ret", 1); //返回状态码为1才是登录成功
                    if (resultcode == 1) {
                        JSONObject content = ret.getJSONObject("content");
                        // Stored before jsonMsg so the USER_INFO message carries the new values;
                        // getString throws if either key is absent, which also lands in the catch.
                        accessToken = content.getString("access_token");
                        uid = content.getString("user_id");
                        jsonMsg(TYPE.USER_INFO, 1, "二次验证成功", "");
                    } else {
                        jsonMsg(TYPE.USER_INFO, 0, "二次验证失败", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonMsg(TYPE.USER_INFO, 0, "二次验证失败", "");
                }
            }
        });
    }

    /**
     * Alternative to getUserInfo when the page did the token exchange itself: takes user_id and
     * access_token from the response, stores them statically and in UserManager, then lets
     * UnionSDK confirm the login.
     */
    @JavascriptInterface
    public void onLoginRsp(String jsonRsp) {
        Log.d("bigun----JS----onLoginRsp,jsonRsp:" + jsonRsp);
        try {
            JSONObject ret = new JSONObject(jsonRsp);
            JSONObject content = ret.optJSONObject("content");  //没有content时直接从顶层取值
            // Example: {"content":{"user_id":"7"}} uses the nested values and {"user_id":"7"} uses
            // the top level; optString gives "" for any missing key instead of throwing.
            if (content == null) {
                uid = ret.optString("user_id");
                accessToken = ret.optString("access_token");
            } else {
                uid = content.optString("user_id");
                accessToken = content.optString("access_token");
            }

            // onLoginRoleInfo, onUpdateRoleInfo and onPay read uid and token back from
            // UserManager, so this must run before them.
            UserManager.getInstance().getUserInfo().setUid(uid);
            UserManager.getInstance().getUserInfo().setAccessToken(accessToken);

            HashMap<String, Object> extraData = new HashMap<String, Object>();
            extraData.put("uid", uid);
            extraData.put("access_token", accessToken);
            UnionSDK.getInstance().onLoginRsp(extraData, new ICallback() {
                @Override
                public void onFinished(int resultCode, JSONObject result) {
                    if (resultCode == Constants.User.LOGIN_RSP_SUCCESS) {
                        android.util.Log.d("SOLDEVAN", "二次验证登录成功，可以进入游戏");
                        // The float widget is shown only after the SDK accepts the login.
                        UnionSDK.getInstance().onShowFloatWidget(mActivity); //显示浮标

                        jsonMsg(TYPE.USER_INFO, 1, "二次验证登录成功", "");
                    } else {
                        android.util.Log.d("SOLDEVAN", "二次验证登录失败，请检查参数配置");
                        jsonMsg(TYPE.USER_INFO, 0, "二次验证登录失败", "");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            jsonMsg(TYPE.USER_INFO, 0, "二次验证登录失败", "");
        }
    }

    @JavascriptInterface
    public void onExit() {
        Log.d("bigun----JS----onExit");
        GameWebViewActivity.exit();
    }

    /**
     * Must be called first: it sets the callback name that every later message uses, the
     * orientation and the switch-account handler, then reports INIT ret 1 unconditionally.
     */
    @JavascriptInterface
    public void onInit(int orientation,String callback) {
        JavaInterface.onCallback=callback;
        Log.d("bigun----JS----onInit,orientation:" + orientation+"--callback:"+callback);
        int screenLandscape = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; // 横屏
        int screenPortrait = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;  //竖屏
        // 1 selects sensor portrait; any other value, such as 0 or 2, selects sensor landscape.
        int changeOrientation = orientation == 1 ? screenPortrait : screenLandscape;
        SdkInfo.getInstance().setOrientation(changeOrientation);
        //设置切换账号回调
        UnionSDK.getInstance().setSwitchingAccountCallBack(new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject result) {
                // Same ret mapping as onLogin but sent as SWITCH_ACCOUNT; uid and token change
                // only when the page then calls getUserInfo or onLoginRsp again.
                if (resultCode == Constants.User.LOGIN_SUCCESS) {
                    jsonMsg(TYPE.SWITCH_ACCOUNT, 1, "切换登录成功", result.optString("authorize_code"));
                    UnionSDK.getInstance().onShowFloatWidget(mActivity); //显示浮标
                } else if (resultCode == Constants.User.LOGIN_CANCEL) {
                    jsonMsg(TYPE.SWITCH_ACCOUNT, 2, "切换登录取消", "");
                } else {
                    jsonMsg(TYPE.SWITCH_ACCOUNT, 0, "切换登录失败", "");
                }
            }
        });
        jsonMsg(TYPE.INIT, 1, "初始化成功", "");
    }

    /**
     * Converts the page's role JSON to the SDK's key names, such as role_id to roleid and
     * role_level to level; missing keys become empty strings through getJsonKey, and bad JSON is
     * only logged, with no message sent back to the page.
     */
    @JavascriptInterface
    public void onLoginRoleInfo(String userInfo) {
        Log.d("bigun----JS----onLoginRoleInfo,userInfo:" + userInfo);
        try {
            JSONObject data = new JSONObject(userInfo);
            String userId = UserManager.getInstance().getUserInfo().getUid();

            HashMap<String, Object> roleInfo = new HashMap<String, Object>();
            roleInfo.put("uid", userId);
            roleInfo.put("roleid", getJsonKey(data, "role_id"));
            roleInfo.put("rolename", getJsonKey(data, "role_name"));
            roleInfo.put("level", getJsonKey(data, "role_level"));
            roleInfo.put("serverid", getJsonKey(data, "server_id"));
            // Only the login variant passes type; onUpdateRoleInfo sends the same map without it.
            roleInfo.put("type", getJsonKey(data, "type"));

            UnionSDK.getInstance().initRoleInfo(roleInfo); //登录完成后把角色信息传给sdk
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onUpdateRoleInfo(String userInfo) {
        Log.d("bigun----JS----onUpdateRoleInfo,userInfo:" + userInfo);
        try {
            JSONObject data = new JSONObject(userInfo);
            String userId = UserManager.getInstance().getUserInfo().getUid();

            HashMap<String, Object> roleInfo = new HashMap<String, Object>();
            roleInfo.put("uid", userId);
            roleInfo.put("roleid", getJsonKey(data, "role_id"));
            roleInfo.put("rolename", getJsonKey(data, "role_name"));
            roleInfo.put("level", getJsonKey(data, "role_level"));
            roleInfo.put("serverid", getJsonKey(data, "server_id"));

            UnionSDK.getInstance().updateRoleInfo(roleInfo);//运行中上传角色信息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a native dialog on the UI thread, because bridge calls arrive on a background thread,
     * and loads whatever text was entered into gameView when the user confirms.
     */
    @JavascriptInterface
    public void onOpenGameUrl() {
        Log.d("bigun----JS----onOpenGameUrl");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText editText = new EditText(mActivity);
                editText.setText("");
                AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("输入要跳转的游戏链接")
                        .setIcon(android.R.drawable.ic_dialog_info).setView(editText)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The text is read when the post runs, after the click, so
                                        // it is the final entry.
                                        gameView.loadUrl(editText.getText().toString());
                                    }

                                });
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * The work moves to the main looper before the SDK is called; the order JSON uses the page's
     * key names, which are mapped onto the PayEntity setters.
     */
    @JavascriptInterface
    public void onPay(final String orderInfo) {
        Log.d("bigun----JS----onPay,orderInfo:" + orderInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(orderInfo);
                    String accessToken = UserManager.getInstance().getUserInfo().getAccessToken();
                    HashMap<String, Object> order = new HashMap<String, Object>();
                    order.put("cp_trade_no", getJsonKey(data, "cp_order_id"));
                    order.put("app_role_id", getJsonKey(data, "role_id"));
                    order.put("app_role_name", getJsonKey(data, "role_name"));
                    order.put("server_id", getJsonKey(data, "server_id"));
                    order.put("access_token", accessToken);
                    order.put("total_fee", getJsonKey(data, "amount"));
                    order.put("exchange_rate", getJsonKey(data, "rate"));
                    order.put("body", getJsonKey(data, "product_desc"));
                    order.put("product_id", getJsonKey(data, "product_id"));
                    order.put("product", getJsonKey(data, "product_name"));
                    order.put("notify_url", getJsonKey(data, "notify_url"));
                    // amount and rate are parsed as ints: a missing key gives "" and a value like
                    // "6.5" is not an int, so parseInt throws, the catch reports PAY ret 0 and the
                    // SDK is never called.
                    PayEntity payEntity = new PayEntity()
                            .setOrderId(getJsonKey(data, "cp_order_id"))
                            .setRoleId(getJsonKey(data, "role_id"))
                            .setRoleName(getJsonKey(data, "role_name"))
                            .setServerId(getJsonKey(data, "server_id"))
                            .setAccessToken(accessToken)
                            .setAmount(Integer.parseInt(getJsonKey(data, "amount")))
                            .setRate(Integer.parseInt(getJsonKey(data, "rate")))
                            .setPayInfo(getJsonKey(data, "product_desc"))
                            .setProductName(getJsonKey(data, "product_name"))
                            .setProductId(getJsonKey(data, "product_id"))
                            .setNotifyUrl(getJsonKey(data, "notify_url"));
                    UnionSDK.getInstance().onPay(mActivity, payEntity, new ICallback() {
                        @Override
                        public void onFinished(int resultCode, JSONObject result) {
                            // Result code 32 is reported as ret 1, 34 as ret 2, and any other code
                            // as ret 0.
                            if (resultCode == 32) {
                                jsonMsg(TYPE.PAY, 1, "支付成功", "");
                            } else if (resultCode == 34) {
                                jsonMsg(TYPE.PAY, 2, "支付取消", "");
                            } else {
                                jsonMsg(TYPE.PAY, 0, "支付失败", "");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonMsg(TYPE.PAY, 0, "支付失败", "");
                }
            }
        });


    }

    /**
     * Returns the value as a string, so a number like 600 comes back as "600"; an absent key gives
     * "" instead of an exception.
     */
    public String getJsonKey(JSONObject data, String key) {
        if (data.has(key)) {
            return data.optString(key, "");
        } else {
            return "";
        }
    }

    /**
     * Builds the payload for every asynchronous result, where callers use ret 1 for success, 0 for
     * failure and 2 for cancel. LOGIN and SWITCH_ACCOUNT add authorize_code, USER_INFO adds the
     * static uid and access_token, and other types carry only ret and msg; for example
     * jsonMsg(TYPE.PAY, 2, msg, "") sends {"ret":2,"msg":...}.
     */
    public void jsonMsg(String type, int ret, String msg, String authorizeCode) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("ret", ret);
            jsonobj.put("msg", msg);
            if (type.equals(TYPE.LOGIN) || type.equals(TYPE.SWITCH_ACCOUNT)) {
                jsonobj.put("authorize_code", authorizeCode);
            }
            if (type.equals(TYPE.USER_INFO)) {
                jsonobj.put("user_id", uid);
                jsonobj.put("access_token", accessToken);
            }
            sendMessage(onCallback, type, jsonobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page function named by methodName with (type, param) by loading a javascript: URL
     * on the main thread, where WebView calls must run.
     */
    public void sendMessage(final String methodName, final String type, final String param) {
        if (gameView == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 回调名和参数都作为转义后的字符串字面量传入，回调名按属性路径从 window 上查找，避免引号破坏脚本
                String call = "javascript:(function(n,t,p){var o=window,s=n.split('.');"
                        + "for(var i=0;i<s.length-1;i++){o=o[s[i]];}o[s[s.length-1]](t,p);})("
                        + JSONObject.quote(methodName) + "," + JSONObject.quote(type) + "," + JSONObject.quote(param) + ")";
                // Example: methodName "a.b" with type "pay" walks window.a and then calls its
                // b('pay', json); if a segment is missing, the error is thrown inside the page,
                // not in Java.
                gameView.loadUrl(call);
                Log.d("bigun-------sendMessage:" + call);
            }
        });
    }

    /**
     * Message type strings passed as the first argument to the page callback; jsonMsg also uses
     * them to choose the extra fields.
     */
    public class TYPE {
        public static final String INIT = "init";
        public static final String LOGIN = "login";
        public static final String SWITCH_ACCOUNT = "switch_account";
        public static final String USER_INFO = "user_info";
        public static final String PAY = "pay";
    }


}
