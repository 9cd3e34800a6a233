/*
 * Logs a user in with a phone number and an SMS code. The send button checks the number, starts a
 * 45-second lock on itself and asks the server for a code for the "smslogin" purpose. The OK
 * button, or Done on the code field, validates the code on the server and then calls the phone
 * login. A successful login stores the user as current, finishes the activity and reports success
 * through the shared login callback. One progress dialog covers both the validation and login
 * requests, and closeDialog ends it.
 */
package com.soldevan.sdk.union.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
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

public class TelLoginFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private EditText etxTelNum;
    private EditText etxCode;
    private Button btnClose;
    private Button btnCode;
    private Button btnOK;

    /**
     * Static, so one field serves every instance of this class. countDown() replaces it on each
     * send, and resetGetSMSCode() and onDestroy() cancel whichever timer it holds at that
     * moment.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Set only in checkSMSCode and read by closeDialog, which checks for null because no dialog
     * exists before the first check.
     */
    private ProgressDialog dialog;
    public TelLoginFragment() {
    }

    /**
     * Writes into the number field, so it only works after onCreateView has run initView; before
     * that etxTelNum is still null.
     */
    public void setTelText(String telText) {
        etxTelNum.setText(telText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every id in initView are found by name through UIManager, so those names
        // must exist in the inflated layout or findViewById returns null.
        view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_tel_login"), container, false);
        initView();
        return view;
    }

    private void initView() {
        etxTelNum = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_tel"));
        etxCode = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_code"));
        btnClose = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_close"));
        btnCode = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_code"));
        btnOK = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_ok"));

        btnClose.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        // Pressing Done on the code field runs the same number check and code check as the OK
        // button. The listener returns true for every editor action, so other actions are consumed
        // too.
        etxCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (Validator.validatePhoneNum(etxTelNum.getText().toString())) {
                        checkSMSCode();
                    } else {
                        MyCommon.showText(activity, "手机号码有误");
                    }
                }
                return true;
            }
        });

        etxTelNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the number field has text. Clicking it
                // empties the field, which fires this watcher again and hides the button.
                if (etxTelNum.getText().length() > 0) {
                    btnClose.setVisibility(View.VISIBLE);
                } else {
                    btnClose.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each check is a separate if rather than an else chain, so a click runs every branch
        // whose button id equals the clicked view's id.
        if (id == btnCode.getId()) {
            if (Validator.validatePhoneNum(etxTelNum.getText().toString())) {
                sendSMSCode();

            } else {
                MyCommon.showText(activity, "手机号码有误");
            }
        }
        if (id == btnOK.getId()) {
            if (Validator.validatePhoneNum(etxTelNum.getText().toString())) {
                checkSMSCode();
            } else {
                MyCommon.showText(activity, "手机号码有误");
            }

        }
        if (id == btnClose.getId()) {
            etxTelNum.setText("");
        }
    }

    /**
     * 校验短信验证码，通过后用手机号登录
     */
    private void checkSMSCode() {
        // The number and code are read untrimmed here. telNumLogin reads both again and trims them
        // before sending, so surrounding spaces reach validation but not login.
        final String telNumber = etxTelNum.getText().toString();
        final String smsCode = etxCode.getText().toString();
        // Only emptiness is checked locally. Any non-empty code is sent to the server for
        // validation.
        if (TextUtils.isEmpty(smsCode)) {
            MyCommon.showText(activity, "验证码不能为空");
            return;
        }

        Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode, telNumber: " + telNumber);
        // The dialog is indeterminate and cannot be cancelled by the user. It stays up until a
        // failure branch below or telNumLogin's callback calls closeDialog.
        dialog = ProgressDialog.show(activity, null, "正在登录中，请稍候……", true, false);
        UserAction.getInstance().validateSMSCode(telNumber, smsCode, new ICallback() {

            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode retCode: "
                + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.User.VALIDATE_SMS_CODE_FAIL:
                        // The server's "msg" is shown when the response has one. Otherwise the
                        // fixed fallback text is shown.
                        MyCommon.showText(activity, data.optString("msg", "验证码不对啊~"));
                        closeDialog();
                        break;
                    // Only a validated code goes on to log in. The dialog stays up here and is closed by
                    // telNumLogin's callback instead.
                    case Constants.User.VALIDATE_SMS_CODE_SUCCESS:
                        telNumLogin();

                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        MyCommon.showText(activity, data.optString("msg", "网络出错啦~"));
                        closeDialog();
                        break;
                    case Constants.INTERNAL_ERROR:
                        MyCommon.showText(activity, data.optString("msg", "出错啦~"));
                        closeDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void telNumLogin() {
        // Reads the fields again instead of taking values from checkSMSCode, so it sends whatever
        // they hold when validation answers.
        final String telNumber = etxTelNum.getText().toString().trim();
        final String smsCode = etxCode.getText().toString().trim();
        UserAction.getInstance().telNumLogin(telNumber, smsCode, new ICallback() {

            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(TelLoginFragment.class.getSimpleName() + ", resetPassword retCode: " + retCode);
                // The dialog is closed before the switch, so both success and failure end it.
                closeDialog();
                switch (retCode) {
                    case Constants.User.TEL_LOGIN_SUCCESS:
                        // The response's "code" value becomes the token passed to
                        // makeLoginResponse.
                        String token = data.optString("code");
                        // The in-memory current user's name is updated in place. A separate fresh
                        // UserInfo with an empty password and the phone-login status is then
                        // stored, with null as storeUserInfo's third argument.
                        UserManager.getInstance().getUserInfo().setUserName(telNumber);

                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(telNumber);
                        userInfo.setPassword("");
                        userInfo.setStatus(Constants.User.STATUS_TEL_LOGIN);
                        // 存储用户帐号为当前登录用户
                        UserManager.getInstance().storeUserInfo(activity, userInfo, null);
                        // The activity is finished before the toast and callbacks run, and they
                        // still use it as their context.
                        activity.finish();
                        MyCommon.showText(activity, "登录成功");
                        // The login window is notified first, and the caller's login callback then
                        // receives LOGIN_SUCCESS with a response built from the number and token.
                        ActivityContainer.getLoginFragment().getUserFragment().loginSuccessWindow();

                        // 回调登录方法
                        ActivityContainer.getLoginCallback().onFinished(Constants.User.LOGIN_SUCCESS,
                                UserInfo.makeLoginResponse(null, telNumber, token));
                        break;
                    case Constants.User.TEL_LOGIN_FAIL:
                        MyCommon.showText(activity, data.optString("msg", "登录失败"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 停止倒计时，恢复获取验证码按钮状态
     */
    private void resetGetSMSCode() {
        // The timer is cancelled first so that a pending onTick cannot overwrite the restored
        // text. This relies on countDown having set countDownTimer, and sendSMSCode ensures that
        // by calling it before any request.
        countDownTimer.cancel();
        btnCode.setClickable(true);
        btnCode.setText("重新发送");
    }

    /**
     * 发送短信验证码
     */
    private void sendSMSCode() {
        // The number has already passed Validator in the caller and is sent untrimmed.
        final String telNumber = etxTelNum.getText().toString();
        Log.i(TelLoginFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
        // 开始倒计时
        countDown();
        // The countdown is started before this request, so the button stays locked while it is in
        // flight. A failed send, a network failure or an internal error unlocks it through
        // resetGetSMSCode, while a sent code lets the timer run out.
        UserAction.getInstance().requestSMSCode(telNumber, "smslogin", new ICallback() {

            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: "
                + data);
                switch (retCode) {
                    case Constants.User.SEND_SMS_CODE_SUCCESS:
                        MyCommon.showText(activity, "验证码发送成功");
                        break;

                    case Constants.User.SEND_SMS_CODE_FAIL:
                        resetGetSMSCode();
                        MyCommon.showText(activity, data.optString("msg", "木有拿到验证码~"));
                        break;

                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        resetGetSMSCode();
                        MyCommon.showText(activity, data.optString("msg", "网络出错啦~"));
                        break;

                    case Constants.INTERNAL_ERROR:
                        resetGetSMSCode();
                        MyCommon.showText(activity, data.optString("msg", "出错啦~"));
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Safe to call more than once, because it only dismisses a dialog that exists and is still
     * showing.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 开始倒计时，更改控件状态
     */
    private void countDown() {
        // setClickable(false) keeps the button's look but ignores clicks until onFinish or
        // resetGetSMSCode makes it clickable again.
        btnCode.setClickable(false);
        // Runs 45000 ms with a tick every 1000 ms. The label shows whole seconds by integer
        // division, so 44,600 ms left shows "44秒后重发". onFinish restores the resend label.
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                btnCode.setClickable(true);
                btnCode.setText("重新发送");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before any code was sent. Because the field
        // is static, this cancels whichever timer it holds at that moment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
