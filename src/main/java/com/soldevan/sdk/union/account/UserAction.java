/*
 * Sends the account requests to the union server and turns each reply into a result code and JSON
 * for an ICallback. Every public method builds its params through params(), which adds the device
 * and SDK fields and drops null values. send() then signs the sorted params with the pay sign and
 * a unix time and posts them, with retry for some calls. An Answer handler, or a subclass that
 * changes the ok code or data, maps the reply, and deliver() makes sure the callback runs on the
 * main thread. One shared instance serves every call, and the only per-call state lives in the
 * handler objects.
 */
package com.soldevan.sdk.union.account;

import android.os.Handler;
import android.os.Looper;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.util.Cryptography;
import com.soldevan.sdk.union.util.HttpParam;
import com.soldevan.sdk.union.util.Time;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关的服务器请求。Every callback arrives on the main thread, after the call has returned;
 * every failure carries a JSONObject with "msg".
 */
public class UserAction {

    /**
     * Created eagerly, so the Handler below exists as soon as the class loads.
     */
    private static final UserAction instance = new UserAction();
    private static final String NET_ERROR_MSG = "网络异常~";

    /**
     * Posts callbacks onto the main thread from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserAction() {
    }

    public static UserAction getInstance() {
        return instance;
    }

    /**
     * MD5加密后的密码: the same hash of the plain text on every device and run.
     */
    public String generatePassword(String plain) {
        // Null in, null out; otherwise the MD5 of the text from Cryptography.
        return plain == null ? null : Cryptography.md5(plain);
    }

    /**
     * 0 with uid, user_name, authorize_code; 1 with msg ("网络异常~" without an answer).
     */
    public void login(String userName, String md5Password, ICallback callback) {
        Map<String, String> p = params(Constants.User.USER_NAME, userName, Constants.User.PASSWORD, md5Password);
        // Password login uses the LOGIN retry type, while token login below goes out once.
        send(COMMON_URL.URL.LOGIN, Constants.Retry.LOGIN, p, new LoginAnswer(callback));
    }

    public void tokenLogin(String userName, String accessToken, ICallback callback) {
        Map<String, String> p = params(Constants.User.USER_NAME, userName, Constants.User.ACCESS_TOKEN, accessToken);
        send(COMMON_URL.URL.TOKEN_LOGIN, null, p, new LoginAnswer(callback));
    }

    /**
     * 7 with code (the authorize code), uid, user_name, authorize_code; 8 with msg.
     */
    public void telNumLogin(String tel, String smsCode, ICallback callback) {
        Map<String, String> p = params(Constants.User.TEL_NUM, tel, Constants.User.SMS_CODE, smsCode);
        send(COMMON_URL.URL.TEL_LOGIN, null, p, new Answer(callback, Constants.User.TEL_LOGIN_SUCCESS,
                Constants.User.TEL_LOGIN_FAIL) {
            @Override
            JSONObject okData(JSONObject content) throws JSONException {
                return smsLoginData(content);
            }
        });
    }

    /**
     * 13 with user_name, password (plain), code, uid, authorize_code; 14 with msg.
     */
    public void telNumReg(String tel, String smsCode, ICallback callback) {
        Map<String, String> p = params(Constants.User.TEL_NUM, tel, Constants.User.SMS_CODE, smsCode);
        send(COMMON_URL.URL.TEL_REG, null, p, new Answer(callback, Constants.User.TEL_SIGN_UP_SUCCESS,
                Constants.User.TEL_SIGN_UP_FAIL) {
            @Override
            JSONObject okData(JSONObject content) throws JSONException {
                // Needs a password in the content: getString throws when it is missing, and
                // onSuccess then answers INTERNAL_ERROR instead of the success code.
                return smsLoginData(content).put(Constants.User.PASSWORD, content.getString(Constants.User.PASSWORD));
            }
        });
    }

    /**
     * 获取快速注册的账号和明文密码: 10 with user_name, password.
     */
    public void getQuickSignUpInfo(ICallback callback) {
        // No action params, so only the common ones are sent; it is retried with the
        // GET_SIGN_UP_INFO type.
        send(COMMON_URL.URL.GET_QUICK_SIGN_UP_INFO, Constants.Retry.GET_SIGN_UP_INFO, params(),
                new Answer(callback, Constants.User.SIGN_UP_SUCCESS, Constants.User.SIGN_UP_FAIL));
    }

    /**
     * @param dotEnabled 未修改过的快速注册账号(以".s"结尾), sent as reg_type "4"
     */
    public void signUp(String userName, String md5Password, boolean dotEnabled, ICallback callback) {
        // When dotEnabled is false the reg type value is null, and params() leaves the key out
        // entirely.
        Map<String, String> p = params(Constants.User.USER_NAME, userName, Constants.User.PASSWORD, md5Password,
                Constants.Server.REG_TYPE, dotEnabled ? Constants.Server.REG_TYPE_QUICK : null);
        send(COMMON_URL.URL.SIGN_UP, Constants.Retry.SIGN_UP, p,
                new Answer(callback, Constants.User.SIGN_UP_SUCCESS, Constants.User.SIGN_UP_FAIL));
    }

    /**
     * @param type "reset", "smslogin", "smsreg", "bind" or "unbind"
     */
    public void requestSMSCode(String tel, String type, ICallback callback) {
        send(COMMON_URL.URL.SEND_CODE, null, params(Constants.User.TEL_NUM, tel, "type", type),
                new Answer(callback, Constants.User.SEND_SMS_CODE_SUCCESS, Constants.User.SEND_SMS_CODE_FAIL));
    }

    public void validateSMSCode(String tel, String smsCode, ICallback callback) {
        send(COMMON_URL.URL.VALIDATE_SMS_CODE, null, params(Constants.User.TEL_NUM, tel, Constants.User.SMS_CODE, smsCode),
                new Answer(callback, Constants.User.VALIDATE_SMS_CODE_SUCCESS, Constants.User.VALIDATE_SMS_CODE_FAIL));
    }

    /**
     * 忘记密码: 用短信验证码重置手机号账号的密码
     */
    public void resetPassword(String tel, String smsCode, String md5NewPassword, ICallback callback) {
        Map<String, String> p = params(Constants.User.TEL_NUM, tel, Constants.User.SMS_CODE, smsCode,
                Constants.User.PASSWORD, md5NewPassword);
        send(COMMON_URL.URL.RESET_PWD, null, p,
                new Answer(callback, Constants.User.RESET_PASSWORD_SUCCESS, Constants.User.RESET_PASSWORD_FAIL));
    }

    /**
     * 修改密码: 旧密码和新密码都是generatePassword的结果
     */
    public void unionResetPassword(String userName, String md5OldPassword, String md5NewPassword, ICallback callback) {
        Map<String, String> p = params(Constants.User.USER_NAME, userName, Constants.User.PASSWORD, md5OldPassword,
                "new_password", md5NewPassword);
        send(COMMON_URL.URL.UNION_REST_PASSWORD, null, p,
                new Answer(callback, Constants.User.RESET_PASSWORD_SUCCESS, Constants.User.RESET_PASSWORD_FAIL));
    }

    /**
     * 34: 未绑定手机, 35: 已绑定, 0: 服务器拒绝(msg)
     */
    public void checkBoundPhone(String userName, ICallback callback) {
        send(COMMON_URL.URL.CHECK_BOUND_PHONE, null, params(Constants.User.USER_NAME, userName),
                new Answer(callback, Constants.User.NO_BIND_TEL, 0) {
                    @Override
                    int okCode(JSONObject content) {
                        // Content with an empty tel, or with no tel at all, gives NO_BIND_TEL; any
                        // non-empty tel gives BINDED_TEL.
                        return content.optString("tel").length() > 0 ? Constants.User.BINDED_TEL : okCode;
                    }
                });
    }

    /**
     * 38: 用户信息(user_name, name, id, tel, isOpen)已取到; 39: 失败
     */
    public void checkRealName(String userName, ICallback callback) {
        send(COMMON_URL.URL.CHECK_REAL_NAME, null, params(Constants.User.USER_NAME, userName),
                new Answer(callback, Constants.User.REAL_NAME, Constants.User.NO_REAL_NAME));
    }

    public void realName(String userName, String realName, String idCard, String md5Password, ICallback callback) {
        Map<String, String> p = params(Constants.User.USER_NAME, userName, Constants.User.PASSWORD, md5Password,
                "real_name", realName, "id_card", idCard);
        send(COMMON_URL.URL.REAL_NAME, null, p,
                new Answer(callback, Constants.User.REAL_NAME_SUCCESS, Constants.User.REAL_NAME_FAIL));
    }

    public void bindTel(String userName, String tel, String smsCode, ICallback callback) {
        Map<String, String> p = params(Constants.User.USER_NAME, userName, Constants.User.TEL_NUM, tel,
                Constants.User.SMS_CODE, smsCode);
        send(COMMON_URL.URL.BIND_TEL, null, p,
                new Answer(callback, Constants.User.BIND_TEL_SUCCESS, Constants.User.BIND_TEL_FAIL));
    }

    /**
     * 解绑当前登录账号(access_token)的手机
     */
    public void unBindTel(String tel, String smsCode, ICallback callback) {
        // The access token is read from the current user when the call is made; if it is null the
        // key is not sent.
        Map<String, String> p = params(Constants.User.TEL_NUM, tel, Constants.User.SMS_CODE, smsCode,
                Constants.User.ACCESS_TOKEN, UserManager.getInstance().getUserInfo().getAccessToken());
        send(COMMON_URL.URL.UNBIND_TEL, null, p,
                new Answer(callback, Constants.User.UNBIND_TEL_SUCCESS, Constants.User.UNBIND_TEL_FAIL));
    }

    // ------------------------------------------------------------------

    private static JSONObject loginData(JSONObject content) {
        // Missing fields become null and are therefore left out of the login JSON.
        return UserInfo.makeLoginResponse(content.optString(Constants.Server.UID, null),
                content.optString(Constants.Server.USER_NAME, null),
                content.optString(Constants.Server.AUTHORIZE_CODE, null));
    }

    /**
     * Login data plus "code", the authorize code that the SMS screens read.
     */
    private static JSONObject smsLoginData(JSONObject content) throws JSONException {
        JSONObject data = loginData(content);
        // Reads the authorize code back from the built object; when there was none, optString
        // gives "" and the code key is set to an empty string.
        return data.put(Constants.Server.SMS_CODE, data.optString(Constants.User.AUTHORIZE_CODE));
    }

    /**
     * The action's params plus the common ones; a null value is left out (it is not sent).
     */
    private static Map<String, String> params(String... keyValues) {
        // A TreeMap keeps the keys sorted, which is the order send() signs them in.
        Map<String, String> p = new TreeMap<>();
        // Pairs are read two at a time, and a trailing key without a value is ignored; for example
        // params("a", "1", "b") sends only a plus the common fields.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            putIfValue(p, keyValues[i], keyValues[i + 1]);
        }
        SDKManager sdk = SDKManager.getInstance();
        // Device and SDK details are packed into one JSON string under EXTRA rather than sent as
        // separate fields.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put(Constants.OS.ANDROID_SDK_LEVEL, sdk.getAndroidSDKLevel());
        extra.put(Constants.OS.ANDROID_VERSION, sdk.getAndroidVersion());
        extra.put(Constants.OS.DEVICE_ID, sdk.getDeviceId());
        extra.put(Constants.OS.DEVICE_NAME, sdk.getDeviceName());
        extra.put(Constants.OS.IMEI, sdk.getIMEI());
        extra.put(Constants.OS.AD_ID, sdk.getADID());
        extra.put(Constants.OS.ANDROID_ID, sdk.getAndroidID());
        extra.put(Constants.OS.OS, "Android");
        extra.put(Constants.Sdk.CHANNEL_ID, sdk.getChannelId());
        extra.put(Constants.Sdk.SDK_VERSION, sdk.getMySDKVersion());
        // App key and channel are sent only when they are known, while the SDK version is always
        // put.
        putIfValue(p, Constants.Sdk.APP_ID, sdk.getAppKey());
        putIfValue(p, Constants.Sdk.CHANNEL_ID, sdk.getChannelId());
        p.put(Constants.Sdk.SDK_VERSION, sdk.getMySDKVersion());
        p.put(Constants.HttpCommon.EXTRA, HttpParam.map2JsonString(extra));
        return p;
    }

    private static void putIfValue(Map<String, String> p, String key, String value) {
        if (value != null) {
            p.put(key, value);
        }
    }

    /**
     * Signs like PayAction.requestOrder: sign = md5("k=v&…" of the params sorted by key
     * + "jh_sign=" + pay sign + "&time=" + unix time).
     */
    private void send(String url, String retryType, Map<String, String> p, final Answer answer) {
        try {
            String time = Time.unixTime();
            // The signed text covers every sorted param as key=value&, then the pay sign and the
            // time; for example {a=1, b=2} with pay sign S and time T gives "a=1&b=2&" + JH_SIGN +
            // "=S&" + TIME_STAMP + "=T", whose MD5 is sent as SIGN.
            StringBuilder message = new StringBuilder();
            RequestParams requestParams = new RequestParams();
            for (Map.Entry<String, String> e : p.entrySet()) {
                message.append(e.getKey()).append("=").append(e.getValue()).append("&");
                requestParams.put(e.getKey(), e.getValue());
            }
            message.append(Constants.Sdk.JH_SIGN).append("=").append(SDKManager.getInstance().getPaySign())
                    .append("&").append(Constants.HttpCommon.TIME_STAMP).append("=").append(time);
            // The time is sent so the server can rebuild the same text, but the pay sign itself is
            // not sent.
            requestParams.put(Constants.HttpCommon.TIME_STAMP, time);
            requestParams.put(Constants.HttpCommon.SIGN, Cryptography.md5(message.toString()));
            // A retry type chooses postWithRetry; null sends a single post.
            if (retryType != null) {
                AsyncHttpClientInstance.postWithRetry(url, requestParams, retryType, answer);
            } else {
                AsyncHttpClientInstance.post(url, requestParams, answer);
            }
        } catch (Exception e) {
            Log.e("UserAction request error: " + e);
            final String msg = "请求异常: " + e.getMessage();
            // Even a failure while building the request is posted, so the callback never runs
            // before the call returns; it gets errorCode with the exception message.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(answer.callback, answer.errorCode, SDKManager.jsonMsg(msg));
                }
            });
        }
    }

    private void deliver(final ICallback callback, final int code, final JSONObject data) {
        // A null callback drops the result.
        if (callback == null) {
            return;
        }
        // Already on the main thread, the callback runs at once; otherwise it is queued on the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onFinished(code, data);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(code, data);
                }
            });
        }
    }

    /**
     * Server answer {"ret":1|0, "msg", "content"}: ret 1 gives okCode with the content (or what
     * okCode/okData make of it), ret 0 failCode with msg; no answer gives netCode with
     * "网络异常~", an unreadable one errorCode.
     */
    private class Answer extends TextHttpResponseHandler {
        final ICallback callback;
        /**
         * Codes are fixed per request, although a subclass can still pick the ok code from the
         * content.
         */
        final int okCode, failCode, netCode, errorCode;

        Answer(ICallback callback, int okCode, int failCode) {
            // By default, no answer maps to NET_WORK_REQUEST_FAIL and an unreadable one to
            // INTERNAL_ERROR.
            this(callback, okCode, failCode, Constants.User.NET_WORK_REQUEST_FAIL, Constants.INTERNAL_ERROR);
        }

        Answer(ICallback callback, int okCode, int failCode, int netCode, int errorCode) {
            this.callback = callback;
            this.okCode = okCode;
            this.failCode = failCode;
            this.netCode = netCode;
            this.errorCode = errorCode;
        }

        /**
         * The default ok code ignores the content; checkBoundPhone overrides this.
         */
        int okCode(JSONObject content) {
            return okCode;
        }

        JSONObject okData(JSONObject content) throws JSONException {
            return content;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            int code;
            JSONObject data;
            try {
                JSONObject json = new JSONObject(responseString);
                // A missing ret counts as failure, because the default is CODE_FAIL.
                if (json.optInt(Constants.Server.RET_CODE, Constants.Server.CODE_FAIL) == Constants.Server.CODE_OK) {
                    JSONObject content = json.optJSONObject(Constants.Server.CONTENT);
                    // A success without a content object is handled as an empty one.
                    content = content != null ? content : new JSONObject();
                    // okData runs before okCode, so if it throws, the whole answer becomes
                    // errorCode.
                    data = okData(content);
                    code = okCode(content);
                } else {
                    // A failure without msg falls back to "请求失败".
                    data = SDKManager.jsonMsg(json.optString(Constants.Server.MSG, "请求失败"));
                    code = failCode;
                }
            } catch (Exception e) {
                // Non-JSON text, or an exception from okData or okCode, ends up here.
                Log.e("UserAction, bad server answer: " + responseString);
                data = SDKManager.jsonMsg("数据解析异常");
                code = errorCode;
            }
            deliver(callback, code, data);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("UserAction, request failed: " + statusCode + " " + throwable);
            // The HTTP status and error only go to the log; the callback sees the fixed network
            // message.
            deliver(callback, netCode, SDKManager.jsonMsg(NET_ERROR_MSG));
        }
    }

    /**
     * Password and token login: every failure is 1 (LOGIN_FAIL).
     */
    private class LoginAnswer extends Answer {
        LoginAnswer(ICallback callback) {
            // Every kind of failure, including no answer and an unreadable one, is LOGIN_FAIL.
            super(callback, Constants.User.LOGIN_SUCCESS, Constants.User.LOGIN_FAIL,
                    Constants.User.LOGIN_FAIL, Constants.User.LOGIN_FAIL);
        }

        @Override
        JSONObject okData(JSONObject content) {
            // Only uid, user name and authorize code are passed on; other content fields are
            // dropped.
            return loginData(content);
        }
    }
}
