/*
 * Stand-in for the repackaged HTTP client's text handler: hands the body of an answer of
 * com.loopj.android:android-async-http 1.4.8 on as a UTF-8 string.
 */
package com.ibingniao.loopj.android.http;

import org.apache.http.Header;

public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, text(responseBytes));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        onFailure(statusCode, headers, text(responseBytes), throwable);
    }

    private static String text(byte[] bytes) {
        return com.loopj.android.http.TextHttpResponseHandler.getResponseString(bytes, "UTF-8");
    }
}
