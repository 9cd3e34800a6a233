/*
 * Drives the SDK the way a game would and records each answer it gets. onCreate sets up the SDK
 * and a switch-account callback, and login() runs action 33. A 0 answer's authorize_code goes
 * through secondCheck, an HTTP exchange for uid and access_token that ends in onLoginRsp. Only an
 * onLoginRsp answer of 5 leads to enterGame, which reports the role and shows the float widget.
 * Every answer's label is added to the static ANSWERS list through print, and each Activity
 * lifecycle callback is passed on to the SDK after the framework's own.
 */
package com.soldevan.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.order.PayEntity;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A game that embeds the SDK: init, login, the second check, roles, pay, float widget, switching
 * account and quit. It prints every answer the SDK gives as "[game] what: code data".
 */
public class ExampleGameActivity extends Activity {

    /**
     * One SDK instance is used for every call; getInstance is read once, when the Activity object
     * is made.
     */
    private final UnionSDK sdk = UnionSDK.getInstance();

    /** What the SDK has answered so far, in order (read by ExampleRun). */
    static final List<String> ANSWERS = new ArrayList<>();

    /**
     * Keeps only the label in ANSWERS so a waiter can match on it, while the code and data go only
     * to standard output; for example print("pay", 0, d) adds just "pay".
     */
    static void print(String what, int code, Object data) {
        ANSWERS.add(what);
        System.out.println("[game] " + what + ": " + code + " " + data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide setup runs first, then the per-Activity hook, then init with a
        // sensor-landscape orientation whose answer is only printed.
        UnionSDK.appInit(getApplicationContext());
        sdk.onCreate(this);
        // Registered before init so that a switch started from the SDK's own screens, such as the
        // float menu, also ends in the second check; a 0 answer carries a fresh authorize_code
        // just as login does.
        sdk.setSwitchingAccountCallBack((code, data) -> {
            print("switch account", code, data);
            if (code == 0) {
                secondCheck(data.optString("authorize_code"));
            }
        });
        sdk.init(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, (code, data) -> print("init", code, data));
    }

    /** The player taps "login". */
    public void login() {
        // Action 33 is the one this method triggers; on 0 the answer's authorize_code is
        // exchanged, and any other code is only printed.
        sdk.invokeAction(this, 33, null, (code, data) -> {
            print("login", code, data);
            if (code == 0) {
                secondCheck(data.optString("authorize_code"));
            }
        });
    }

    /** The game's server changes the authorize code for a token at the union server; the SDK is told. */
    private void secondCheck(String authorizeCode) {
        RequestParams params = new RequestParams();
        // The exchange sends the authorize code with this app's key; if authorize_code was
        // missing, optString gave an empty string and that is what is sent.
        params.put("authorize_code", authorizeCode);
        params.put("app_key", SDKManager.getInstance().getAppKey());
        // Posts to the user domain's /oauth/token path; the answer comes back through the handler
        // below.
        AsyncHttpClientInstance.post(COMMON_URL.BASE_USER_DOMAIN + "/oauth/token", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String answer) {
                print("second check", status, answer);
                JSONObject content = new JSONObject();
                try {
                    // Needs a JSON body with a "content" object; otherwise content stays empty and
                    // both fields below become empty strings through optString.
                    content = new JSONObject(answer).getJSONObject("content");
                } catch (Exception e) {
                    // no token: onLoginRsp answers 6
                }
                HashMap<String, Object> user = new HashMap<>();
                user.put("uid", content.optString("user_id"));
                user.put("access_token", content.optString("access_token"));
                // The SDK is given the uid and token; a 5 answer is the one that lets the player
                // into the game, and anything else stops the flow here.
                sdk.onLoginRsp(user, (code, data) -> {
                    print("onLoginRsp", code, data);
                    if (code == 5) {
                        enterGame();
                    }
                });
            }

            @Override
            public void onFailure(int status, Header[] headers, String answer, Throwable error) {
                // A failed exchange is only printed, so onLoginRsp is never called and the player
                // stays outside the game.
                print("second check", status, error);
            }
        });
    }

    private void enterGame() {
        // The role is first reported at level 1 and then updated to level 2, so both role calls
        // are made once per successful login, before the float widget shows.
        sdk.initRoleInfo(role("1"));
        sdk.updateRoleInfo(role("2"));
        sdk.onShowFloatWidget(this);
    }

    private static HashMap<String, Object> role(String level) {
        HashMap<String, Object> role = new HashMap<>();
        role.put("roleid", "r1");
        role.put("rolename", "Hero");
        role.put("level", level);
        role.put("serverid", "s1");
        return role;
    }

    /** The player buys 6 yuan of gems. */
    public void buy() {
        // The order id is "cp" plus the current time in milliseconds, so two buys in the same
        // millisecond share an id; every other field is fixed for this one product.
        PayEntity pay = new PayEntity().setOrderId("cp" + System.currentTimeMillis()).setServerId("s1")
                .setRoleId("r1").setRoleName("Hero").setAmount(600).setRate(10).setProductId("gems60")
                .setProductName("60 gems").setPayInfo("60 gems").setNotifyUrl("https://game.example/notify");
        sdk.onPay(this, pay, (code, data) -> print("pay", code, data));
    }

    @Override
    public void onBackPressed() {
        // Back runs action 35, and only a 27 answer closes the Activity; any other answer leaves
        // the game running.
        sdk.invokeAction(this, 35, null, (code, data) -> {
            print("quit", code, data);
            if (code == 27) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook from here down calls the framework first and then the SDK's hook of
        // the same name with the same arguments.
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(hasFocus);
    }
}
