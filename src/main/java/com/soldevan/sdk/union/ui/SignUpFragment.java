/*
 * Drives the account sign-up screen: it can fetch a suggested username and password from
 * UserAction, checks the typed pair locally, then registers it with the password passed through
 * generatePassword. On success it writes a SharedPreferences flag, saves a screenshot of the
 * window, hands the plain credentials to SignUpPromptFragment and logs in automatically, reporting
 * the outcome through the login callback held by ActivityContainer. Views and the activity sit in
 * static fields that are overwritten on each onCreateView. The progress dialog opened by signUp
 * stays up until sign-up fails or the auto-login callback ends, and closeDialog re-enables the OK
 * button.
 */
package com.soldevan.sdk.union.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.database.PersonService;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class SignUpFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher {
    /**
     * These view fields are static, so every instance shares them and the most recently created
     * view replaces them.
     */
    private static EditText etxUserName;
    private static EditText etxPassword;
    private static Button btn_refresh;
    private static Button btn_close;
    private static Button btnOk;
    private TextView btn_login;
    private TextView btn_tel_signUp;
    private View view;
    private static CheckBox cbxProtocol;
    private static TextView txvProtocol;
    private ProgressDialog dialog;
    private static Activity mActivity;
    /**
     * Set only when a quick sign-up fetch succeeds; isPointS compares the submitted name against
     * it.
     */
    private String mUserName;// 快速接口获取的账号
    private boolean isScreenShots = false;// 是否拍过截图的
    /**
     * Blocks a second fetch while one is in flight; the fetch callback clears it on both success
     * and failure.
     */
    private boolean isGetSignUpInfo = false;// 是否快速获取了用户信息
    /**
     * afterTextChanged also overwrites this and password on every edit, so they hold the latest
     * untrimmed text until signUp trims them.
     */
    private String userName;// 注册成功的账号
    private String md5Password;// MD5加密后的密码
    private String password;// 注册成功的密码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Copied into a static field because the SharedPreferences helpers and the sign-up
        // callback use mActivity.
        mActivity = activity;
        view = inflater.inflate(
                UIManager.getLayout(activity, "soldevan_fragment_sign_up"), container, false);

        // initView must run first, because initData may click btn_refresh, which needs its
        // listener attached.
        initView();
        initData();

        return view;
    }

    private void initView() {
        etxUserName = (EditText) view.findViewById(UIManager.getID(activity,
                "soldevan_etx_user_name"));
        etxPassword = (EditText) view.findViewById(UIManager.getID(activity,
                "soldevan_etx_user_pass"));
        btn_refresh = (Button) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_refresh"));
        btn_close = (Button) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_close"));
        btnOk = (Button) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_ok"));
        cbxProtocol = (CheckBox) view.findViewById(UIManager.getID(activity,
                "soldevan_checkbox_protocol"));
        txvProtocol = (TextView) view.findViewById(UIManager.getID(activity,
                "soldevan_tv_protocol"));

        btn_login = (TextView) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_user_login"));
        btn_tel_signUp = (TextView) view.findViewById(UIManager.getID(activity,
                "soldevan_btn_tel_signup"));

        btn_refresh.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        txvProtocol.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_tel_signUp.setOnClickListener(this);

        etxUserName.addTextChangedListener(this);
        etxPassword.addTextChangedListener(this);
    }

    private void initData() {
        // 数据库里没有user账号的数据,且SharedPreferences里记录的快速注册未被获取过时,
        // Fragment第一次启动就快速注册一下
        if (new PersonService(activity).checkUserInfo("user", null, null).size() <= 0
                && readSignUpInfo(mActivity) == 0) {
            // performClick goes through onClick, so this automatic fetch gets the same in-flight
            // guard as a manual tap.
            btn_refresh.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch below compares this ID against one view and runs independently rather than
        // as an else-if chain.
        int id = v.getId();
        if (id == btn_refresh.getId()) {
            getQuickSignUpInfo();
        }

        if (id == btnOk.getId()) {
            // The agreement box is checked before any validation, so while it is unchecked only
            // this message appears.
            if (!cbxProtocol.isChecked()) {
                MyCommon.showText(activity, "请先勾选用户协议");
                return;
            }

            // 判断帐密
            if (validateInput()
                    && Validator.validateUserName(etxUserName.getText()
                            .toString(), isPointS())
                    && Validator.validatePassword(etxPassword.getText()
                            .toString())) {
                // 注册
                signUp();
            }
        }

        // Clearing the text triggers afterTextChanged, which then hides this button.
        if (id == btn_close.getId()) {
            etxPassword.setText("");
        }

        if (id == txvProtocol.getId()) {
            // 显示用户协议
            ActivityContainer.invokeAction(activity, 41, null, null);
        }

        if (id == btn_login.getId()) {
            // 切换到登录页面
            fragmentChange.onFragmentChange(16, null);
        }

        if (id == btn_tel_signUp.getId()) {
            // 切换到手机注册页面
            fragmentChange.onFragmentChange(25, null);
        }
    }

    /**
     * 获取快速注册的信息
     */
    private void getQuickSignUpInfo() {
        if (isGetSignUpInfo) {
            return;
        }

        // Set before the request starts, so taps made while the request is pending return at the
        // guard above.
        isGetSignUpInfo = true;
        // 设置按钮的旋转效果
        RotateAnimation rotate = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);

        // One full turn every 1500 ms, repeated until rotate.cancel runs in the fetch callback.
        rotate.setDuration(1500);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        // 设置动画结束后保持当前的位置（默认是false）
        rotate.setFillAfter(true);
        // 设置动画开始时间
        rotate.setStartOffset(10);
        // 按钮启动旋转动画
        btn_refresh.setAnimation(rotate);
        UserAction.getInstance().getQuickSignUpInfo(new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject json) {
                Log.i("retCode=" + retCode + ", json=" + json);
                // A fetch is judged by the same SIGN_UP_SUCCESS code that signUp uses.
                if (retCode == Constants.User.SIGN_UP_SUCCESS) {
                    Log.i("get sign up user name, password success");
                    // optString returns an empty string for a missing key, so the fields may be
                    // filled with empty text, never null.
                    String user_name = json.optString("user_name");
                    String password = json.optString("password");
                    // Remembering the fetched name lets isPointS tell whether the user still
                    // submits the suggested account.
                    mUserName = user_name;

                    etxUserName.setText(user_name);
                    etxPassword.setText(password);
                } else {
                    // 帐号，密码获取失败
                    Log.i("get sign up user name, password fail");
                    // json can be null on failure, so the fixed fallback text is used in that case
                    // as well as when "msg" is absent.
                    String msg = json != null ? json.optString("msg", "~注册异常~") : "~注册异常~";
                    MyCommon.showText(activity, msg);
                }

                // 按钮点击结束，清除动画
                isGetSignUpInfo = false;
                // Runs on both branches; without it the infinite rotation would never stop.
                rotate.cancel();
            }
        });
    }

    /**
     * 检查输入
     *
     * @return
     */
    private boolean validateInput() {
        // Checks run in a fixed order, emptiness, then length, then characters, and the first
        // failure shows a toast and returns false. Emptiness uses the trimmed text, but lengths
        // are counted on the raw text: "abc12" (5 chars) fails the 6~14 rule, while "  abcd" (6
        // chars) passes it.
        Log.i("validateInput");
        String userName = etxUserName.getText().toString();
        String password = etxPassword.getText().toString();
        if (userName == null || userName.trim().isEmpty()) {
            MyCommon.showText(activity, "用户名是空滴~");
            return false;
        }

        if (password == null || password.trim().isEmpty()) {
            MyCommon.showText(activity, "密码还木有填~");
            return false;
        }

        if (userName.length() < 6 || userName.length() > 14) {
            MyCommon.showText(activity, "账号长度 必须 6~14位");
            return false;
        }

        if (password.length() < 6 || password.length() > 20) {
            MyCommon.showText(activity, "密码长度 必须6~20位");
            return false;
        }

        // onClick calls both Validator methods again after this returns true, so each character
        // check runs twice.
        if (!Validator.validateUserName(userName, isPointS())) {
            MyCommon.showText(activity, "用户名包含特殊字符~");
            return false;
        }

        if (!Validator.validatePassword(password)) {
            MyCommon.showText(activity, "密码包含非法字符~");
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled by the user and the OK button is disabled, so only
     * closeDialog restores input.
     */
    private void signUp() {
        // 弹出正在注册的提示框
        dialog = ProgressDialog.show(activity, null, "正在注册中，请稍候……", true, false);
        btnOk.setClickable(false);
        // 获取输入的账号密码
        userName = etxUserName.getText().toString().trim();
        // Both values are trimmed here, while validateInput measured lengths before trimming.
        password = etxPassword.getText().toString().trim();
        // 得到加密后的密码
        md5Password = UserAction.getInstance().generatePassword(password);
        // 注册
        UserAction.getInstance().signUp(userName, md5Password, isPointS(),
                new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject json) {
                        Log.i("sign up onFinished, retCode: " + retCode
                                + ", json: " + json);

                        // On success the dialog stays open; autoLogin closes it once the login
                        // request returns.
                        if (retCode == Constants.User.SIGN_UP_SUCCESS) {

                            // 如果注册成功了,就不需要获取快速注册数据了
                            saveSignUpInfo(1, mActivity);
                            // 截图
                            isScreenShots = saveScreenShot();

                            // 显示账号密码
                            SignUpPromptFragment.signUpInfo(userName, password);

                            //自动登录
                            autoLogin(userName, md5Password);
                        } else {
                            // The server's "msg" is shown when present and non-empty, otherwise a
                            // generic failure text.
                            String msg = null;
                            if (json != null && json.has("msg")) {
                                msg = json.optString("msg");
                            }

                            if (!TextUtils.isEmpty(msg)) {
                                MyCommon.showText(activity, msg);
                            } else {
                                MyCommon.showText(activity, "注册失败");
                            }

                            // The dialog is closed here only on failure; on success autoLogin does
                            // it.
                            closeDialog();
                        }
                    }
                });

    }

    /**
     * 注册成功后自动登录
     */
    private void autoLogin(final String userName, final String md5Password) {
        // The credentials are stored as logged in, and the activity is finished, whatever retCode
        // the login returns; only the callback result and toast differ.
        UserAction.getInstance().login(userName, md5Password, new ICallback() {

            @Override
            public void onFinished(int retCode, JSONObject json) {
                Log.i("autoLogin, retCode=" + retCode + ", json=" + json);

                UserInfo userInfo = new UserInfo();
                userInfo.setUserName(userName);
                userInfo.setPassword(md5Password);
                userInfo.setStatus(Constants.User.STATUS_LOGINED);
                // The extra argument is the password box text, trimmed, not the hashed md5Password
                // set on userInfo.
                UserManager.getInstance().storeUserInfo(activity, userInfo,
                        etxPassword.getText().toString().trim());
                // finish() only requests closing, so the activity is still usable below for the
                // toast, invokeAction and the final closeDialog.
                activity.finish();

                if (retCode == Constants.User.LOGIN_SUCCESS) {

                    ActivityContainer.getLoginFragment().getUserFragment()
                            .loginSuccessWindow();

                    // 截图
                    screenShots();
                    // 登录回调
                    ActivityContainer.getLoginCallback().onFinished(
                            Constants.User.LOGIN_SUCCESS, json);
                } else {
                    MyCommon.showText(activity, "注册完成，但自动登录失败");
                    ActivityContainer.getLoginCallback().onFinished(
                            Constants.User.LOGIN_FAIL,
                            MyCommon.jsonMsg("注册成功,但登录失败"));
                }

                // 关闭进度框
                closeDialog();
            }
        });

    }

    // 截图打点
    private void screenShots() {
        // True only when saveScreenShot succeeded during signUp.
        if (isScreenShots) {
            ActivityContainer.invokeAction(activity, 39, null, null);
        }
    }

    // 标记快速注册已经被使用过 (这里标记是否 快速获取过数据!!!!!!!!!)
    public static void saveSignUpInfo(int cMark, Activity activity) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so readSignUpInfo sees the value
        // immediately.
        SharedPreferences sp = activity.getSharedPreferences("SignUpInfo", 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("isGetSignUpInfo", cMark);
        edit.commit();
    }

    // 读取快速注册的标记
    public static int readSignUpInfo(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("SignUpInfo", 0);
        // Returns 0 when the key was never written, which initData treats as quick sign-up not yet
        // used.
        return sp.getInt("isGetSignUpInfo", 0);
    }

    // 文本监听器
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shared by both text fields; the clear button's visibility follows only the password field.
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Also refreshes userName, which isPointS reads.
        userName = etxUserName.getText().toString();
        password = etxPassword.getText().toString();

        if (TextUtils.isEmpty(password)) {
            btn_close.setVisibility(View.INVISIBLE);
        } else {
            btn_close.setVisibility(View.VISIBLE);
        }
    }

    // 字符串是否是.s
    private boolean isPointS() {
        // True only when the fetched name ends in ".s" and the current userName equals it: fetched
        // "ab1234.s" submitted unchanged gives true, and editing it to "ab1234.t" gives false.
        if (!TextUtils.isEmpty(mUserName) && mUserName.length() > 0) {
            String end = mUserName.substring(mUserName.length() - 2,
                    mUserName.length());
            if (end.equals(".s")) {
                if (userName.equals(mUserName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 关闭Dialog
    private void closeDialog() {
        // The OK button is re-enabled only if the dialog is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            btnOk.setClickable(true);
        }
    }

    /**
     * Draws the window's decor view into an ARGB_8888 bitmap at its current size and writes it as
     * a PNG named after userName under DCIM/Camera on external storage. PNG is lossless, so the
     * quality value 90 has no effect. Returns true only when compress succeeds; any I/O exception
     * is printed and false is returned.
     */
    private boolean saveScreenShot() {
        String savePath = Environment.getExternalStorageDirectory()
                + "/DCIM/Camera/";
        View content = activity.getWindow().getDecorView();
        Bitmap mBitmap = Bitmap.createBitmap(content.getWidth(),
                content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(mBitmap));

        File saveFile = new File(savePath, userName + ".png");
        File f = new File(savePath);
        // Creates the folder, including missing parents, before the file is opened.
        if (!f.exists()) {
            f.mkdirs();
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(saveFile);
            Boolean b = mBitmap.compress(Bitmap.CompressFormat.PNG, 90,
                    outStream);
            if (b) {
                outStream.flush();
                outStream.close();
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(saveFile);
                intent.setData(uri);
                // The media scanner broadcast makes the saved image visible to gallery apps.
                activity.sendBroadcast(intent);
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
