/*
 * Runs the phone-based password reset: the user requests an SMS code, enters it with a new
 * password, and the fragment then validates the code, resets the password and logs in with the new
 * hash. The steps are chained through UserAction callbacks, validateInput then checkSMSCode then
 * resetPassword then autoLogin, and each step starts only from the success branch of the one
 * before. A 45-second countdown locks the code button after each request, and a failed request
 * unlocks it early. The activity, fragmentChange and callback-style fields it uses come from
 * BaseFragment.
 */
package com.soldevan.sdk.union.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * 忘记密码界面, 即：重置密码界面
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
	
	private EditText etxTelNum;
	private EditText etxVerifyCode;
	
	private EditText etxPassword;
	
	private Button btnCode;
	private Button btnClose;
	private Button btnOK;
	
	private TextView btn_login;
	private TextView btn_signUp;
	
	private boolean isSMSCodeSent = false;
	
	private View view;
	
	/**
	 * Static, so one timer is shared by all instances. resetGetSMSCode and onDestroy cancel
	 * whichever timer was started last.
	 */
	private static CountDownTimer countDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout and every view id are looked up by resource name through UIManager, so
		// renaming a resource breaks the lookup at runtime, not at compile time.
		view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_forgetpwd"), container, false);
		initView();
		return view;
	}

	private void initView() {
		etxTelNum = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_tel"));
		etxVerifyCode = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_code"));
		etxPassword = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_pass"));

		btnClose = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_close"));
		btnCode = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_code"));
		btnOK = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_ok"));
		
		btn_login = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_user_login"));
		btn_signUp = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_signup"));
		
		btnClose.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_signUp.setOnClickListener(this);

		// The Done key on the password field runs the same validate-then-check path as the OK
		// button.
		etxPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(validateInput()){
						checkSMSCode();
					}
				}
				// Returning true for every action consumes the event even when the action is not
				// IME_ACTION_DONE.
				return true;
			}
		});
		
		etxTelNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the phone field has text; clicking it
				// empties the field, which hides the button again through this watcher.
				if(etxTelNum.getText().length()>0){
					btnClose.setVisibility(View.VISIBLE);
				}else{
					btnClose.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if(id==btnClose.getId()){
			etxTelNum.setText("");
		}
		
		if (id == btnCode.getId()) {
			// This check uses the raw field text, while validateInput trims it first.
			if(Validator.validatePhoneNum(etxTelNum.getText().toString())){
				sendSMSCode();
			}else{
				MyCommon.showText(activity,"手机号码有误");
			}
		}

		if (id == btnOK.getId()) {
			if(validateInput()){
				checkSMSCode();
			}
		}
		
		if(id==btn_login.getId()){
			fragmentChange.onFragmentChange(16,null);
		}
		
		if(id==btn_signUp.getId()){
			fragmentChange.onFragmentChange(17,null);
		}
	}

	/**
	 * 校验短信验证码输入的正确性
	 */
	private void checkSMSCode() {
		final String telNumber = etxTelNum.getText().toString();
		String smsCode = etxVerifyCode.getText().toString();
		
		Log.i(ForgetPwdFragment.class.getSimpleName()+", checkSMSCode, telNumber: "+telNumber+", smsCode: "+smsCode);
		
		// Only VALIDATE_SMS_CODE_SUCCESS leads on to resetPassword, so a wrong code never reaches
		// the reset request.
		UserAction.getInstance().validateSMSCode(telNumber, smsCode, new ICallback() {
			
			@Override
			public void onFinished(int result, JSONObject data) {
				
				Log.i(ForgetPwdFragment.class.getSimpleName()+", checkSMSCode retCode: "+result+", data: "+data);
				switch (result) {
				// Only a validated code goes on to reset the password. Results not listed here show
				// nothing.
				case Constants.User.VALIDATE_SMS_CODE_SUCCESS:
					resetPassword();
					break;

				case Constants.User.VALIDATE_SMS_CODE_FAIL:
					// optString falls back to the given text when data has no "msg" key; data
					// itself must be non-null in these branches.
					MyCommon.showText(activity,data.optString("msg","验证码不对啊~"));
					break;
				case Constants.User.NET_WORK_REQUEST_FAIL:
					MyCommon.showText(activity,data.optString("msg","网络出错啦~"));
					break;
				case Constants.INTERNAL_ERROR:
					MyCommon.showText(activity,data.optString("msg","出错啦~"));
					break;
				}
			}
		});
	}

	private void sendSMSCode() {
		final String telNumber = etxTelNum.getText().toString();
		
		Log.i(ForgetPwdFragment.class.getSimpleName()+", sendSMSCode telNumber: "+telNumber);
		
		// The countdown starts before the request is sent, so the button is locked at once; each
		// failure branch below calls resetGetSMSCode to unlock it without waiting 45 seconds.
		countDown();
		// The "reset" argument is the purpose string sent with the code request, distinguishing it
		// from other code requests that UserAction may make.
		UserAction.getInstance().requestSMSCode(telNumber,"reset", new ICallback() {
			
			@Override
			public void onFinished(int result, JSONObject data) {
				
				Log.i(ForgetPwdFragment.class.getSimpleName()+", sendSMSCode retCode: "+result+", data: "+data);
				switch (result) {
				case Constants.User.SEND_SMS_CODE_SUCCESS:
					MyCommon.showText(activity,"验证码发送成功");
					break;
				case Constants.User.SEND_SMS_CODE_FAIL:
					resetGetSMSCode();
					MyCommon.showText(activity,data.optString("msg","木有拿到验证码~"));
					break;
				case Constants.User.NET_WORK_REQUEST_FAIL:
					resetGetSMSCode();
					MyCommon.showText(activity,data.optString("msg","网络出错啦~"));
					break;
				case Constants.INTERNAL_ERROR:
					resetGetSMSCode();
					MyCommon.showText(activity,data.optString("msg","出错啦~"));
					break;
				}
			}
		});
		
	}

	private void countDown(){
		btnCode.setClickable(false);
		// The countdown runs for 45000 ms and ticks every 1000 ms; integer division turns a tick
		// at 44999 ms into "44秒后重发".
		countDownTimer = new CountDownTimer(45000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
				btnCode.setText(millisUntilFinished / 1000 +"秒后重发");
			}
			
			@Override
			public void onFinish() {
				// When the countdown ends, the button is unlocked and its label changes to ask for
				// a resend.
				btnCode.setClickable(true);
				btnCode.setText("重新发送");
			}
		}.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops later ticks from writing to the button after the fragment is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	private void resetGetSMSCode(){
		// resetGetSMSCode repeats what onFinish does, but straight away and without waiting for
		// the timer to run out.
		countDownTimer.cancel();
		btnCode.setClickable(true);
		btnCode.setText("重新发送");
	}
	
	private void resetPassword() {
		final String telNumber = etxTelNum.getText().toString().trim();
		String smsCode = etxVerifyCode.getText().toString().trim();
		
		String password = etxPassword.getText().toString().trim();
		// The hashed value from generatePassword is sent in the reset request and reused unchanged
		// for the login, so both requests carry the same credential.
		final String md5password = UserAction.getInstance().generatePassword(password);
		
		Log.i(ForgetPwdFragment.class.getSimpleName()+", resetPassword telNumber: "+telNumber);
		
		UserAction.getInstance().resetPassword(telNumber, smsCode, md5password, new ICallback() {
			
			@Override
			public void onFinished(int result, JSONObject data) {
				
				Log.i(ForgetPwdFragment.class.getSimpleName()+", resetPassword retCode: "+result+", data: "+data);
				switch (result) {
				case Constants.User.RESET_PASSWORD_SUCCESS:
					MyCommon.showText(activity,"重置密码成功");
					
					// The login uses the trimmed phone number and the same hash that was just set.
					autoLogin(telNumber,md5password);
					
					break;
				case Constants.User.RESET_PASSWORD_FAIL:
					MyCommon.showText(activity,data.optString("msg","重置密码粗错啦~"));
					break;
				case Constants.User.NET_WORK_REQUEST_FAIL:
					MyCommon.showText(activity,data.optString("msg","网络出错啦~"));
					break;
				case Constants.INTERNAL_ERROR:
					MyCommon.showText(activity,data.optString("msg","出错啦~"));
					break;
				}
			}
		});
	}

	private void autoLogin(final String telNumer, final String md5password) {
		
		Log.i("after resetPassword, autoLogin. telNumber: "+telNumer);
		
		UserAction.getInstance().login(telNumer, md5password, new ICallback() {
			
			@Override
			public void onFinished(int result, JSONObject data) {
				Log.i("after resetPassword, autoLogin. retCode: "+result+", data: "+data);
				switch (result) {
				case Constants.User.LOGIN_SUCCESS:
					MyCommon.showText(activity,"自动登录成功");
					
					UserInfo userInfo = new UserInfo();
					userInfo.setUserName(telNumer);
					userInfo.setPassword(md5password);
					// The hashed password and the logged-in status are stored so that this account
					// is recorded as logged in.
					userInfo.setStatus(Constants.User.STATUS_LOGINED);
					// Stores the hashed password with STATUS_LOGINED, and also passes the trimmed plain
					// text still in the field.
					UserManager.getInstance().storeUserInfo(activity, userInfo,etxPassword.getText().toString().trim());
					
					// The hosting activity is finished, then the login callback gets the success
					// result and data, and then the user-login page shows its success window.
					activity.finish();
					
					ActivityContainer.getLoginCallback().onFinished(result, data);
					ActivityContainer.getLoginFragment().getUserFragment().loginSuccessWindow();
					
					break;
				case Constants.User.LOGIN_FAIL:
					MyCommon.showText(activity,data.optString("msg","自动登录粗错啦~"));
					// On a failed login, only the user name is stored, with STATUS_UNKNOWN and no password.
					// The callback still gets the failure.
					UserInfo userInfo2 = new UserInfo();
					userInfo2.setUserName(telNumer);
					userInfo2.setStatus(Constants.User.STATUS_UNKNOWN);
					UserManager.getInstance().storeUserInfo(activity, userInfo2,null);
					
					ActivityContainer.getLoginCallback().onFinished(result, data);
					break;
				}
			}
		});
	}

	/**
	 * 校验用户输入账号与密码的有效性
	 */
	private boolean validateInput() {
		// The checks run in order: phone number, then a length of 6 to 20 inclusive, then the
		// allowed characters. The first failure shows its message and returns false; for example,
		// "abc12" has 5 characters and fails on length.
		String telNumber = etxTelNum.getText().toString().trim();
		String password = etxPassword.getText().toString().trim();
		if(!Validator.validatePhoneNum(telNumber)){
			MyCommon.showText(activity,"手机号码有误");
			return false;
		}
		if(password.length()<6 || password.length()>20){
			MyCommon.showText(activity,"密码 必须为6-20位");
			return false;
		}
		if(!Validator.validatePassword(password)){
			MyCommon.showText(activity,"密码包含非法字符~");
			return false;
		}
		return true;
	}

}
