/*
 * Accepts pay requests and, after logging, forwards them to the shared Tsdk singleton's paySDK
 * path.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.xinxin.game.sdk.XXPay;
import com.xinxin.game.sdk.XXPayParams;

public class PayAdapter implements XXPay {
	public PayAdapter(Activity activity) {
		super();
		Log.d("xinxin", "头条 reflect b constronter p");
	}

	/**
	 * Reports every method name as supported, unlike UserAdapter, which checks a configured list.
	 */
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	public void pay(XXPayParams xxpayparams) {
		Log.i("xinxin", "tool pay");
		Tsdk.getInstance().paySDK(xxpayparams);
	}

}
