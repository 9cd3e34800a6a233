/*
 * Shows a "logging in" page with the stored user name and a switch-account button. Two seconds
 * after the view is created, it asks the container's LoginFragment to run auto login. Static
 * fields hold the last button, name and host so the static helpers can act on the most recent view
 * from outside. Switching accounts opens the login page (tag 16) and sets the shared switching
 * flag.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.iapi.IFragmentChange;
import com.soldevan.sdk.union.ui.res.UIManager;

/**
 * <p>自动登录界面</p>
 */
public class AutoLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView, so isClick and switchingAccounts need a view to have been created
     * first.
     */
    private static Button btn_as;
    private TextView tv_text;
    private static String name;

    private static IFragmentChange lastFragmentChange;

    /**
     * true sets focusable at once. false applies it after a 1.7 s delay, that is 1700 ms.
     */
    public static void isClick(final Boolean isClick) {

        if (isClick) {

            btn_as.setFocusable(isClick);

        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn_as.setFocusable(isClick);
                }
            }, (long) (1.7 * 1000));

        }

    }

    /**
     * Must be called before onCreateView, because the page text is built there from this value.
     */
    public static void setUserName(String name) {
        AutoLoginFragment.name = name;
    }

    // 切换账号
    @SuppressLint("NewApi")
    public static void switchingAccounts() {
        // If the switch throws, for example with lastFragmentChange still null, clicking the button
        // retries the same switch through onClick. A second failure is ignored.
        try {
            lastFragmentChange.onFragmentChange(16, null);
            BaseFragment.setSwitchingAccounts(true);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                btn_as.performClick();
            } catch (Exception e1) {

            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (v.getId() == btn_as.getId()) {
            fragmentChange.onFragmentChange(16, null);
            BaseFragment.setSwitchingAccounts(true);
            return;

        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                UIManager.getLayout(activity, "soldevan_fragment_auto_login"), container, false);

        btn_as = (Button) rootView
                .findViewById(UIManager.getID(activity, "soldevan_auto_login_btn_as"));
        tv_text = (TextView) rootView.findViewById(UIManager
                .getID(activity, "soldevan_auto_login_text"));
        btn_as.setOnClickListener(this);
        tv_text.setText("正在登录\n" + name);

        // Kept statically so switchingAccounts can reach the host without a fragment instance.
        lastFragmentChange = fragmentChange;

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Depends on the container having created a LoginFragment whose user fragment
                // exists by the time the 2000 ms delay ends.
                ActivityContainer.getLoginFragment().getUserFragment().onAutoLogin();

            }
        }, 2000L);

        return rootView;
    }

}
