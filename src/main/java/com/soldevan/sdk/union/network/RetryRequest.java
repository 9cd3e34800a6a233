/*
 * Resends failed requests in two independent ways. The first is stateful: setResponse builds a
 * wrapper around the caller's handler that, on failure, counts attempts in the static num and
 * reposts, by request type, to the same or an alternate address until a limit is reached, then
 * reports the last failure. Success or giving up resets num and oauthUrl through initData. The
 * second way, retryG with retryGet, passes the attempt number as an argument and waits five
 * seconds before each resend.
 */
package com.soldevan.sdk.union.network;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.common.Log;

import org.apache.http.Header;

public class RetryRequest {

    private static final RetryRequest instance = new RetryRequest();

    public static RetryRequest getInstance() {
        return instance;
    }

    private static final COMMON_URL.URL url_1 = new COMMON_URL.URL();

    private static final COMMON_URL.URL_2 url_2 = new COMMON_URL.URL_2();

    /**
     * The single wrapper that getResponse hands out; each setResponse call replaces it.
     */
    private static TextHttpResponseHandler myResponse;
    /**
     * Number of the attempt a resend would be, starting at 1 for the first request; static and
     * shared, so it follows whichever retry sequence touched it last.
     */
    private static int num = 1;
    /**
     * Alternate address cached after the first swap in a sequence; empty means none has been
     * computed yet.
     */
    private static String oauthUrl = "";


    public void setResponse(final String url, final RequestParams params, final String type, final TextHttpResponseHandler responseHandler) {

        // postWithRetry calls setResponse again on each retry, so the wrapper is rebuilt with the retry
        // URL, the same type and the original handler.
        myResponse = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Resets before forwarding, so the next sequence starts again at attempt 1.
                initData();
                Log.d("Success");
                responseHandler.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Incremented before the checks. Example for login: three failures raise num to 2,
                // 3 and 4, and each is resent; the fourth failure makes it 5, above 4, and the
                // caller gets that failure, so four requests in all.
                num++;

                switch (type) {
                    // Gives up once num passes 3, so at most three requests in all.
                    case "get_sign_up_info":

                        String signUpInfoUrl = getSign_Up_Info_Url();

                        if (num > 3) {
                            initData();
                            responseHandler.onFailure(statusCode, headers, responseString, throwable);
                        } else {
                            Log.d("访问失败 正在重试访问 第 " + num + " 次\n" + signUpInfoUrl);
                            // Resends as POST even if the sequence began with getWithRetry;
                            // postWithRetry rebuilds the wrapper, but num carries over.
                            AsyncHttpClientInstance.postWithRetry(signUpInfoUrl, params, type, responseHandler);
                        }

                        break;
                    case "sign_up":

                        String urlString = getSign_Up_Url(url);

                        if (num > 4) {
                            initData();
                            responseHandler.onFailure(statusCode, headers, responseString, throwable);
                        } else {
                            Log.d("访问失败 正在重试访问 第 " + num + " 次\n" + urlString);
                            AsyncHttpClientInstance.postWithRetry(urlString, params, type, responseHandler);
                        }

                        break;
                    case "login":

                        String loginUrl = getLoginUrl(url);

                        if (num > 4) {
                            initData();
                            responseHandler.onFailure(statusCode, headers, responseString, throwable);
                        } else {
                            Log.d("访问失败 正在重试访问 第 " + num + " 次\n" + loginUrl);
                            AsyncHttpClientInstance.postWithRetry(loginUrl, params, type, responseHandler);
                        }

                        break;
                    // A null type makes the switch throw NullPointerException; any other unlisted
                    // type follows the login rules.
                    default:

                        String urlStr = getLoginUrl(url);

                        if (num > 4) {
                            initData();
                            responseHandler.onFailure(statusCode, headers, responseString, throwable);
                        } else {
                            Log.d("访问失败 正在重试访问 第 " + num + " 次\n" + urlStr);
                            AsyncHttpClientInstance.postWithRetry(urlStr, params, type, responseHandler);
                        }

                        break;

                }


            }
        };

    }

    /**
     * Resends a GET after a five-second wait, and only while number is at most 3; the per-second
     * ticks do nothing.
     */
    public static void retryG(final String url, final RequestParams params, final int number, final TextHttpResponseHandler response) {
        if (number <= 3) {
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Log.d("正在重试访问 第 " + number + "次");
                    retryGet(url, params, number, response);
                }
            }.start();
        }
    }


    /**
     * Each failure below number 3 schedules retryG with number + 1; the failure at number 3 goes
     * to the caller's handler (retryG would not retry it).
     */
    public static void retryGet(final String url, final RequestParams params, final int number, final TextHttpResponseHandler response) {
        AsyncHttpClientInstance.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.requestInfo("get请求成功,url:" + url + "---参数:" + String.valueOf(params) + "----结果返回:" + responseString);
                response.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Log.requestInfo("get请求失败,url:" + url + "---参数:" + String.valueOf(params) + "----结果返回:" + responseString + "---exception:" + throwable.toString());
                // Starting at number 1, this gives at most three requests with five-second gaps,
                // each carrying its own number, so num and oauthUrl are not touched.
                if (number < 3) {
                    retryG(url, params, number + 1, response);
                } else {
                    response.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("当前 已经超过 重试次数 不再重试 Url : " + url);
                }
            }
        });
    }

    public String getSign_Up_Info_Url() {
        // Both branches give the same address, so every sign-up-info resend goes to
        // URL_2.GET_QUICK_SIGN_UP_INFO whatever num is.
        return num != 1 && num != 2 ? url_2.GET_QUICK_SIGN_UP_INFO : url_2.GET_QUICK_SIGN_UP_INFO;
    }

    /**
     * Attempts 1 and 2 use the given address. From attempt 3 the alternate is computed once and
     * cached, so later attempts reuse it even though the rebuilt wrapper then holds the swapped
     * address.
     */
    public String getSign_Up_Url(String url) {
        // 从第三次起改用 oauth / oauth2 互换后的备用地址
        if (num != 1 && num != 2) {
            if (TextUtils.isEmpty(oauthUrl)) {
                if (url.indexOf("oauth2") != -1) {
                    oauthUrl = url.replaceFirst("oauth2", "oauth");
                } else {
                    oauthUrl = url.replaceFirst("oauth", "oauth2");
                }
            }
            return oauthUrl;
        } else {
            return url;

        }
    }


    /**
     * Same selection as getSign_Up_Url, sharing the one oauthUrl cache.
     */
    public String getLoginUrl(String url) {
        // 从第三次起改用 oauth / oauth2 互换后的备用地址
        if (num != 1 && num != 2) {
            if (TextUtils.isEmpty(oauthUrl)) {
                if (url.indexOf("oauth2") != -1) {
                    oauthUrl = url.replaceFirst("oauth2", "oauth");
                } else {
                    oauthUrl = url.replaceFirst("oauth", "oauth2");
                }
            }
            return oauthUrl;
        } else {
            return url;

        }
    }


    /**
     * Without this, the next sequence would inherit the attempt count and the cached alternate
     * address.
     */
    public void initData() {
        num = 1;
        oauthUrl = "";
    }

    public TextHttpResponseHandler getResponse() {
        return myResponse;
    }

}
