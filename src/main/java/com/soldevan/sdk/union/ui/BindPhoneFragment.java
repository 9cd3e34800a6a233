/*
 * Asks the user to bind a phone. Back closes the host activity and saves 1 for the current user in
 * the "BindPhone" preferences file. OK closes the host and opens ResetPassActivity with the type
 * extra "绑定手机". readBindPhone returns the saved value for the current user name, or 0 when nothing
 * has been saved.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;
import com.soldevan.sdk.union.ui.res.UIManager;

/**
 * 绑定手机UI
 *
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {
	private Button btn_back;
	private Button btn_ok;
	private Activity mActivity;

	// 读取SharedPreferences数据
	public static int readBindPhone(Activity activity) {
		// The value is stored per user, keyed by the current user name from UserManager, so a user
		// switch reads a different entry.
		SharedPreferences file = activity.getSharedPreferences("BindPhone",
				Activity.MODE_PRIVATE);
		return file.getInt(UserManager.getInstance().getUserInfo().getUserName(), 0);
	}

	// 保存SharedPreferences数据
	public static void saveBindPhone(int i, Activity activity) {
		SharedPreferences file = activity.getSharedPreferences("BindPhone",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = file.edit();
		editor.putInt(UserManager.getInstance().getUserInfo().getUserName(), i);
		// commit writes synchronously before returning.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btn_back.getId()) {
			// The host is finished first. The activity reference stays usable for the preference
			// write that follows.
			activity.finish();
			saveBindPhone(1, activity);
		} else if (id == btn_ok.getId()) {
			activity.finish();
			Intent intent = new Intent(activity, ResetPassActivity.class);
			Bundle bundle = new Bundle();
			// ResetPassActivity receives the page type through the "type" string extra.
			bundle.putString("type", "绑定手机");
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = activity;
		View rootView = inflater.inflate(
				UIManager.getLayout(activity, "soldevan_fragment_bind_phone"),
				container, false);

		btn_ok = (Button) rootView.findViewById(UIManager.getID(activity, "soldevan_bind_phone_btn_ok"));

		btn_back = (Button) rootView
				.findViewById(UIManager.getID(activity, "soldevan_bind_phone_btn_back"));

		btn_ok.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		return rootView;
	}
}
