/*
 * Activity that hosts one of several account pages in a single container; the page is chosen by
 * the type string in the intent extras, which also becomes the title. onCreate runs initView and
 * initOnClick, then runs initData only when a user name is stored, and initData commits the
 * fragment transaction. The send button forwards to the current page's send method. The
 * customer-service page has no send action and hides the button.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.ui.res.UIManager;

@SuppressLint("NewApi")
public class ResetPassActivity extends Activity {
    private Activity mActivity;
    private Button btn_back, btn_send;
    private TextView title;

    /**
     * Compared against the fixed page names in initData and the send listener; a value matching
     * none leaves the container empty.
     */
    private String type;

    private ResetPassFragment resetPass;
    private BindPhoneFragment2 bindPhone;
    private UnBindTelFragment unbindTel;
    private RnCertificationFragment realName;
    private CustomerServiceFragment customer;// 客服中心

    private FragmentManager fragmentManager;
    /**
     * Begun once in initView and committed once in initData, since a transaction can only be
     * committed once.
     */
    private FragmentTransaction fragmentTransaction;

    public void initData() {
        if (type.equals("修改密码")) {
            fragmentTransaction.replace(UIManager.getID(mActivity, "soldevan_container_layout_main_frame"), resetPass);
        } else if (type.equals("绑定手机")) {
            fragmentTransaction.replace(UIManager.getID(mActivity, "soldevan_container_layout_main_frame"), bindPhone);
        } else if (type.equals("解绑手机")) {
            fragmentTransaction.replace(UIManager.getID(mActivity, "soldevan_container_layout_main_frame"), unbindTel);
        } else if (type.equals("实名认证")) {
            fragmentTransaction.replace(UIManager.getID(mActivity, "soldevan_container_layout_main_frame"), realName);
        } else if (type.equals("客服中心")) {
            fragmentTransaction.replace(UIManager.getID(mActivity, "soldevan_container_layout_main_frame"), customer);
        }
        // Adds the replacement to the back stack, although onBackPressed closes the whole
        // activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void initOnClick() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 判断是哪个页面 , 执行不同的发送
                if (type.equals("修改密码")) {
                    resetPass.send();
                } else if (type.equals("绑定手机")) {
                    bindPhone.send();
                } else if (type.equals("解绑手机")) {
                    unbindTel.send();
                } else if (type.equals("实名认证")) {
                    realName.send();
                }
            }
        });
    }

    public void initView() {
        btn_back = (Button) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_back"));
        btn_send = (Button) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_send"));

        title = (TextView) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_title"));
        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            type = extras.get("type").toString();
            title.setText(type);
            if (type.equals("客服中心")) {
                btn_send.setVisibility(View.GONE);
            }
        }

        resetPass = new ResetPassFragment();
        bindPhone = new BindPhoneFragment2();
        unbindTel = new UnBindTelFragment();
        realName = new RnCertificationFragment();
        customer = new CustomerServiceFragment();

        // All five fragments are created up front, but only the one matching type is attached.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(UIManager.getLayout(this, "soldevan_activity_account_container"));
        mActivity = this;
        // Orientation follows the SDK's configured value rather than the manifest.
        this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        initView();
        initOnClick();
        // With no stored user name, no page is attached and the send button is hidden, leaving
        // only the title and the back button.
        if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserName())) {
            Toast.makeText(mActivity, "请确认当前已登录账号 或 尝试重新登陆", Toast.LENGTH_SHORT).show();
            btn_send.setVisibility(View.GONE);
            return;
        }
        initData();
    }
}
