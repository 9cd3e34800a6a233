/*
 * Sends the SDK's two payment requests through the shared async HTTP client and reports each
 * outcome to an ICallback as an integer code plus a JSONObject. getIsQie sends a GET with the app,
 * channel, game version, amount and user id, and answers 40 or 41. requestOrder gathers device
 * details from SDKManager, signs the order and device JSON with an MD5 digest, and POSTs to a URL
 * that ends in the pay type; it answers 38, 39 or 36. Both methods count a response as successful
 * only when its "ret" field equals 1. jsonData builds the {"msg": ...} payloads used for errors
 * raised on the client side.
 */
package com.soldevan.sdk.union.order;

import android.app.Activity;
import android.text.TextUtils;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.ApkInfo;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.util.Cryptography;
import com.soldevan.sdk.union.util.HttpParam;
import com.soldevan.sdk.union.util.Time;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAction {

    public static void getIsQie(final Activity ctx, String money, final ICallback callback) {
        String appKey = SDKManager.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        // getUserInfo() is dereferenced directly, so a user object must already exist here or this
        // call throws before any request is sent.
        String uuid = UserManager.getInstance().getUserInfo().getUid();
        RequestParams params = new RequestParams();
        params.put("app_id", appKey);
        params.put("channel", channelId);
        params.put("game_version", ApkInfo.getVersionCode(ctx));
        params.put("pay_money", money);
        params.put("uid", uuid);
        AsyncHttpClientInstance.get("https://ipay.union-sdk.example/YsdkApi/getPayType", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                // A transport failure reports 41, the same code as a server refusal, with a fixed
                // message wrapped by jsonData.
                callback.onFinished(41, jsonData("网路错误～"));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing or non-numeric "ret" defaults to 0 and counts as a refusal; in
                    // both branches the whole server response is passed through unchanged.
                    int ret = jsonObject.optInt("ret", 0);
                    if (ret == 1) {
                        callback.onFinished(40, jsonObject);
                        return;
                    }else {
                        callback.onFinished(41, jsonObject);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON also ends as 41, carrying the parser's message.
                    callback.onFinished(41, jsonData(e.getMessage()));
                }
            }
        });
    }
    /**
     * Always returns an object with a "msg" key; a null or empty argument leaves it as "", so
     * jsonData(null) gives {"msg":""}. Any exception is ignored and the object is returned as
     * filled so far.
     */
    public static JSONObject jsonData(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", "");
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put("msg", msg);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    public static void requestOrder(final Activity ctx, final int payType, HashMap<String, Object> orderParams, final ICallback callback) {
        Log.i("IPay, requestOrder, params from web: " + orderParams);
        // The timestamp is taken once so the same value goes into the signed message and into the
        // "time" parameter, letting the server recompute the digest.
        String time = Time.unixTime();

        String password = SdkInfo.getInstance().getAppKey(); // appKey
        HashMap<String, Object> extraParams = new HashMap<>();
        extraParams.put(PayParams.EXTRA_PARAM.CHANNEL_ID, SDKManager.getInstance().getChannelId());
        extraParams.put(PayParams.EXTRA_PARAM.SDK_VERSION, SDKManager.getInstance().getMySDKVersion());
        extraParams.put(PayParams.EXTRA_PARAM.IMEI, SDKManager.getInstance().getIMEI());
        extraParams.put(PayParams.EXTRA_PARAM.OS, "Android");
        extraParams.put(PayParams.EXTRA_PARAM.DEVICE_ID, SDKManager.getInstance().getDeviceId());
        extraParams.put(PayParams.EXTRA_PARAM.AD_ID, SDKManager.getInstance().getADID());
        extraParams.put(PayParams.EXTRA_PARAM.ANDROID_ID, SDKManager.getInstance().getAndroidID());
        extraParams.put(PayParams.EXTRA_PARAM.ANDROID_SDK_LEVEL, SDKManager.getInstance().getAndroidSDKLevel());
        extraParams.put(PayParams.EXTRA_PARAM.ANDROID_VERSION, SDKManager.getInstance().getAndroidVersion());
        // The encoded strings that are signed below are the exact strings sent as parameters;
        // encoding either map again between here and the request would make the signature
        // disagree.
        String extraParamsJson = HttpParam.map2JsonURLEncodeString(extraParams);
        String orderParamsJson = HttpParam.map2JsonURLEncodeString(orderParams);

        String message = "";
        String sign = "";
        try {
            // Field order in the signed text is fixed: order_data, extra_data, jh_app_id, jh_sign,
            // time, e.g. "order_data=<o>&extra_data=<e>&jh_app_id=<key>&jh_sign=<s>&time=<t>". The
            // jh_sign value enters the digest but is not itself sent as a parameter.
            message =  PayParams.ORDER_DATA + "=" + orderParamsJson + "&"
                    + PayParams.EXTRA_DATA + "=" + extraParamsJson + "&"
                    + PayParams.APP_ID + "=" + password + "&"
                    + "jh_sign" + "=" + SDKManager.getInstance().getPaySign() + "&"
                    + PayParams.TIME + "=" + time;
        } catch (Exception e) {
            // If building the message fails, the method logs and returns without calling the
            // callback at all.
            e.printStackTrace();
            Log.e("requestOrder error: " + e.getMessage());
            return;
        }
        sign = Cryptography.md5(message);

        RequestParams requestParams = new RequestParams();
        requestParams.put(PayParams.EXTRA_DATA, extraParamsJson);

        requestParams.put(PayParams.ORDER_DATA, orderParamsJson);
        requestParams.put(PayParams.SIGN, sign);
        requestParams.put(PayParams.TYPE, payType);
        requestParams.put(PayParams.APP_ID, password);
        requestParams.put(PayParams.TIME, time);
        requestParams.put("wx_app_id", SdkInfo.getInstance().getWXID());
        // Pay types 36, 37, 38 and 39 map to xtype 2, 1, 3 and 4; any other pay type is sent
        // without an xtype.
        switch (payType) {
            case 36:
                requestParams.put("xtype", 2);
                break;
            case 37:
                requestParams.put("xtype", 1);
                break;
            case 38:
                requestParams.put("xtype", 3);
				break;
            case 39:
                requestParams.put("xtype", 4);
                break;
        }

        Log.i("orderParams: " + orderParams);
        Log.i("extraParams: " + extraParams);
        Log.i("requestParams: " + requestParams);
        Log.i("sign: " + sign);
        // The pay type is appended as decimal text to the base pay URL, e.g. type 37 posts to the
        // base URL followed by "37".
        AsyncHttpClientInstance.post(COMMON_URL.getPayUrl("PAY_URL") + payType, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("requestOrder, server response: " + responseString);

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int ret = jsonObject.optInt("ret", 0);
                    if (ret == 1) {
                        callback.onFinished(38,jsonObject);
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("msg", jsonObject.getString("msg"));
                        callback.onFinished(39, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFinished(39,  MyCommon.jsonMsg("下单失败,订单异常"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                // A network failure reports 36, distinct from 39, so callers can tell a transport
                // error from a server rejection.
                callback.onFinished(36,  MyCommon.jsonMsg("网络异常~"));
            }
        });
    }
}
