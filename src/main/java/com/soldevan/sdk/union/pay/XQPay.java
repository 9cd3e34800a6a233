/*
 * Runs a two-step payment: startXQPay has PayAction create an order, and on success checkOrder
 * posts a signed status query for the returned order number. Both steps answer through the
 * caller's callback. A refused order maps to PAY_FAIL and any other order outcome to
 * PAY_NET_WORK_ERROR. The status query gives PAY_SUCCESS only for ret 1 with status "paid".
 * initWXPay only stores the given app ID in the SdkInfo singleton, and the class keeps no state of
 * its own.
 */
package com.soldevan.sdk.union.pay;

import android.app.Activity;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.order.PayAction;
import com.soldevan.sdk.union.order.PayEntity;
import com.soldevan.sdk.union.util.Cryptography;
import com.soldevan.sdk.union.util.Time;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 寻趣支付：UnionSDK与SDKManager通过反射加载。
 * 在支付服务器下单，再查询订单状态，回调 32 成功、33 失败或未支付、36 网络异常。
 */
public class XQPay {

    public void initWXPay(Activity activity, String wxAppId) {
        SdkInfo.getInstance().setWXID(wxAppId);
    }

    public void startXQPay(final Activity activity, PayEntity payEntity, final ICallback callback) {
        // The flag from SDKManager.getWpIsH5 chooses the H5 pay type over the in-app one.
        int payType = SDKManager.getWpIsH5() ? Constants.Pay.Type.ZWXPAY_H5 : Constants.Pay.Type.ZWXPAY_LOCAL;
        PayAction.requestOrder(activity, payType, payEntity.toMap(), new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == Constants.Pay.GET_ORDER_SUCCESS) {
                    // The order number for the status query comes from content.jh_order_sn of the
                    // order answer.
                    checkOrder(data.optJSONObject("content").optString("jh_order_sn"), callback);
                } else if (code == Constants.Pay.GET_ORDER_FAIL) {
                    callback.onFinished(Constants.Pay.PAY_FAIL, data);
                } else {
                    callback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, data);
                }
            }
        });
    }

    /**
     * 查询订单状态：已支付为32，否则33
     */
    private void checkOrder(String orderSn, final ICallback callback) {
        // The signature is the MD5 of "app_id=A&order_sn=S&jh_sign=K&time=T" in exactly that
        // order, where K is the pay sign from SDKManager. K is hashed but never sent, so the
        // receiving side needs the same key and field order to check the signature.
        String appId = SdkInfo.getInstance().getAppKey();
        // One timestamp is both sent and signed, so the two values always match.
        String time = Time.unixTime();
        RequestParams params = new RequestParams();
        params.put("app_id", appId);
        params.put("order_sn", orderSn);
        params.put("time", time);
        params.put("sign", Cryptography.md5("app_id=" + appId + "&order_sn=" + orderSn
                + "&jh_sign=" + SDKManager.getInstance().getPaySign() + "&time=" + time));
        // onSuccess gets the body of a successful HTTP answer. Failing status codes and connection
        // errors go to onFailure and become a network error.
        AsyncHttpClientInstance.post(COMMON_URL.PAY.CHECKING_ORDER_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("XQPay, order state: " + responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject content = json.optJSONObject("content");
                    // A missing ret counts as 0, so a body without it fails. The server's msg is
                    // passed on, or a default text when msg is absent.
                    if (json.optInt("ret", 0) != 1 || content == null) {
                        callback.onFinished(Constants.Pay.PAY_FAIL, MyCommon.jsonMsg(json.optString("msg", "订单状态异常")));
                    } else if ("paid".equals(content.optString("status"))) {
                        // Only the literal status "paid" is success, and the caller then receives
                        // the whole server answer. Any other status is reported as a failure.
                        callback.onFinished(Constants.Pay.PAY_SUCCESS, json);
                    } else {
                        callback.onFinished(Constants.Pay.PAY_FAIL, MyCommon.jsonMsg("未支付"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON ends here as a payment failure, not as a network
                    // error.
                    callback.onFinished(Constants.Pay.PAY_FAIL, MyCommon.jsonMsg("订单状态异常"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, MyCommon.jsonMsg("网络异常~"));
            }
        });
    }
}
