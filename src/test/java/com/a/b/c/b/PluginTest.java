/*
 * Robolectric tests that play the host of the plug-in. setUp resets XXSDK, builds an Activity and
 * initialises XXSDK with two parameters. Each test then creates the plug-in's adapters and checks
 * their effects through log lines and the state held by Tsdk. tearDown clears the control type and
 * resets XXSDK again, so no test sees another test's settings.
 */
package com.a.b.c.b;

import static org.junit.Assert.*;

import android.app.Activity;

import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.gamesdk.base.CommonFunctionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The plug-in as its host drives it: the test plays the host (the channel SDK's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The reset comes before the Activity is built, so state left by an earlier test cannot
        // change this test's init.
        XXSDK.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XXSDKParams params = new XXSDKParams();
        params.put("TOUTIAO_ID", "tt-1001");
        params.put("TOUTIAO_APPNAME", "stand-in game");
        XXSDK.getInstance().init(activity, params);
    }

    @After
    public void tearDown() {
        CommonFunctionUtils.setControlType("");
        XXSDK.reset();
    }

    /**
     * Searches only the logs under the plug-in's tag, and needs an exact message match.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xinxin")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initReadsParamsReportsSuccessThenLoginMovesToLogin() {
        UserAdapter user = new UserAdapter(activity);
        // These checks, made right after construction, expect the adapter to have logged both
        // parameters, reported exactly one result code (1) and moved Tsdk into the inited state.
        assertTrue(logged("头条ID:tt-1001"));
        assertTrue(logged("头条AppName:stand-in game"));
        assertEquals("[1]", XXSDK.getInstance().getResultCodes().toString());
        assertEquals(XxSDKAdapter.SDKState.StateInited, Tsdk.getInstance().state);

        user.login();
        assertEquals(XxSDKAdapter.SDKState.StateLogin, Tsdk.getInstance().state);
    }

    @Test
    public void supportFollowsTheControlTypeAndPayReachesTsdk() {
        UserAdapter user = new UserAdapter(activity);
        // The control type is a comma list of supported method names: with "login,logout", logout
        // is supported and pay is not.
        CommonFunctionUtils.setControlType("login,logout");
        assertTrue(user.isSupportMethod("logout"));
        assertFalse(user.isSupportMethod("pay"));

        // The only sign that the pay call reaches Tsdk is the log line it writes.
        new PayAdapter(activity).pay(new XXPayParams());
        assertTrue(logged("c pay sdk"));
    }
}
