/*
 * Shows the new account name and password passed in through signUpInfo and counts down on the
 * enter-game button from 5, finishing the activity at zero or when the button is tapped. isFinish
 * makes sure only one of the tap and the countdown calls finish. The static isLogin flag is false
 * while this screen is shown and is set back to true when it closes.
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

import com.soldevan.sdk.union.ui.res.UIManager;

/**
 * 注册完成显示的页面
 *
 */
public class SignUpPromptFragment extends BaseFragment implements
        android.view.View.OnClickListener {
    private TextView tv_name;
    private TextView tv_pass;
    /**
     * Static so signUpInfo can set them before this fragment is created.
     */
    private static String my_name;
    private static String my_pass;
    private Button btn_ok;
    private boolean isFinish = false;
    /**
     * Seconds left before the activity closes automatically.
     */
    private int number = 5;

    public static boolean isLogin = true;//如果注册页面显示，那么生命周期 由注册那边管理

    public static void signUpInfo(String name, String pass) {
        my_name = name;
        my_pass = pass;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                UIManager.getLayout(activity, "soldevan_fragment_sign_up_prompt"),
                container, false);
        isLogin = false;

        btn_ok = (Button) view.findViewById(UIManager.getID(activity,
                "soldevan_sign_up_btn_ok"));
        btn_ok.setOnClickListener(this);

        tv_name = (TextView) view.findViewById(UIManager.getID(activity,
                "soldevan_sign_up_tv_name"));
        tv_pass = (TextView) view.findViewById(UIManager.getID(activity,
                "soldevan_sign_up_tv_pass"));

        tv_name.setText("账号：" + my_name);
        tv_pass.setText("密码：" + my_pass);

        // 更新进入游戏按钮数字
        btn_ok.setText("进入游戏" + " (" + number + ")");

        // Starts the one-second countdown chain.
        update();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_ok.getId()) {
            // Stops a tap from finishing the activity a second time, or after the countdown
            // already has.
            if (!isFinish) {
                isFinish = true;
                activity.finish();
                isLogin = true;
            }

        }
    }

    /**
     * 更新进入游戏按钮数字
     */
    private void update() {
        // 延时1000毫秒，如果接下来没关闭当前的Fragment，那么进入1000毫秒后更新这里的逻辑
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick decrements the counter and schedules the next one a second later;
                // starting from 5, the button shows 4, 3, 2, 1, 0 and finishes at about five
                // seconds.
                number--;
                btn_ok.setText("进入游戏(" + number + ")");
                if (number <= 0) {
                    // If the user already tapped the button, the countdown ends without finishing
                    // again.
                    if (isFinish) {
                        return;
                    } else {
                        // 关闭注册活动
                        isFinish = true;
                        activity.finish();
                        isLogin = true;
                    }
                } else {
                    update();
                }
            }
        }, 1000);
    }
}
