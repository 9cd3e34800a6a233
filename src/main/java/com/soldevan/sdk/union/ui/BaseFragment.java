/*
 * Base for the SDK's fragments. On attach it stores the host activity and casts it to the three
 * host interfaces, so subclasses can switch pages, trigger back and reach the float widget through
 * plain fields. The callback, extra bundle and switching flag are static, shared by every fragment
 * instance and by the container.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.iapi.IBackPress;
import com.soldevan.sdk.union.ui.iapi.IFragmentChange;
import com.soldevan.sdk.union.ui.iapi.IShowFloatWidget;

/**
 * fragment的基类
 *
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
    protected final static String TAG = "SOLDEVAN";

    /**
     * One static callback shared by all instances, so the most recent setCallback wins.
     */
    protected static ICallback callback;
    protected Activity activity;
    protected IFragmentChange fragmentChange;
    protected IBackPress backPress;
    protected IShowFloatWidget floatWidget;
    protected String packageName;

    /**
     * Set to true when AutoLoginFragment starts an account switch. ActivityContainer clears it on
     * most back presses and on most destroys.
     */
    protected static boolean isSwitchingAccounts = false;

    private static Bundle extra;

    public static Bundle getExtra() {
        return extra;
    }

    public static void setCallback(ICallback callbackTemp) {
        callback = callbackTemp;
    }

    public static void setExtra(Bundle extra) {
        BaseFragment.extra = extra;
    }

    public static void setSwitchingAccounts(boolean isSwitchingAccounts) {
        BaseFragment.isSwitchingAccounts = isSwitchingAccounts;
    }

    @SuppressLint("NewApi")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any of the three casts failing is rethrown as a ClassCastException naming the host
        // activity.
        try {
            this.activity = activity;
            fragmentChange = (IFragmentChange) activity;
            backPress = (IBackPress) activity;
            packageName = activity.getPackageName();
            floatWidget = (IShowFloatWidget) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFragmentChange and IBackPress");
        }
    }

}
