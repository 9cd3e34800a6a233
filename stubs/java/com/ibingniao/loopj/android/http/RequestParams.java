/*
 * Stand-in for the repackaged HTTP client's request parameters: those of
 * com.loopj.android:android-async-http 1.4.8 under the package name the SDK imports.
 */
package com.ibingniao.loopj.android.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
