/*
 * Routes each channel entry point either to UnionSDK's own flows or to an empty method, so no
 * external channel SDK is called. Init succeeds at once with an empty JSON object, and login, pay
 * and quit pass the caller's callback straight through.
 */
package com.soldevan.sdk.union.combine;

import android.app.Activity;
import android.content.Context;

import com.soldevan.sdk.union.SimpleApiAdapter;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.order.PayEntity;
import com.soldevan.sdk.union.ui.ActivityContainer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Channel that uses the union SDK's own login, pay, quit page and switch account. Lifecycle and
 * role hooks do nothing.
 */
public class XQApiImpl extends SimpleApiAdapter {

	@Override
	public void channelLogin(final Activity activity, final ICallback callback) {
		// Passes code 33 and a null extra to the union login; switchAccount passes the same 33 to
		// ActivityContainer.invokeAction.
		UnionSDK.getInstance().xqLogin(activity, 33, null, callback);
	}

	@Override
	public void appInit(Context context) {
		
		
	}

	@Override
	public void mainInit(final Activity activity,int orientation, final ICallback initCallback) {
        // Reports success at once on the calling thread, with no channel init step.
        initCallback.onFinished(UnionSDK.CHANNEL_INIT_SUCCESS, new JSONObject());
		
	}

	// 直接使用联运支付
	@Override
	public void onChannelPay(final Activity activity, PayEntity payEntity, final ICallback callback) {
		UnionSDK.getInstance().xqPay(activity, payEntity, callback);
		
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void quit(final Activity activity, ICallback callback) {
		UnionSDK.getInstance().xqQuit(activity, callback);
	}

	@Override
	public void initRoleInfo(HashMap<String, Object> roleInfo) {
		
	}

	@Override
	public void updataRoleInfo(HashMap<String, Object> roleInfo) {
		
	}

	/**
	 * Does nothing; payments here go through onChannelPay, which calls xqPay directly.
	 */
	@Override
	public void onXQPay(Activity activity, PayEntity payEntity, ICallback callback) {
		
	}

	@Override
	public void switchAccount(Activity activity, ICallback callback) {
		// Goes straight to ActivityContainer with code 33 rather than through UnionSDK.xqLogin as
		// channelLogin does.
		ActivityContainer.invokeAction(activity, 33, null, callback);
	}

}
