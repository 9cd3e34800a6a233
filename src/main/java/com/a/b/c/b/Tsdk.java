/*
 * Singleton adapter that fills in the XxSDKAdapter hooks: it reads two configured string values,
 * marks itself initialized as soon as init runs, and registers pass-through activity lifecycle
 * callbacks with XXSDK. Login, logout and exit only log, and pay and submitExtraData have empty
 * bodies, so calls that reach them through the base class's loginSDK, logoutSDK and paySDK have no
 * further effect here.
 */
package com.a.b.c.b;

import android.content.Intent;
import android.util.Log;

import com.xinxin.game.sdk.XXActivityCallbackAdapter;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXUserExtraData;

public class Tsdk extends XxSDKAdapter {
	private static Tsdk mInstance = null;
	
    private String touTiaoID;
    private String touTiaoAppName;
	
	private Tsdk() {
		
	}
	
	/**
	 * Lazily creates the single instance on the first call; the base constructor captures XXSDK's
	 * context at that moment.
	 */
	public static Tsdk getInstance() {
		if (mInstance == null) {
			mInstance = new Tsdk();
		}
		return mInstance;
	}
	

	public void submitExtraData(XXUserExtraData twextraData) {

	}

	@Override
	public void pay(XXPayParams twparams) {
		
	}

	@Override
	public void getParams(XXSDKParams params) {
		Log.i("xinxin", "头条 getParams:");
		// These values are only stored and logged; nothing else in this class reads them.
		touTiaoID = params.getString("TOUTIAO_ID");
		touTiaoAppName = params.getString("TOUTIAO_APPNAME");
		
		Log.i("xinxin","头条ID:"+touTiaoID);
		Log.i("xinxin","头条AppName:"+touTiaoAppName);
	}

	@Override
	public void init() {
		super.init();
		Log.i("xinxin", "xinxin init sdk 头条");
		// initSucc moves state to StateInited, so isInited becomes true and later loginSDK calls
		// go on to login instead of running init again.
		initSucc();
		
		XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter() {
			public void onRestart() {
				super.onRestart();
			}

			public void onStart() {
				super.onStart();
			}

			public void onResume() {
				super.onResume();
			}

			public void onPause() {
				super.onPause();
			}

			public void onStop() {
				super.onStop();
			}

			public void onDestroy() {
				super.onDestroy();
			}

			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
			}

			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		});
	}

	@Override	
	public void login() {
		Log.i("xinxin", "xinxin login sdk");
	}

	@Override
	public void logout() {
		Log.i("xinxin", "xinxin logout sdk");
	}

	@Override
	public void exit() {
		Log.i("xinxin", "xinxin exit sdk");
	}
}
