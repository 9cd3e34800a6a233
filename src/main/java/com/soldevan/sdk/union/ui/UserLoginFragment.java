/*
 * Drives the account login form: it pre-fills the last stored account, offers a drop-down of saved
 * accounts, checks input, and logs in with a password value or a stored token. onCreateView
 * inflates the layout, initView wires the widgets, and initData loads saved accounts and may
 * switch to another fragment before the user acts. login and tokenLogin call UserAction
 * asynchronously. Their callbacks lead to onLoginSuccess, which finishes the activity and reports
 * to the callback, or to onLoginFail, which stores what it can and shows the server message. Many
 * widgets and flags are static, so the static helpers closePopupWindow, updateEditText and
 * updateListView act on the most recently created form and need it to exist.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.adapter.UserInfoItemAdapter;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.database.PersonService;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.floatwidget.FloatButtonView;
import com.soldevan.sdk.union.ui.floatwidget.LoginSuccessWindow;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static widget references are overwritten by each initView call and read by the static
     * helpers below, so those helpers always act on the latest form.
     */
    private static EditText etxUserName;// 用户名
    private static EditText etxPassword;// 密码
    private static PopupWindow popupWindow;// PopupWindow
    /**
     * True while the drop-down is closed and may be opened. onClick sets it false when opening,
     * and closePopupWindow sets it true again 300 ms after closing.
     */
    private static boolean isPopupWindow = true;// popupWindow 展开或关闭
    /**
     * While true, initData does not switch to fragment 22; onLoginSuccess resets it to false.
     */
    private static boolean isLoginFail = false;// 登录失败：true, 登录成功：false
    /**
     * Rows of saved accounts from PersonService; a picked row is read by the keys name, pass,
     * status and normalPass.
     */
    private static List<Map<String, Object>> user_list;// popupWindow
    // 数据
    private static UserInfoItemAdapter adapter;
    private static Button btn_Unfold;
    private static RelativeLayout kuang;
    private static PersonService personService;
    /**
     * Once true, initData no longer switches to fragment 17, even for later instances, because the
     * flag is static.
     */
    public static boolean isShowSignUp = false;// 已经进入注册界面：true,
    // 没有进入注册界面：false
    private Button btn_close;
    private RelativeLayout layout_Unfold;
    /**
     * Shown in the password field when a saved password exists; login treats this exact text as
     * meaning no new password was typed.
     */
    private static final String PASSWORD_PLACE_HOLDER = "@@@@@@";
    private ListView listView;
    private Button btn_ok;
    private ProgressDialog dialog;// 对话框
    private View view;
    /**
     * userNameStored, passwordStored and normalPassStored hold the account last filled in by
     * setAutoLoginInfo or by a drop-down pick. login compares the typed name with userNameStored
     * to decide whether these values apply.
     */
    private String userName, md5Password, userNameStored, passwordStored,
            normalPassStored;
    /**
     * Set by afterTextChanged only while the password field has focus, and reset when a drop-down
     * row is picked. When false, stored credentials are used and format checks are skipped.
     */
    private boolean isEditTextModified = false;
    /**
     * Stored login status of the filled account; it chooses between the password path and the
     * phone path in onAutoLogin, tokenLogin and onLoginFail.
     */
    private int status = Constants.User.STATUS_UNKNOWN;
    /**
     * Derived from the stored status in setAutoLoginInfo; together with isShowSA it tells whether
     * a login runs from the auto-login screen.
     */
    private boolean isAutoLogin = true;// 自动登录：true ，非自动登录：false
    private static Activity mActivity;
    private boolean isUserNameFocus = false;
    private boolean isPasswordFocus = false;
    private boolean isPass = false;
    private boolean isSave = false;
    /**
     * Set when initData switches to fragment 22. While true together with isAutoLogin, login shows
     * no progress dialog and a failure returns through AutoLoginFragment.switchingAccounts.
     */
    private boolean isShowSA = false;// 已经进入自动登录界面：true,
    // 没有进入自动登录界面：false

    private void bindPhone() {
        // A cached state of 1 skips the server check. Any other value asks
        // UserAction.checkBoundPhone, and the answer is cached as 0 or 1 for the next login.
        int state = BindPhoneFragment.readBindPhone(activity);
        // state == 1 已经绑定
        // state == 0 未绑定
        if (state != 1) {
            UserAction.getInstance().checkBoundPhone(userName,
                    new ICallback() {

                        @Override
                        public void onFinished(int result, JSONObject data) {

                            // An unbound account opens action 38 through ActivityContainer and
                            // caches 0, so the check runs again on the next login.
                            if (result == Constants.User.NO_BIND_TEL) {
                                ActivityContainer.invokeAction(activity,
                                        38,
                                        null, null);
                                Log.i("需要绑定手机");
                                BindPhoneFragment.saveBindPhone(0, activity);
                            } else if (result == Constants.User.BINDED_TEL) {
                                Log.i("已绑定了手机");
                                BindPhoneFragment.saveBindPhone(1, activity);
                            } else if (result == 0) {
                                try {
                                    Toast.makeText(activity,
                                            data.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Needs btn_Unfold and popupWindow to be set, so it may only run while the drop-down is open.
     * It restores the arrow icon, dismisses the window and drops the reference, so unfoldUserInfo
     * builds a new window next time.
     */
    public static void closePopupWindow() {
        btn_Unfold.setBackgroundResource(UIManager.getDrawable(mActivity,
                "soldevan_icon_drop_down"));
        popupWindow.dismiss();
        popupWindow = null;
        // isPopupWindow becomes true only after 300 ms, so onClick ignores a drop-down tap that
        // arrives in that span instead of reopening the list at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isPopupWindow = true;
            }
        }, 300);
    }

    private void disableLoginButton() {
        btn_ok.setClickable(false);
        // Blocks repeated taps for at most 5 seconds. The login callback makes the button
        // clickable again as soon as a result arrives, whichever happens first.
        CountDownTimer downTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btn_ok.setClickable(true);
            }
        };
        downTimer.start();
    }

    // initData
    private void initData() {
        // The number of saved accounts decides whether the drop-down button works at all.
        personService = new PersonService(activity);
        user_list = personService.checkUserInfo("user", null, null);
        if (user_list.size() > 0) {// 数据库有数据
            Log.d("user_list.size() > 0");
            btn_Unfold.setVisibility(View.VISIBLE);
            btn_Unfold.setFocusable(true);
        } else {
            Log.d("当前数据库没有账号");
            // With no saved accounts, the drop-down button is made transparent and unclickable,
            // and fragment 17 is shown once if SignUpFragment.readSignUpInfo reports 0.
            btn_Unfold.setBackgroundColor(Color.TRANSPARENT);
            btn_Unfold.setClickable(false);

            if (!isShowSignUp
                    && SignUpFragment.readSignUpInfo(mActivity) == 0) {
                isShowSignUp = true;
                fragmentChange.onFragmentChange(17, null);
            }
        }
        // Must run before the checks below, because it sets isAutoLogin and fills etxUserName, and
        // the hand-off to fragment 22 reads both.
        setAutoLoginInfo(UserManager.getInstance().getStoredUSerInfo(activity));
        // There are three cases. FloatButtonView.isSA keeps the form visible. A pending
        // UserManager.isMove is consumed once and also keeps the form. Otherwise the form hands
        // over to fragment 22 only if the stored account may auto-login, isShowSA and isLoginFail
        // are false, and isSwitchingAccounts is false.
        if (FloatButtonView.isSA) {
            Log.d("从悬浮窗的切换账号 进来");
        } else if (UserManager.isMove) {
            Log.d("有进行迁移账号操作");
            UserManager.isMove = false;
        } else {
            if (isAutoLogin && !isShowSA && !isLoginFail && !isSwitchingAccounts) {
                isShowSA = true;
                AutoLoginFragment.setUserName(etxUserName.getText().toString());
                fragmentChange.onFragmentChange(22, null);
            }
        }
    }

    // init view
    private void initView() {
        // Views are looked up by resource name through UIManager, not by generated ids.
        etxUserName = (EditText) view.findViewById(UIManager.getID(activity,
                "soldevan_etx_user_name"));
        etxPassword = (EditText) view.findViewById(UIManager.getID(activity,
                "soldevan_etx_user_pass"));
        btn_close = (Button) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_close"));
        btn_Unfold = (Button) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_drop_down"));
        layout_Unfold = (RelativeLayout) view.findViewById(UIManager.getID(
                activity, "soldevan_layout_drop_down"));
        btn_ok = (Button) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_ok"));
        kuang = (RelativeLayout) view.findViewById(UIManager.getID(activity,
                "soldevan_login_layout_username"));
        // unfoldUserInfo replaces this ListView each time the drop-down opens.
        listView = new ListView(activity); // 创建对象

        btn_close.setOnClickListener(this);
        btn_Unfold.setOnClickListener(this);
        layout_Unfold.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // The keyboard's Done action runs the same validate-then-login path as the OK button;
        // returning false lets the default Done handling continue.
        etxPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.i("actionDone click");
                    if (validateInput()) {
                        login();
                    }
                }
                return false;
            }
        });
        etxPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the password field has focus count as user changes, so
                // text that code appends while another field has focus leaves isEditTextModified
                // false.
                if (isPasswordFocus) {
                    isEditTextModified = true;
                }

                // btn_close, which clears the password in onClick, is visible only while the field
                // holds text.
                if (etxPassword.getText().length() > 0) {
                    btn_close.setVisibility(View.VISIBLE);
                } else {
                    btn_close.setVisibility(View.INVISIBLE);
                }
            }
        });

        etxPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                isPasswordFocus = hasFocus;
                Log.i("isPasswordFocus: " + isPasswordFocus);
            }
        });
    }

    /**
     * Returns true only for strings of two or more characters that end in .s. For example, "abc.s"
     * gives true, while "s" and "abc.x" give false. The result is passed on to
     * Validator.validateUserName.
     */
    private boolean isPointS(String str) {
        if (str.length() >= 2) {
            String end = str.substring(str.length() - 2, str.length());
            if (end.equals(".s")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // 登录
    @SuppressLint("NewApi")
    private void login() {
        userName = etxUserName.getText().toString().trim();

        // An empty name stops here with a toast, before the button is disabled or the server is
        // contacted.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(activity, "账号不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }

        AutoLoginFragment.setUserName(userName);
        // When nothing is stored or the user edited the field, the password value is computed from
        // the typed text. If the field still holds the placeholder, md5Password becomes null
        // instead.
        if (TextUtils.isEmpty(passwordStored) || passwordStored.trim().isEmpty()
                || isEditTextModified) {
            md5Password = UserAction.getInstance().generatePassword(etxPassword.getText().toString().trim());
            if (etxPassword.getText().toString().trim().equals("@@@@@@")) {
                md5Password = null;
            }
            Log.d("哈哈哈哈哈哈哈走这个101");
        }

        // When a stored account exists, the field is unedited and the name matches, the stored
        // value wins: normalPassStored goes through generatePassword again, or else passwordStored
        // is used if md5Password is still empty. Example: a saved account with passwordStored set,
        // no normalPassStored and the placeholder untouched skips the block above and logs in with
        // passwordStored.
        Bundle b = UserManager.getInstance().getStoredUSerInfo(activity);
        if (b != null && !isEditTextModified && userName.equals(userNameStored)) {
            Log.d("哈哈哈哈哈哈哈走这个103");
            if (normalPassStored != null && normalPassStored.length() > 0) {
                md5Password = UserAction.getInstance().generatePassword(normalPassStored);
            } else if (!TextUtils.isEmpty(passwordStored) && TextUtils.isEmpty(md5Password)) {
                md5Password = passwordStored;
                Log.d("哈哈哈哈哈哈哈走这个102");
            }
        }
        // The button is disabled before the request is sent, and the callback enables it again.
        disableLoginButton();
        // The progress dialog is skipped only when isAutoLogin and isShowSA are both true, that
        // is, when the login runs from the auto-login screen.
        if (!isAutoLogin || !isShowSA) {
            dialog = ProgressDialog.show(activity, null, "正在登录中，请稍候……", true,
                    false);
        }
        UserAction.getInstance().login(userName, md5Password,
                new ICallback() {

                    @Override
                    public void onFinished(int result, JSONObject data) {
                        btn_ok.setClickable(true);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // On success, md5Password is stored as both pass and password. The plain
                        // text stored with it is the typed password, or normalPassStored when the
                        // field still shows the placeholder.
                        if (result == Constants.User.LOGIN_SUCCESS) {
                            Log.d("login success");
                            UserInfo info = new UserInfo();
                            info.setUserName(userName);
                            info.setPass(md5Password);

                            info.setStatus(Constants.User.STATUS_LOGINED);
                            info.setPassword(md5Password);

                            if (!TextUtils.equals(etxPassword.getText()
                                    .toString().trim(), "@@@@@@")) {
                                Log.d("登录成功保存用户信息:" + "userName" + info.getUserName()
                                        + "--" + "status" + info.getStatus());
                                storeUserInfo(info, etxPassword.getText().toString().trim());
                            } else {
                                storeUserInfo(info, normalPassStored);
                            }
                            onLoginSuccess(result, data);
                        } else {
                            Log.d("login fail");
                            onLoginFail(result, data);
                        }
                    }
                });
    }


    @SuppressLint("NewApi")
    private void onLoginFail(int result, JSONObject data) {
        // isSave is true only when msg equals the exact network-error text, so the account keeps
        // its password and status only after that failure; any other failure stores it with
        // STATUS_UNKNOWN and no password. data must be non-null.
        isSave = data.optString("msg", "").equals("网络异常~");
        // A failure on the auto-login screen returns to the form through
        // AutoLoginFragment.switchingAccounts. If isSwitchingAccounts is already set, the method
        // returns before storing or showing anything.
        if (isAutoLogin && isShowSA) {
            if (isSwitchingAccounts) {
                return;
            }
            Log.i("自动登录失败");
            isShowSA = false;
            AutoLoginFragment.switchingAccounts();
            UserInfo info = new UserInfo();
            info.setUserName(userName);
            info.setStatus(Constants.User.STATUS_UNKNOWN);
            if (isSave) {
                info.setPassword(md5Password);
                info.setStatus(status);
            }
            storeUserInfo(info, normalPassStored);
        } else {
            // A failure from the form stores no plain-text password. With isSave, a phone-login
            // account keeps STATUS_TEL_LOGIN without a password, and any other account keeps its
            // password with STATUS_LOGINED.
            Log.i("普通登录失败");
            UserInfo info = new UserInfo();
            info.setUserName(userName);
            info.setStatus(Constants.User.STATUS_UNKNOWN);
            if (isSave) {
                if (status == Constants.User.STATUS_TEL_LOGIN) {
                    info.setStatus(Constants.User.STATUS_TEL_LOGIN);
                } else {
                    info.setPassword(md5Password);
                    info.setStatus(Constants.User.STATUS_LOGINED);
                }
            }
            storeUserInfo(info, null);
        }

        // When the server msg is present and non-empty, it is appended after a comma; otherwise
        // only the base failure text is shown.
        String message = "";
        if (data.has("msg")
                && !TextUtils.isEmpty(data.optString("msg", ""))) {
            message = "," + data.optString("msg", "");
        }
        MyCommon.showText(activity, "登录失败" + message);
    }

    private void onLoginSuccess(int result, JSONObject data) {
        // The activity is finished before bindPhone and the success popup run. The caller's
        // callback is told last, with the server result and data unchanged.
        isShowSA = false;
        isLoginFail = false;
        activity.finish();
        bindPhone();
        loginSuccessWindow();
        callback.onFinished(result, data);
    }

    // 设置自动填充用户信息
    private void setAutoLoginInfo(Bundle bundle) {
        // Reads the keys user_name, password, normalPass and status, and a missing status counts
        // as STATUS_LOGOUT. STATUS_LOGINED fills the placeholder and enables auto-login,
        // STATUS_TEL_LOGIN enables it without a placeholder, and any other status clears the
        // password and disables it.
        if (bundle != null) {
            userNameStored = bundle.getString("user_name");
            passwordStored = bundle.getString("password");
            normalPassStored = bundle.getString("normalPass");
            status = bundle.getInt("status", Constants.User.STATUS_LOGOUT);
            etxUserName.append(userNameStored);
            switch (status) {
                case Constants.User.STATUS_LOGINED:
                    isAutoLogin = true;
                    etxPassword.append(PASSWORD_PLACE_HOLDER);
                    break;
                case Constants.User.STATUS_TEL_LOGIN:
                    isAutoLogin = true;
                    break;
                default:
                    Log.i("setAutoLoginInfo, status is not login and the status is " + status);
                    etxPassword.getText().clear();
                    isAutoLogin = false;
                    break;
            }
        } else {
            // Without a stored account, the form waits for manual input.
            isAutoLogin = false;
        }
    }

    private void show() {
        // Shows a 500-pixel-wide hint text in a popup offset 200 px left of and 20 px below
        // btn_Unfold, and dismisses it after 3 seconds.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(500,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(mActivity);
        text.setBackgroundColor(Color.parseColor("#C7C7C7"));
        text.setTextColor(Color.parseColor("#FFFFFF"));
        text.setText("下拉 查看账号信息");
        text.setLayoutParams(layoutParams);
        final PopupWindow pw = new PopupWindow(text,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.update();
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setTouchable(true);
        // 显示PopupWindow
        pw.showAsDropDown(btn_Unfold, -200, 20);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pw.dismiss();

            }
        }, 3000);
    }

    private void storeUserInfo(UserInfo info, String normalPass) {
        // Every store goes through UserManager with the Activity. normalPass may be null, as on
        // the form-failure path.
        UserManager.getInstance().storeUserInfo(activity, info, normalPass);
    }

    private void tokenLogin(String token) {
        // Sends the userName set by onAutoLogin together with the stored token.
        UserAction.getInstance().tokenLogin(userName, token,
                new ICallback() {

                    @Override
                    public void onFinished(int result, JSONObject data) {
                        // On success, the shared UserInfo from UserManager is updated in place,
                        // and nothing is written through storeUserInfo.
                        if (result == Constants.User.LOGIN_SUCCESS) {
                            UserInfo info = UserManager.getInstance()
                                    .getUserInfo();
                            info.setUserName(userName);
                            info.setPass(md5Password);
                            info.setStatus(status);
                            info.setPassword(md5Password);
                            onLoginSuccess(result, data);
                        } else {
                            // A failed token login of a phone account shows the message and
                            // returns to the form. Any other account shows the message and retries
                            // with login().
                            if (status == Constants.User.STATUS_TEL_LOGIN) {
                                Toast.makeText(mActivity,
                                        data.optString("msg", "登录失败"),
                                        Toast.LENGTH_SHORT).show();
                                AutoLoginFragment.switchingAccounts();
                            } else {
                                Log.d("自动登录失败:"
                                        + data.optString("msg", "登录失败"));
                                Toast.makeText(mActivity,
                                        data.optString("msg", "登录失败"),
                                        Toast.LENGTH_SHORT).show();
                                login();
                            }
                        }
                    }
                });
    }

    // popupWindow
    @SuppressLint("NewApi")
    private void unfoldUserInfo() {
        // A fresh ListView and adapter are built from the current database rows each time the list
        // opens. The PopupWindow itself is reused while the static reference is non-null, and it
        // is sized to the width of kuang.
        listView = new ListView(activity); // 创建对象
        user_list = personService.checkUserInfo("user", null, null);
        adapter = new UserInfoItemAdapter(activity, user_list);
        listView.setBackgroundResource(UIManager.getDrawable(activity,
                "soldevan_label_listview_row_bg"));// 设置listview背景图
        listView.setAdapter(adapter);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(listView, kuang.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 点击其他地方消失
        ColorDrawable dw = new ColorDrawable(0x00);
        // A transparent background together with outside touch lets taps outside the list reach
        // the touch interceptor below.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 显示PopupWindow
        kuang.getBottom();
        popupWindow.showAsDropDown(kuang);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE is consumed and closes the list through closePopupWindow, which
                // also restores the icon and the reopen flag.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {// 如果点击了其他地方，应该关闭浮动窗口
                    if (popupWindow != null && popupWindow.isShowing()) {
                        closePopupWindow();
                    }
                    return true;
                }

                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Both fields and the stored values are reset first, so the appends below write
                // the picked account's name instead of adding it to the old one.
                etxUserName.getText().clear();
                etxPassword.getText().clear();
                userNameStored = "";
                passwordStored = "";
                md5Password = null;

                Bundle bundle = new Bundle();
                bundle.putString("user_name", user_list.get(position)
                        .get("name").toString());
                bundle.putString("password", user_list.get(position)
                        .get("pass").toString());
                bundle.putInt("status",
                        Integer.valueOf(user_list.get(position).get("status")
                                .toString()));
                closePopupWindow();

                userNameStored = user_list.get(position).get("name").toString();
                passwordStored = user_list.get(position).get("pass").toString();
                etxUserName.append(userNameStored);
                // The placeholder is shown only when the row has a stored password.
                if (!TextUtils.isEmpty(passwordStored)) {
                    etxPassword.append(PASSWORD_PLACE_HOLDER);
                }
                // Reset after the appends. If the password field had focus, appending the
                // placeholder would mark the field as modified, and login would then treat the
                // placeholder as typed input instead of using the stored values.
                isEditTextModified = false;
                normalPassStored = user_list.get(position)
                        .get("normalPass").toString();
            }
        });
    }

    public static void updateEditText(String name) {
        // Clears both fields only when name exactly matches the current user field; it needs a
        // form built by initView.
        if (etxUserName.getText().toString().equals(name)) {
            etxUserName.getText().clear();
            etxPassword.getText().clear();
        }
    }

    public static void updateListView() {
        // Reloads the saved accounts into the adapter and disables the drop-down button when none
        // are left. adapter is set only by unfoldUserInfo, so the list must have been opened
        // before this runs.
        user_list = personService.checkUserInfo("user", null, null);
        UserInfoItemAdapter.updateData(user_list);
        if (user_list.size() <= 0) {
            btn_Unfold.setBackgroundColor(Color.TRANSPARENT);
            btn_Unfold.setClickable(false);
        }
        adapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean validateInput() {
        Log.i("validateInput");
        Log.i("isAutoLogin: " + isAutoLogin);
        Log.i("isEditTextModified: " + isEditTextModified);
        Log.i("isAutoLogin && !isEditTextModified: " + (isAutoLogin && !isEditTextModified));
        // An auto-login account whose password field was not edited passes without any look at the
        // fields; the checks below apply only to other cases.
        if (isAutoLogin && !isEditTextModified) {
            Log.i("isAutoLogin && !isEditTextModified: " + ((isAutoLogin && !isEditTextModified) ? true : false));
            isAutoLogin = true;
            return true;
        }

        String userName = etxUserName.getText().toString();
        String password = etxPassword.getText().toString();
        // Both fields must hold non-blank text, and the first blank one stops the check with its
        // own toast.
        if (userName == null || userName.trim().isEmpty()) {
            Toast.makeText(activity, "用户名是空滴~", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (password == null || password.trim().isEmpty()) {
            Toast.makeText(activity, "密码还木有填~", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Format rules run only on edited input, so a stored account whose name fails Validator
        // still passes here.
        if (isEditTextModified) {

            if (!Validator.validateUserName(userName, isPointS(userName))) {
                Toast.makeText(activity, "用户名有误~", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!Validator.validatePassword(password)) {
                Toast.makeText(activity, "密码有误或包含非法字符~",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Shows LoginSuccessWindow at the top centre of the host screen for 4 seconds. The anchor is
     * looked up in order: the content view of the init context, its root view, then the same two
     * on the login context. If all are null or showing throws, the plain text "登录成功" is shown
     * instead.
     */
    @SuppressLint("NewApi")
    public void loginSuccessWindow() {
        LoginSuccessWindow view = new LoginSuccessWindow(
                UnionSDK.getInstance().getInitContext());
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.update();
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setTouchable(true);
        // 显示PopupWindow
        View rootview = UnionSDK.getInstance().getInitContext().getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);
        if (rootview == null) {
            android.util.Log.i("Login", "RootView one is NULL");
            rootview = UnionSDK.getInstance().getInitContext().getWindow()
                    .getDecorView().getRootView();
        }
        if (rootview == null) {
            android.util.Log.i("Login", "RootView two is NULL");
            rootview = UnionSDK.getInstance().getLoginContext().getWindow()
                    .getDecorView().findViewById(android.R.id.content);
        }
        if (rootview == null) {
            android.util.Log.i("Login", "RootView three is NULL");
            rootview = UnionSDK.getInstance().getLoginContext()
                    .getWindow().getDecorView().getRootView();
        }
        if (rootview == null) {
            MyCommon.showText(activity, "登录成功");
        } else {
            try {
                pw.setAnimationStyle(UIManager.getStyle(UnionSDK.getInstance().getInitContext(), "soldevan_login_popwin_anim_style"));
                pw.showAtLocation(rootview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pw.dismiss();
                    }
                }, 4000);
            } catch (Exception e1) {
                MyCommon.showText(activity, "登录成功");
                android.util.Log.w("LoginFragment.java", "LoginSuccessWindow Load Fail\n" + e1.getMessage());
            }
        }
    }

    public void onAutoLogin() {
        // Entry point for automatic login. Invalid input sends the user back to the form, and
        // while isSwitchingAccounts is set nothing happens.
        if (validateInput()) {
            if (!isSwitchingAccounts) {
                Log.d("自动登录 界面 开始调用登录");
                String name = UserManager.getInstance().getLoginToken(mActivity,
                        "name");// 取出Token登录
                String token = UserManager.getInstance().getLoginToken(mActivity,
                        "token");

                Log.d("从本地获取name:" + name);

                userName = etxUserName.getText().toString();
                Log.d("userName:" + userName);
                // The token is used only when both the stored name and the token exist and the
                // name equals the user field. Otherwise a phone account goes back to the form with
                // a hint to log in again, and any other account falls back to password login.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token)
                        || !name.equals(userName)) {
                    if (status == Constants.User.STATUS_TEL_LOGIN) {

                        AutoLoginFragment.switchingAccounts();
                        ActivityContainer.getLoginFragment().setTelView(
                                userName);
                        Toast.makeText(mActivity, "手机号 登录凭证已过期 请重新登陆",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("账号:" + name);
                    Log.d("Token 已过期 或 登录的账号 不是同一个");
                    login();
                } else {
                    Log.d("使用Token登录");
                    tokenLogin(token);
                }
            }
        } else {
            AutoLoginFragment.switchingAccounts();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        int id = v.getId();
        // The ids are tested one after another, not as alternatives. The drop-down opens only
        // while isPopupWindow is true and turns the arrow icon by 180 degrees, and closing the
        // list restores the icon.
        if (id == btn_ok.getId()) {
            if (validateInput()) {
                login();
            }
        }

        if (id == btn_close.getId()) {
            etxPassword.setText("");
        }

        if (id == layout_Unfold.getId() || id == btn_Unfold.getId()) {
            if (isPopupWindow) { // 图标旋转180度 popupWindow从上面下拉
                isPopupWindow = false;
                unfoldUserInfo();
                btn_Unfold.setBackground(ScreenUtils.getRotationImage(
                        activity,
                        UIManager.getDrawable(activity,
                                "soldevan_icon_drop_down"), null, 180));
            }
        }
    }

    // 创建View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mActivity is set first because initData reads it, and initView must come before
        // initData, which uses btn_Unfold and etxUserName.
        mActivity = activity;
        view = inflater.inflate(
                UIManager.getLayout(activity, "soldevan_fragment_user_login"),
                container, false);
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A drop-down left open goes with its page, so the next login page can open it again.
        if (popupWindow != null) {
            closePopupWindow();
        }
    }
}
