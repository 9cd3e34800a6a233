/*
 * Shows a real-name verification form for the signed-in account and submits the entered name and
 * ID number. onCreate keeps the host activity. onCreateView then inflates the layout once and runs
 * initView, initData and initOnClick in that order, since the last two use the views initView
 * finds. initData prefills the form from the activity's intent extras. send validates the input
 * and passes it, with the stored user name and password, to UserAction.realName; on success the
 * values go to AccountActivity and the activity closes, otherwise a toast shows the failure.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class RnCertificationFragment extends Fragment {

    private Activity mActivity;
    private View view;
    private TextView tv_user_name, tv_name, tv_id_card;
    private EditText etx_name, etx_number;
    /**
     * Both start empty, so the emptiness check in initData still works when the extras are missing
     * or lack a key.
     */
    private String name = "", id_card = "";

    /**
     * 15 位数字，或 17 位数字加一位数字或 X 的校验码
     */
    public static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";

    /**
     * 验证身份证格式是否合法
     */
    public static boolean isIDCard(String cardid) {
        // Pattern.matches needs the whole string to match, so 17 digits followed by an uppercase X
        // passes, while a lowercase x, 16 digits or surrounding spaces fail.
        return Pattern.matches(REGEX_ID_CARD, cardid);
    }

    public void initData() {
        // Expects UserManager to already hold user info; the account label is set before the
        // extras are read.
        tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());

        Bundle bundle = mActivity.getIntent().getExtras();
        if (bundle != null) {
            try {
                // bundle.get returns null for a missing key, so toString throws and the catch
                // leaves the remaining field unchanged; if only name is present, id_card stays
                // empty and nothing is prefilled.
                name = bundle.get("name").toString();
                id_card = bundle.get("id_card").toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The form is filled only when both values are non-empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id_card)) {
        } else {
            etx_name.setText(name);
            etx_number.setText(id_card);
        }
    }

    public void initOnClick() {
        // The clipboard manager is looked up once and shared by both long-press listeners.
        final ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        tv_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the name label puts a fixed string on the clipboard, not the typed
                // name; returning false lets other long-click handling still run.
                cmb.setText("张三");
                Toast.makeText(mActivity, "已复制 姓名", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        tv_id_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same as the name label: a fixed string is copied, not the text in the number
                // field.
                cmb.setText("440106198101010155");
                Toast.makeText(mActivity, "已复制 身份证", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    public void initView() {
        tv_user_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_user_name"));
        tv_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_real_name_name"));
        tv_id_card = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_real_name_id_card"));
        etx_name = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_real_name_name"));
        etx_number = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_real_name_number"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with a null parent and cached in view, so later calls reuse the same layout
            // and the init methods run only once per fragment instance.
            view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_account_real_name"),
                    null);
            initView();
            initData();
            initOnClick();
        }

        return view;
    }

    public void send() {
        // Checks run in order: name, then number, then ID format; only the first failure gets a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(etx_name.getText().toString()))
            Toast.makeText(mActivity, "姓名不能为 空", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(etx_number.getText().toString()))
            Toast.makeText(mActivity, "身份证不能为 空", Toast.LENGTH_SHORT).show();
        else {
            if (isIDCard(etx_number.getText().toString())) {
                // The user name and password come from UserManager, not the form; the callback
                // reads the text fields again when it runs.
                UserAction.getInstance().realName(UserManager.getInstance().getUserInfo().getUserName(), etx_name.getText().toString(), etx_number.getText().toString(), UserManager.getInstance().getUserInfo().getPassword(), new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject json) {
                        switch (code) {
                            case Constants.User.REAL_NAME_SUCCESS:
                                Toast.makeText(mActivity, "认证成功", Toast.LENGTH_SHORT).show();
                                // Passes the values still in the fields to AccountActivity before
                                // finishing.
                                AccountActivity.setRealNameData(etx_name.getText().toString(), etx_number.getText().toString());
                                mActivity.finish();
                                break;
                            default:
                                String msg = "";
                                try {
                                    // If json is null, optString throws and the catch leaves msg
                                    // empty, so the toast shows only the failure text.
                                    msg = json.optString("msg", "");
                                } catch (Exception e) {
                                    msg = "";
                                }
                                Toast.makeText(mActivity, "认证失败" + msg, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            } else
                Toast.makeText(mActivity, "身份证格式不正确", Toast.LENGTH_SHORT).show();

        }


    }
}
