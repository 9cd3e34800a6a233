/*
 * Hosts the SDK's account pages (login, sign-up, quit, bind phone, protocol and others) in a
 * standalone FragmentActivity. invokeAction keeps the caller's login or quit callback in a static
 * field, then starts this activity with a type code. onCreate maps that code to a page tag, and
 * onFragmentChange swaps a new fragment into the single main frame. Each new fragment is also kept
 * in a static field. getLoginFragment, onBackPressed and onDestroy read those fields to reach the
 * live page and to decide whether back is swallowed, reports a cancel or simply closes.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.iapi.IBackPress;
import com.soldevan.sdk.union.ui.iapi.IFragmentChange;
import com.soldevan.sdk.union.ui.iapi.IShowFloatWidget;
import com.soldevan.sdk.union.ui.res.UIManager;

/**
 * <p>
 * 运行在独立Activity模式下，用来显示login、logout界面
 * </p>
 */
public class ActivityContainer extends FragmentActivity implements
        IFragmentChange, IBackPress, IShowFloatWidget {
    /**
     * Static, so these outlive any single container instance. Each is set when onFragmentChange
     * opens its page, and only protcoFragment is ever reset, in onDestroy.
     */
    private static LoginFragment loginFragment;
    private static SignUpFragment sigupFragment;
    private static TelSignUpFragment telSigupFragment;
    private static ForgetPwdFragment forgetFragment;
    private static BindPhoneFragment bindPhoneFragment;
    private static QuitFragment quitFragment;
    private static ProtocolFragment protcoFragment;
    private static AutoLoginFragment autoLoginFragment;
    private static SignUpPromptFragment screenShotsFragment;
    /**
     * Extra key under which invokeAction passes the caller's params bundle.
     */
    private static final String ACTION_PARAMS = "ACTION_PARAMS";

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * TYPE extra read in onCreate, defaulting to 48 when absent. onBackPressed checks it for 33.
     */
    private int myType;

    /**
     * Static because invokeAction runs on the caller's activity before this container exists. A
     * later call with the same type overwrites the earlier callback.
     */
    private static ICallback loginCallback;
    private static ICallback quitCallback;
    private Activity mActivity;

    public static ICallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Stored user info from UserManager, passed as the extra when onCreate opens the login page.
     */
    private Bundle getLoginExtra(){
        return UserManager.getInstance().getStoredUSerInfo(this);
    }

    public static LoginFragment getLoginFragment(){
        return loginFragment;
    }

    /**
     * Only types 33 and 35 store a callback. Any other type starts the container without touching
     * either field, so a callback passed with it is not kept.
     */
    public static void invokeAction(Activity activity, int type, Bundle params,
            ICallback callback) {

        switch (type) {

        case 33:
            loginCallback = callback;
            break;

        case 35:
            quitCallback = callback;
            break;

        default:
            break;

        }

        Intent intent = new Intent();
        intent.setClass(activity, ActivityContainer.class);
        intent.putExtra("TYPE", type);
        intent.putExtra(ACTION_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(UIManager.getLayout(mActivity,"soldevan_activity_container"));
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        getWindow().setGravity(Gravity.CENTER);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // Type 33 opens tag 16 (login), 35 opens 19 (quit), 38 opens 21 (bind phone), 39 opens 23,
        // and 41 opens 20 (protocol). Type 40 gives tag 24, which has no case in onFragmentChange,
        // so only showView runs and shows the close button and title. The default 48 matches no
        // case.
        myType = bundle.getInt("TYPE", 48);
        switch (myType) {
        case 33:
            onFragmentChange(16, getLoginExtra());
            break;

        case 35:
            onFragmentChange(19, null);
            break;

        case 38:
            onFragmentChange(21, null);
            break;

        case 39:
            onFragmentChange(23, null);
            break;

        case 40:
            onFragmentChange(24, null);
            break;

        case 41:
            onFragmentChange(20, null);
            break;

        default:
            break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a protocol page was opened, destroying the container only drops that reference and
        // leaves the switching flag as it is. Otherwise the flag is cleared.
        if (protcoFragment == null) {
            BaseFragment.setSwitchingAccounts(false);
        } else {
            protcoFragment = null;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onFragmentChange(int tag, Bundle extra) {
        // Each call begins a fresh transaction on the support manager and replaces whatever
        // fragment is in the main frame.
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The header is set before the swap, so it matches the tag even for tag 24, where no
        // fragment is committed.
        showView(tag);
        int frag_id= UIManager.getID(this,"soldevan_container_layout_main_frame");

        switch (tag) {
        case 16:
            Log.d("change to LoginFragment");
            loginFragment = new LoginFragment();
            // The login callback is handed to LoginFragment before the fragment is committed.
            // Opening tag 16 before invokeAction stored a callback passes null.
            LoginFragment.setCallback(loginCallback);
            fragmentTransaction.replace(frag_id, loginFragment);
            // Back-stack entries are recorded, but onBackPressed finishes the activity without
            // popping them, so the back key never steps back through these pages.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            break;

        case 17:
            Log.d("change to SignUpFragment");
            sigupFragment = new SignUpFragment();
            fragmentTransaction.replace(frag_id, sigupFragment);
            fragmentTransaction.addToBackStack("sign_up");
            fragmentTransaction.commit();
            break;
        case 25:
                Log.d("change to SignUpFragment");
                telSigupFragment = new TelSignUpFragment();
                fragmentTransaction.replace(frag_id, telSigupFragment);
                fragmentTransaction.addToBackStack("tel_sign_up");
                fragmentTransaction.commit();
                break;
        case 18:
            Log.d("change to ForgetPwdFragment");
            forgetFragment = new ForgetPwdFragment();
            fragmentTransaction.replace(frag_id, forgetFragment);
            fragmentTransaction.addToBackStack("forget");
            fragmentTransaction.commit();
            break;

        case 21:
            Log.d("change to BindPhoneFragment");
            bindPhoneFragment = new BindPhoneFragment();
            fragmentTransaction.replace(frag_id, bindPhoneFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            break;

        case 22:
            Log.d("change to AutoLoginFragment");
            autoLoginFragment = new AutoLoginFragment();
            fragmentTransaction.replace(frag_id, autoLoginFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            break;

        case 19:
            Log.d("change to QuitFragment");
            quitFragment = new QuitFragment();
            // Gives the quit page the callback stored by invokeAction for type 35.
            QuitFragment.setCallback(quitCallback);
            fragmentTransaction.replace(frag_id, quitFragment);
            fragmentTransaction.addToBackStack("quit");
            fragmentTransaction.commit();

            break;

        case 20:
            Log.d("change to ProtocolFragment");
            // This reference is what onBackPressed and onDestroy test to treat the protocol page
            // specially.
            protcoFragment = new ProtocolFragment();
            fragmentTransaction.replace(frag_id, protcoFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            break;

        case 23:
            Log.d("change to ScreenShotsFragment");
            screenShotsFragment = new SignUpPromptFragment();
            fragmentTransaction.replace(frag_id, screenShotsFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            break;

        default:
            break;

        }

    }

    @Override
    public void onShowFloatWidget() {

    }

    @Override
    public void onBackPress() {
        // Lets fragments, through IBackPress, run the same back logic as the hardware key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // During auto login, back is swallowed. The protocol and quit pages just close. Every
        // other page clears the switching flag before closing; in a container opened for login
        // (type 33) it also reports LOGIN_CANCEL to the login callback and hides sign-up.
        if ((autoLoginFragment != null) && autoLoginFragment.isVisible()) {
            // 正在自动登录
            return;

        } else if (protcoFragment != null && protcoFragment.isVisible()) {
            // 协议页
        } else if (quitFragment != null && quitFragment.isVisible()) {
        } else {
            // 登录或退出
            if (loginCallback != null && myType == 33) {
                // The sign-up flag is reset before the cancel is reported.
                UserLoginFragment.isShowSignUp = false;
                loginCallback.onFinished(Constants.User.LOGIN_CANCEL, null);
            }
            BaseFragment.setSwitchingAccounts(false);
        }

        // Reached on every path except the auto-login case, which returns early.
        finish();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y;
        int x;

        // Touches strictly inside the decor view go to the default handling. Any other touch is
        // consumed without action. For example, on a 600-pixel-wide decor a touch at x = 650, or
        // at x = 0, returns true.
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();

        x = (int) event.getX();

        y = (int) event.getY();

        if ((x > 0 && y > 0 && x < width && y < height)) {

            return super.onTouchEvent(event);

        } else {

            return true;

        }

    }

    /**
     * Only tag 24 shows the close button and the title "公告" in place of the logo. SDK type 2 hides
     * the logo whatever the tag.
     */
    private void showView(int tag) {
        // 处理 标题栏

        Button closeBtn = (Button) findViewById(UIManager.getID(mActivity,"soldevan_btn_container_close"));
        TextView titleView = (TextView) findViewById(UIManager.getID(mActivity,"soldevan_tv_container_title"));
        ImageView logoView = (ImageView) findViewById(UIManager.getID(mActivity,"soldevan_iv_container_logo"));

        if (tag != 24) {
            closeBtn.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);

        } else {
            closeBtn.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
            titleView.setText("公告");
        }

        if (SDKManager.getMySdkType() == 2) {
            logoView.setVisibility(View.GONE);
        }

        // The close button finishes directly, skipping the cancel report and flag reset done in
        // onBackPressed. The listener is set again on every page change.
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityContainer.this.finish();
            }
        });
    }
}
