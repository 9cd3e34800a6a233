/*
 * Builds a welcome banner once, from the constructor. A box with a blue drawable background holds
 * white text made of the current user's name and a welcome-back suffix, and this layout centers
 * that box at the top. Margins are set in dp and converted with dip2px. The name is read from
 * UserManager only at construction.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.res.UI;
import com.soldevan.sdk.union.ui.res.UIManager;

public class LoginSuccessWindow extends LinearLayout {
    private Context mContext;
 
    public LoginSuccessWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }
 
    /**
     * Rounds dp to whole pixels: at density 2.75, 10 dp gives 27.5 + 0.5, truncated to 28 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
 
    /**
     * 对TextView控件初始化赋值和设定大小显示位置等
     */
    public void initView() {
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.setMargins(0, dip2px(mContext, 30), 0, 0);
 
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(titleParam);
        linearLayout.setBackgroundResource(UIManager.getDrawable(mContext, UI.drawable.ixunqu_button_blue));
 
        LinearLayout.LayoutParams titleParam1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam1.setMargins(dip2px(mContext, 20), dip2px(mContext, 10),
                dip2px(mContext, 20), dip2px(mContext, 10));
        TextView textView = new TextView(mContext);
        textView.setText(UserManager.getInstance().getUserInfo().getUserName()+"，欢迎回来");
        textView.setLayoutParams(titleParam1);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        linearLayout.addView(textView);
 
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        this.addView(linearLayout);
        // titleParam is the same object already given to the inner layout, so both share one 30 dp
        // top margin, and a later change to it affects both.
        this.setLayoutParams(titleParam);
    }
 
}
