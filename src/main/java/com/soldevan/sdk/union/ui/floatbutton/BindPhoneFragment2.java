/*
 * Lets the user bind a phone number to the current account. The send-code button checks for an
 * 11-character number, requests a "bind" SMS code and locks itself for a 45-second countdown. A
 * failed request unlocks it early. send() checks the number and code, then bindTel calls the
 * server; on success it pushes the number to AccountActivity.setBindPhoneData and finishes the
 * host activity. The view is inflated once and reused on later onCreateView calls.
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
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BindPhoneFragment2 extends Fragment {

	private Activity mActivity;
	private View view;
	private TextView tv_user_name;
	private EditText etx_phone_number, etx_code;
	private Button btn_code;
	/**
	 * Created by countDown; stopped by resetGetSMSCode and by onDestroy so it doesn't tick after
	 * the fragment is gone.
	 */
	private CountDownTimer countDownTimer;
	
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this.getActivity();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is returned as is, so initialization and listeners run only the first
		// time.
		if (view == null) {
			view = inflater.inflate(UIManager.getLayout(mActivity,"soldevan_activity_account_bind_phone"), null);
			initView();
			initData();
			initOnClick();
		}
		
		return view;
	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}
	
	
	/**
	 * Ticks every second for 45 seconds; the label shows whole seconds left, for example 30500 ms
	 * left shows 30. The button stays unclickable until onFinish.
	 */
	private void countDown(){
		btn_code.setClickable(false);
		countDownTimer = new CountDownTimer(45000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				btn_code.setText(millisUntilFinished/1000+"秒后重发");
			}
			
			@Override
			public void onFinish() {
				btn_code.setClickable(true);
				btn_code.setText("重新发送");
			}
		}.start();
	}
	
	/**
	 * Called only from sendSMSCode's callback, after countDown has already created the timer, so
	 * countDownTimer is set here.
	 */
	private void resetGetSMSCode() {
		countDownTimer.cancel();
		btn_code.setClickable(true);
		btn_code.setText("重新发送");
	}
	
	private void sendSMSCode() {
		String telNumber = etx_phone_number.getText().toString();
		Log.i(BindPhoneFragment2.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
		// The countdown starts before the request, so the button locks at once rather than after
		// the server answers.
		countDown();
		UserAction.getInstance().requestSMSCode(telNumber, "bind", new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i(BindPhoneFragment2.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
				// Any other code shows nothing and leaves the countdown running.
				switch (retCode) {
				case Constants.User.SEND_SMS_CODE_FAIL:
					resetGetSMSCode();
					Toast.makeText(mActivity, data.optString("msg", "木有拿到验证码~"), Toast.LENGTH_SHORT).show();
					break;
				case Constants.User.SEND_SMS_CODE_SUCCESS:
					Toast.makeText(mActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
					break;
				case Constants.INTERNAL_ERROR:
					resetGetSMSCode();
					Toast.makeText(mActivity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
					break;
				case Constants.User.NET_WORK_REQUEST_FAIL:
					resetGetSMSCode();
					Toast.makeText(mActivity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
	
	/**
	 * The annotation exposes this method to JavaScript when the object is added to a WebView as an
	 * interface.
	 */
	@JavascriptInterface
	public void bindTel(final String telNumber, String smsCode) {
		Log.i("bind tel, telNumber: " + telNumber);
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Log.i("userInfo: " + userInfo);
		UserAction.getInstance().bindTel(userInfo.getUserName(), telNumber, smsCode, new ICallback() {
			
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i("bindTel, retCode: " + retCode + ", data: " + data);
				switch (retCode) {
				case Constants.User.BIND_TEL_SUCCESS:
					Toast.makeText(mActivity, "手机 绑定成功", Toast.LENGTH_LONG).show();
					// Passes the raw number, which doesn't end with the unbind marker, so
					// AccountActivity marks the phone as bound.
					AccountActivity.setBindPhoneData(telNumber);
					mActivity.finish();
					break;
				case Constants.User.BIND_TEL_FAIL:
					Toast.makeText(mActivity, data.optString("msg", "绑定手机失败"), Toast.LENGTH_LONG).show();
					break;
				case Constants.User.NET_WORK_REQUEST_FAIL:
					Toast.makeText(mActivity, data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
					break;
				case Constants.INTERNAL_ERROR:
					Toast.makeText(mActivity, data.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	public void initData() {
		tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
	}
	
	public void initOnClick(){
		btn_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(etx_phone_number.getText())){
					Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if(etx_phone_number.getText().length() != 11){
					Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
					return;
				}
				sendSMSCode();
			}
		});
	}
	
	public void initView(){
		tv_user_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_user_name"));
		btn_code = (Button) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_get_code"));
		etx_phone_number = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_number"));
		etx_code = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_code"));
	}
	
	/**
	 * Checks the phone number the same way as the code button, and also requires a code, before
	 * calling bindTel.
	 */
	public void send(){
		if(TextUtils.isEmpty(etx_phone_number.getText())){
			Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if(etx_phone_number.getText().length() != 11){
			Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
			return;
		}else if(TextUtils.isEmpty(etx_code.getText())){
			Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		bindTel(etx_phone_number.getText().toString(), etx_code.getText().toString());
	}
	
}
