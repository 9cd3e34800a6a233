/*
 * Abstract base for an SDK adapter that tracks a lifecycle state and wraps the subclass hooks in
 * public entry points. initSDK passes the parameters to getParams and then calls init; loginSDK
 * either defers login until init or, when the network is available, sets the state to StateLogin
 * and calls login. Subclasses report outcomes through the protected helper methods, which update
 * state or send numbered results to XXSDK.onResult.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXSDKTools;
import com.xinxin.gamesdk.base.CommonFunctionUtils;
import com.xinxin.gamesdk.statistics.util.Util;

import org.json.JSONObject;

public abstract class XxSDKAdapter {
    protected Activity activity;
    protected SDKState state;
    /**
     * Set by loginSDK when it is called before initialization, and read by initSDK to issue the
     * login after init has run; nothing clears it.
     */
    private boolean loginAfterInit;

    protected abstract void pay(XXPayParams payParams);

    protected abstract void getParams(XXSDKParams sdkParams);

    protected abstract void login();

    protected abstract void logout();

    protected abstract void exit();

    public XxSDKAdapter() {
        this.state = SDKState.StateDefault;

        this.activity = XXSDK.getInstance().getContext();
    }

    private void parseSDKParams(XXSDKParams params) {
        Log.i("xinxin", "c get params");
        getParams(params);
    }

    public void initSDK(XXSDKParams params) {
        parseSDKParams(params);
        Log.i("xinxin", "c init sdk");
        init();
        // The deferred login proceeds only if init moved the state to StateInited; otherwise
        // loginSDK sees the adapter as uninitialized and calls init once more.
        if (this.loginAfterInit) loginSDK();
    }

    public void loginSDK() {
        Log.i("xinxin", "c login sdk");
        if (!isInited()) {
            this.loginAfterInit = true;
            // No login is attempted here; it happens only when initSDK later runs with the flag
            // set.
            init();
        } else if (XXSDKTools.isNetworkAvailable(XXSDK.getInstance().getContext())) {
            this.state = SDKState.StateLogin;
            login();
        }
    }

    public void logoutSDK() {
        Log.i("xinxin", "c logout sdk");
        logout();
    }

    public void paySDK(XXPayParams params) {
        Log.i("xinxin", "c pay sdk");
        pay(params);
    }

    protected void init() {
    }

    private boolean isInited() {
        // Ordinal comparison relies on declaration order, so StateInited, StateLogin and
        // StateLogined all count as initialized.
        return this.state.ordinal() >= SDKState.StateInited.ordinal();
    }

    public boolean isLogined() {
        return this.state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    protected void logoutSucc() {
        XXSDK.getInstance().onResult(8, "logout success");
    }

    protected void initSucc() {
        this.state = SDKState.StateInited;
        XXSDK.getInstance().onResult(1, "init success");
        Log.i("xinxin", "init success");
    }

    protected void paySucc() {
        XXSDK.getInstance().onResult(10, "pay success");
    }

    protected void payFail() {
        XXSDK.getInstance().onResult(11, "pay fail");
    }

    protected void payCancel() {
        XXSDK.getInstance().onResult(33, "pay cancel");
    }

    /**
     * Unlike the other helpers, this only updates state and sends no result to XXSDK.
     */
    protected void loginSucc() {
        this.state = SDKState.StateLogined;
    }

    protected void exitSucc() {
        XXSDK.getInstance().onResult(34, "exit success");
    }

    /**
     * Builds a JSON string from the token pair plus device, agent and site identifiers read from
     * the XXSDK context; if any put throws, the trace is printed and the fields added so far are
     * still returned.
     */
    protected String getThirdLoginParam(String openId, String access_token) {
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("openid", openId);
            jsobj.put("access_token", access_token);
            jsobj.put("uuid", Util.getDeviceParams(XXSDK.getInstance().getContext()));
            jsobj.put("agent_id", CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()));
            jsobj.put("site_id", CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return jsobj.toString();
    }

    protected static enum SDKState {
        /**
         * isInited and isLogined compare ordinals, so a new state has to be placed at the position
         * that matches its progress.
         */
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined;

        private SDKState() {
        }
    }
}
