/*
 * Stand-in for the repackaged HTTP client's response handler: the one of
 * com.loopj.android:android-async-http 1.4.8 under the package name the SDK imports.
 */
package com.ibingniao.loopj.android.http;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
