/*
 * User-account adapter that initializes the Tsdk singleton with XXSDK's parameters as soon as it
 * is constructed, then forwards login, logout and exit to it. isSupportMethod answers from a
 * comma-separated control list that CommonFunctionUtils returns for the current context.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXUserAdapter;
import com.xinxin.game.sdk.utils.XXArrays;
import com.xinxin.gamesdk.base.CommonFunctionUtils;

import java.util.ArrayList;

public class UserAdapter extends XXUserAdapter {

	public UserAdapter(Activity activity) {
		super();
		Log.d("xinxin", "reflect b constronter u");
		// Runs getParams and then init on Tsdk right away, so the parameters are whatever XXSDK
		// holds at construction time.
		Tsdk.getInstance().initSDK(XXSDK.getInstance().getSDKParams());
	}
	
	public void login() {
		Log.i("xinxin","头条 login sdk");
		Tsdk.getInstance().loginSDK();
	}

	public void logout() {
		Log.i("xinxin","头条 logout sdk");
		Tsdk.getInstance().logoutSDK();
	}
	
	public void exit() {
		Log.i("xinxin","头条 exit sdk");
		Tsdk.getInstance().exit();
	}

    @Override
    public boolean isSupportMethod(String methodName) {
      Log.d("xinxin", "method : isSupportMethod");

        String methods = CommonFunctionUtils.getControlType(XXSDK.getInstance().getContext());

        // split the comma-separated list of supported methods
        ArrayList<String> methodList = new ArrayList<>();
        // Each pass cuts off the text before the first comma; for "login,pay,exit" it yields
        // "login", then "pay", leaving "exit" for the add after the loop.
        while (methods.contains(",")) {
            String substring = methods.substring(0, methods.indexOf(","));
            methods = methods.substring(methods.indexOf(",") + 1, methods.length());

            methodList.add(substring);
        }

        // The remainder is always added, so input with no commas gives one entry, an empty string
        // gives a single empty entry, and adjacent commas produce empty entries.
        methodList.add(methods);
        String[] method = new String[methodList.size()];

        for (int i = 0; i < methodList.size(); i++) {
            method[i] = methodList.get(i);
            Log.d("xinxin", "method : " + method[i]);
        }

        // Matching is done against the exact pieces split out above, with no trimming of spaces.
        if (XXArrays.contain(method, methodName)) {
            return true;
        } else {
            return  false;
        }
    }
}
