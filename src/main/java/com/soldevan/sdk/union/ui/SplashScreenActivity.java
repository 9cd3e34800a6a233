/*
 * Shows a logo image built in code and passes onCreate and onNewIntent on to the UnionSDK
 * singleton. It then finishes itself after SHOW_TIME milliseconds, through a Handler on the main
 * looper.
 */
package com.soldevan.sdk.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.ui.res.UIManager;

/**
 * 启动闪屏：显示SDK标志片刻后关闭，回到启动它的游戏界面。
 * onCreate与onNewIntent转给UnionSDK，渠道据此识别启动页。
 */
public class SplashScreenActivity extends Activity {

	/**
	 * Display time in milliseconds before the activity finishes.
	 */
	private static final long SHOW_TIME = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setImageResource(UIManager.getDrawable(this, "soldevan_title_bar_logo"));
		setContentView(logo);
		UnionSDK.getInstance().onCreate(this);
		// A Handler made without a looper uses the current thread's looper, here the main one, so
		// finish runs on the UI thread after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SHOW_TIME);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UnionSDK.getInstance().onNewIntent(intent);
	}
}
