/*
 * Two timed resend chains that pass the attempt number as an argument and keep no shared state.
 * retry and retryPost resend a POST and finally hand success or the last failure to the caller's
 * handler; Upload and upload_get resend a GET and only log the outcome. Each resend waits five
 * seconds on a CountDownTimer whose ticks do nothing.
 */
package com.soldevan.sdk.union.network;

import android.os.CountDownTimer;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.common.Log;

import org.apache.http.Header;

public class XQ_RetryRequest {


    /**
     * Schedules retryPost only while number is at most 3; a larger number does nothing and reports
     * nothing.
     */
    public static void retry(final String url, final RequestParams params, final int number, final TextHttpResponseHandler response) {
        if (number <= 3) {
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Log.d("正在重试访问 第 " + number + "次");
                    retryPost(url, params, number, response);
                }
            }.start();
        }
    }

    /**
     * Sends at once. A failure below number 3 goes back through retry with number + 1; the failure
     * at number 3 goes to the caller's handler (retry would not retry it).
     */
    public static void retryPost(final String url, final RequestParams params, final int number, final TextHttpResponseHandler response) {
        // Starting at 1, this sends at most three POSTs, with five-second gaps between them.
        AsyncHttpClientInstance.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                response.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

                if (number < 3) {
                    retry(url, params, number + 1, response);
                } else {
                    response.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("当前 已经超过 重试次数 不再重试 Url : " + url);
                }
            }
        });
    }


    /**
     * Same five-second wait as retry, but for the GET in upload_get; nothing is scheduled once
     * number passes 3.
     */
    public static void Upload(final String url, final RequestParams params, final int number) {
        if (number <= 3) {
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Log.d("正在重试访问 第 " + number + "次");
                    upload_get(url, params, number);
                }
            }.start();
        }
    }


    public static void upload_get(final String url, final RequestParams params, final int number) {
        // The result is only logged; success is not passed anywhere.
        AsyncHttpClientInstance.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("请求成功 URL : " + url);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Log.d(throwable.getMessage());
                // Starting at 1, failures at 1, 2 and 3 each call Upload with the next number, and
                // Upload(4) schedules nothing, so at most three GETs are sent before the chain
                // stops with no further report.
                if (number <= 3) {
                    Log.d("请求失败 URL : " + url);
                    Upload(url, params, number + 1);
                } else {
                    Log.d("当前 已经超过 重试次数 不再重试 Url : " + url);
                }
            }
        });
    }


}
