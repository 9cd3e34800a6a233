/*
 * Fragment for changing the current account's password. On first view creation it reads an
 * optional 'pass' extra from the host activity's intent and prefills the old-password field,
 * locking that field when a value was given. The host calls send, which checks the three fields
 * and passes the plain passwords to unionChangePassword. That method hashes both through
 * UserAction, sends the reset request and handles the result code in a callback. On success it
 * stores the new password and finishes the activity.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * 修改密码
 */
@SuppressLint("NewApi")
public class ResetPassFragment extends Fragment {
    // 界面
    private View view;
    private EditText etx_old_pass, etx_new_pass, etx_new_pass_two;
    private TextView tv_user_name;
    // SDK
    private Activity mActivity;
    /**
     * Old password taken from the intent; it stays an empty string when absent, which leaves the
     * field editable.
     */
    private String oldPass = "";

    /**
     * Rejects empty or whitespace-only passwords first, then any that Validator.validatePassword
     * refuses, showing a toast for the first failure found.
     */
    private boolean validateInput() {

        String oldPassword = etx_old_pass.getText().toString();
        String newPassword = etx_new_pass.getText().toString();

        if (oldPassword == null || oldPassword.trim().isEmpty() || newPassword == null
                || newPassword.trim().isEmpty()) {
            Toast.makeText(mActivity, "密码不能为空~", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Validator.validatePassword(oldPassword)) {
            Toast.makeText(mActivity, "旧密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Validator.validatePassword(newPassword)) {
            Toast.makeText(mActivity, "新密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void initData() {
        tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
        if (!TextUtils.isEmpty(oldPass)) {
            // Making the field non-focusable keeps a prefilled old password from being edited.
            etx_old_pass.setFocusable(false);
        }
        etx_old_pass.setText(oldPass);
    }

    public void initView() {
        tv_user_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_user_name"));
        etx_old_pass = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = (EditText) view.findViewById(UIManager.getID(mActivity,
                "soldevan_float_btn_account_reset_pass_new_pass_two"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_account_reset_pass"), null);
            // 读取传入的旧密码('pass')
            Bundle extras = mActivity.getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("pass")) {
                    oldPass = extras.get("pass").toString();
                }
            }
            initView();
            initData();

        }
        return view;
    }

    public void send() {
        // Checks run in order and stop at the first failure: both fields filled, both 6 to 20
        // characters, new differs from old, confirmation matches new, then validateInput. For
        // example, old abc123 with new and confirmation abc1234 passes the length checks (6 and 7)
        // and reaches validateInput.
        if (TextUtils.isEmpty(etx_old_pass.getText()) || TextUtils.isEmpty(etx_new_pass.getText())) {
            Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (etx_old_pass.getText().length() < 6 || etx_new_pass.getText().length() < 6
                || etx_old_pass.getText().length() > 20 || etx_new_pass.getText().length() > 20) {
            Toast.makeText(mActivity, "密码 长度 必须为6-20位", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(etx_old_pass.getText(), etx_new_pass.getText())) {
            Toast.makeText(mActivity, "新密码和旧密码不能相同", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(etx_new_pass.getText(), etx_new_pass_two.getText())) {
            Toast.makeText(mActivity, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
        } else if (etx_old_pass.getText().length() >= 6 && etx_new_pass.getText().length() >= 6 && validateInput()) {
            // 密码过关 , 进行修改
            unionChangePassword(etx_old_pass.getText().toString(), etx_new_pass.getText().toString());
        }
    }

    @JavascriptInterface
    public void unionChangePassword(String oldPassword, String newPassword) {
        Log.i("unionChangePassword");

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);

        // Both passwords go through generatePassword before sending; the hashed new value is kept
        // so it can be written into the stored user info.
        final String currentPassword = UserAction.getInstance().generatePassword(oldPassword);
        final String newPasswordMD5 = UserAction.getInstance().generatePassword(newPassword);

        UserAction.getInstance().unionResetPassword(userInfo.getUserName(), currentPassword, newPasswordMD5, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("unionChangePassword, retCode: " + retCode + ", data: " + data);
                // Each handled code shows the server's msg when present, otherwise a default text;
                // other codes do nothing. The toasts use the SDK init context, not the fragment's
                // activity.
                switch (retCode) {
                case Constants.User.RESET_PASSWORD_FAIL: {
                    Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG).show();
                    break;
                }
                case Constants.User.RESET_PASSWORD_SUCCESS: {
                    Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG).show();

                    // On success the local record gets the hashed password, while storeUserInfo
                    // and AccountActivity also receive the plain one before the host activity
                    // closes.
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.setPassword(newPasswordMD5);
                    UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), userInfo, newPassword);
                    // 修改密码成功
                    AccountActivity.setNewPass(newPassword);
                    // 返回上一页
                    mActivity.finish();

                    break;
                }
                case Constants.INTERNAL_ERROR: {
                    Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG).show();
                    break;
                }
                case Constants.User.NET_WORK_REQUEST_FAIL: {
                    Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
                }
            }
        });
    }

}
