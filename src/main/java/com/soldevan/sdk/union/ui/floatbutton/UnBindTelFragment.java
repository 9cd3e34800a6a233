/*
 * Lets the user unbind the phone number linked to the account by requesting an SMS code and
 * submitting it. onCreate keeps the host activity; onCreateView inflates the layout once and runs
 * initView, initData and initOnClick, and the last two depend on the views initView finds. The
 * real number comes from the intent extras into tel and is only displayed masked; both the SMS
 * request and the unbind call use tel, not the field text. countDown, resetGetSMSCode and
 * onDestroy share one CountDownTimer that locks the code button for 45 seconds after each request.
 * send validates the input and then calls unBindTel.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class UnBindTelFragment extends Fragment {

	private Activity mActivity;
	private View view;
	private TextView tv_user_name;
	private Button btn_code;
	private EditText etx_phone_number;
	private EditText etx_code;
	/**
	 * Created by countDown; null until the first code request.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * tel stays null when the extras are missing, and then both the SMS request and the check in
	 * send see no number.
	 */
	private String user_name,tel;

	/**
	 * Disables the code button so a second request cannot start while the timer runs; onFinish
	 * re-enables it.
	 */
	private void countDown() {
		// 计时，每隔1s刷新
		btn_code.setClickable(false);
		// 45 s in total with 1 s ticks; onTick shows whole seconds left, truncated, so 30500 ms
		// shows 30.
		countDownTimer = new CountDownTimer(45 * 1000, 1 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				btn_code.setText((millisUntilFinished / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				btn_code.setClickable(true);
				btn_code.setText("重新发送");
			}
		}.start();
	}

	private void resetGetSMSCode() {
		// Only reached from the SMS callback after countDown has created the timer, so
		// countDownTimer is set here.
		countDownTimer.cancel();
		btn_code.setClickable(true);
		btn_code.setText("重新发送");
	}

	/**
	 * 获取验证码
	 */
	private void sendSMSCode() {
		Log.i(UnBindTelFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + tel);
		// The countdown starts before the request, so the button stays locked while the reply is
		// pending.
		countDown();
		UserAction.getInstance().requestSMSCode(tel, "unbind", new ICallback() {
			@Override
			public void onFinished(int code, JSONObject json) {
				Log.i(UnBindTelFragment.class.getSimpleName() + ", sendSMSCode retCode: " + code + ", data: " + json);
				// Each listed failure code resets the button so the user can retry at once;
				// success keeps the countdown running, and codes not listed here do nothing.
				switch (code) {
				case Constants.User.SEND_SMS_CODE_FAIL:
					resetGetSMSCode();
					Toast.makeText(mActivity, json.optString("msg", "木有拿到验证码~"), Toast.LENGTH_SHORT).show();
					break;
				case Constants.User.SEND_SMS_CODE_SUCCESS:
					Toast.makeText(mActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
					break;
				case Constants.User.NET_WORK_REQUEST_FAIL:
					resetGetSMSCode();
					Toast.makeText(mActivity, json.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
					break;
				case Constants.INTERNAL_ERROR:
					resetGetSMSCode();
					Toast.makeText(mActivity, json.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	public void initData() {
		// Any exception here is swallowed, leaving the fields as they were set up to that point.
		try {
			Bundle bundle = mActivity.getIntent().getExtras();
			if (bundle != null) {
				user_name = bundle.getString("user_name");
				tel = bundle.getString("tel");

				// When the extras lack user_name, the stored account name is used instead; this is
				// also the value the success path writes back.
				if (TextUtils.isEmpty(user_name))
					user_name = UserManager.getInstance().getUserInfo().getUserName();
				
				tv_user_name.setText("您的账号：" + user_name);
				if (TextUtils.isEmpty(tel)) {
				} else {
					// Only a masked form of the number is shown, and the field is made
					// non-focusable so it cannot be edited; the full number stays in tel.
					etx_phone_number.setText(Validator.ellipsesTel(tel));
					etx_phone_number.setFocusable(false);
				}
			}

		} catch (Exception e) {
		}
	}

	public void initOnClick() {

		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validates the text shown in the field, which is the masked number when tel was
				// supplied, while the request itself sends tel.
				if (TextUtils.isEmpty(etx_phone_number.getText()))
					Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
				else if (etx_phone_number.getText().length() != 11)
					Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
				else {
					sendSMSCode();
				}
			}
		});
	}

	public void initView() {
		tv_user_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_user_name"));
		btn_code = (Button) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_get_code"));
		etx_phone_number = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_number"));
		etx_code = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_code"));
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			// Inflated once with a null parent and kept in view; later calls return the same view
			// without running the init methods again.
			view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_account_unbind_phone"),
					null);
			initView();
			initData();
			initOnClick();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Stops pending ticks from updating the button after the fragment is gone.
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}

	public void send() {
		// A missing access token stops the request before any field is checked.
		if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAccessToken())) {
			Toast.makeText(mActivity, "用户信息异常 , 请重新登陆 再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checks tel, then the field's length, then the code; the first failing check shows a
		// toast and nothing is sent.
		if (TextUtils.isEmpty(tel))
			Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
		else if (etx_phone_number.getText().length() != 11)
			Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(etx_code.getText()))
			Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
		else {
			unBindTel(tel, etx_code.getText().toString());
		}
	}


	/**
	 * The annotation makes the method callable from JavaScript when this object is added to a
	 * WebView as an interface; send also calls it directly.
	 */
	@JavascriptInterface
	public void unBindTel(String telNumber, String smsCode) {
		Log.i("bind tel, telNumber: " + telNumber);
		Log.i("userInfo: " + UserManager.getInstance().getUserInfo());
		UserAction.getInstance().unBindTel(telNumber, smsCode, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject json) {
				Log.i("bindTel, retCode: " + code + ", data: " + json);
				// Only success closes the activity, after telling AccountActivity the phone is
				// unbound and passing user_name to UserManager.updateUserName; the other listed
				// codes only show a toast, and unlisted codes do nothing.
				switch (code) {
                	case Constants.User.NET_WORK_REQUEST_FAIL:
                		Toast.makeText(mActivity, json.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                		break;
                	case Constants.INTERNAL_ERROR:
                		Toast.makeText(mActivity, json.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
                		break;
                	case Constants.User.UNBIND_TEL_SUCCESS:
                		Toast.makeText(mActivity, "解绑手机成功", Toast.LENGTH_LONG).show();
						AccountActivity.setBindPhoneData("解绑手机");
						UserManager.getInstance().updateUserName(mActivity, user_name);
                		mActivity.finish();
                		break;
                	case Constants.User.UNBIND_TEL_FAIL:
                		Toast.makeText(mActivity, json.optString("msg", "解绑手机失败"), Toast.LENGTH_LONG).show();
                		break;
				}
			}
		});
	}
}
