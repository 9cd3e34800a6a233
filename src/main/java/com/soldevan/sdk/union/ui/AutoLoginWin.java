/*
 * Shows the auto-login view as a popup centred over the activity's content, with a switch button.
 * A click on that button closes the popup and then notifies the listener. show must run before any
 * click, and dismiss does nothing if show was never called.
 */
package com.soldevan.sdk.union.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.soldevan.sdk.union.ui.res.UIManager;

/**
 * 自动登录界面
 * <p>自动登录界面</p>
 *
 */
public class AutoLoginWin implements View.OnClickListener {
    public interface AutoLoginListener {
        void onClickSwitchBtn();
    }
    Activity activity;
    private AutoLoginListener listener;
    private Button btn_as;
    private PopupWindow popupWindow;

    public AutoLoginWin(Activity activity, AutoLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    
    public void dismiss(){
        if(null!=popupWindow){
            popupWindow.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        // The popup is closed before the listener runs, so the listener sees it already gone.
        popupWindow.dismiss();
        listener.onClickSwitchBtn();
    }

    public void show() {
        View contentView = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity,"soldevan_view_auto_login"),
                null);

        btn_as = (Button) contentView
                .findViewById(UIManager.getID(activity,
                        "soldevan_auto_login_btn_as"));
        btn_as.setOnClickListener(this);

        // Wraps the content's width, fills the parent's height and is focusable, so it takes input
        // while shown.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(
                activity.getResources(), (Bitmap) null));
        popupWindow.setTouchable(true);
                
        popupWindow.showAtLocation(
                (View) activity.findViewById(android.R.id.content), Gravity.CENTER,
                0, 0);
    }

}
