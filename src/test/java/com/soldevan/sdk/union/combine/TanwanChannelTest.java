/*
 * Runs the union SDK with its SDK_TYPE metadata set to TAN_WAN under Robolectric, against a local
 * union server, and checks that each UnionSDK entry point reaches the channel's XxAPI and answers
 * with the expected codes. setUp starts the server, marks the game as a channel game through
 * UnionServer.dv, and resets both SDK and XxAPI state. It then writes the metadata, which must
 * happen before any test calls UnionSDK.appInit, because appInit chooses the channel
 * implementation from it. tearDown removes the key, runs appInit again, restores dv and stops the
 * server. Tests reach the channel's callback object through tanwan() to inject results the channel
 * would report.
 */
package com.soldevan.sdk.union.combine;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.soldevan.sdk.union.ChannelSDKApiImpl;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.order.PayEntity;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.QuitFragment;
import com.soldevan.sdk.union.ui.SplashScreenActivity;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.gamesdk.XxAPI;
import com.xinxin.gamesdk.net.status.XxBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import union.server.UnionServer;

/** The Tanwan channel (SDK_TYPE = TAN_WAN) on the channel SDK's stand-in and the union server's. */
@RunWith(RobolectricTestRunner.class)
public class TanwanChannelTest {

    /**
     * Permissions the tests grant through the shadow application; until they are granted, init
     * gives no answer, as the first test shows.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private Application app;
    private Activity game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        startServer();
        UnionServer.dv = "1"; // the union server names this game a channel (combined) game
        resetSdk();
        // The tests read XxAPI's recorded pay params, paid flag and submitted data, and compare
        // the data by exact lists such as [1, 3, 4], so XxAPI is reset here and again in tearDown.
        XxAPI.reset();
        // Must follow resetSdk and come before every appInit, because appInit reads this metadata
        // key.
        setSdkType("TAN_WAN");
    }

    @After
    public void tearDown() {
        setSdkType(null);
        // Runs appInit again with the key removed, so the SDK's delegate is chosen anew without
        // the Tanwan channel.
        UnionSDK.appInit(app);
        UnionServer.dv = "0";
        UnionServer.stop();
        XxAPI.reset();
    }

    /**
     * Edits the metadata Bundle of the package info held by Robolectric's package manager, which
     * is where appInit finds SDK_TYPE; a null type removes the key rather than storing a null
     * string.
     */
    private void setSdkType(String type) {
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (type == null) {
            meta.remove("SDK_TYPE");
        } else {
            meta.putString("SDK_TYPE", type);
        }
    }

    /**
     * Grants the permissions before initGame so the init can answer without waiting for a resume;
     * every test that needs a ready game uses this.
     */
    private Activity grantedGame() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return initGame();
    }

    @Test
    public void appInitPicksTanwanAndInitWaitsForThePermissions() {
        UnionSDK.appInit(app);
        assertTrue(((ChannelSDKApiImpl) UnionSDK.getInstance().delegate).mChannelImpl instanceof TanwanApiImpl);

        game = Robolectric.buildActivity(Activity.class).setup().get();
        Result init = new Result();
        UnionSDK.getInstance().init(game, 1, init);
        // Two seconds of idle time without an answer shows that the init is held back by the
        // missing permissions, not merely slow.
        idleFor(2000);
        assertFalse("init answered before the permissions", init.done());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // After the grant, this resume is the step the test uses to let the pending init go on; 64
        // is the success code it then reports.
        UnionSDK.getInstance().onResume(game);
        idleUntil(init::done);
        assertEquals(64, (int) init.code);
    }

    @Test
    public void aFailedChannelInitReports65() {
        UnionSDK.appInit(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Result init = new Result();
        UnionSDK.getInstance().init(game, 1, init);
        tanwan().mXxSDKCallBack.onInitResult(0); // the channel SDK reports a failed init
        idleUntil(init::done);
        // 65 is the failure code of init, against 64 for success in the test above.
        assertEquals(65, (int) init.code);
    }

    @Test
    public void loginVerifiesAtTheServer() {
        game = grantedGame();
        Result login = new Result();
        // Action 33 is login; on this channel a successful answer carries user_name, password and
        // authorize_code from the server.
        UnionSDK.getInstance().invokeAction(game, 33, null, login);
        idleUntil(login::done);
        assertEquals(0, (int) login.code);
        assertTrue(login.data.optString("user_name").length() > 0);
        assertTrue(login.data.optString("password").length() > 0);
        assertTrue(login.data.optString("authorize_code").length() > 0);

        // The channel reports a player without a user id: the server refuses the check.
        app.getSharedPreferences("xx_stand_in", 0).edit().putString("user_id", "").commit();
        Result refused = new Result();
        UnionSDK.getInstance().invokeAction(game, 33, null, refused);
        idleUntil(refused::done);
        // Code 1 marks the refusal, and the server's own message is passed through in msg.
        assertEquals(1, (int) refused.code);
        assertEquals("缺少渠道用户或token", refused.data.optString("msg"));
    }

    @Test
    public void payOrdersType47ThenPaysAtTheChannel() {
        game = grantedGame();
        // An amount of 600 becomes a price of 6 in the params sent to the channel, as asserted
        // below.
        PayEntity entity = new PayEntity().setAmount(600).setOrderId("cp-0001").setProductId("gem60")
                .setProductName("60 gems").setPayInfo("60 gems").setRoleId("r1").setRoleName("hero")
                .setServerId("s1").setRate(10).setNotifyUrl("http://game.example/notify");

        Result unpaid = new Result();
        UnionSDK.getInstance().onPay(game, entity, unpaid);
        idleUntil(unpaid::done);
        // While XxAPI reports unpaid, onPay answers 33, yet the server already holds exactly one
        // order of type 47 that carries the game's order id as cp_trade_no.
        assertEquals(33, (int) unpaid.code);
        assertEquals(1, UnionServer.ORDERS.size());
        String sn = UnionServer.ORDERS.keySet().iterator().next();
        assertEquals("47", UnionServer.ORDERS.get(sn).get("type"));
        assertEquals("cp-0001", UnionServer.ORDERS.get(sn).get("cp_trade_no"));
        XXPayParams sent = XxAPI.getInstance().getLastPayParams();
        assertEquals(6, sent.getPrice());
        // The extension sent to the channel joins gAppId and the server's order number with a
        // pipe, in the form appId|sn.
        assertEquals(XxBaseInfo.gAppId + "|" + sn, sent.getExtension());

        // With the paid flag set, a second onPay with the same entity answers 32.
        XxAPI.setPaid(true);
        Result paid = new Result();
        UnionSDK.getInstance().onPay(game, entity, paid);
        idleUntil(paid::done);
        assertEquals(32, (int) paid.code);
    }

    @Test
    public void roleReportsReachTheChannelAndQuitReports27() {
        game = grantedGame();
        HashMap<String, Object> role = new HashMap<>();
        role.put("type", "1");
        role.put("serverid", "s1");
        role.put("rolename", "hero");
        role.put("level", "1");
        role.put("roleid", "r1");
        UnionSDK.getInstance().initRoleInfo(role);
        role.put("level", "2");
        UnionSDK.getInstance().updateRoleInfo(role);
        // initRoleInfo with role type 1 followed by updateRoleInfo gives submitted data types 1, 3
        // and 4, in that order.
        assertEquals("[1, 3, 4]", types().toString());
        assertEquals("r1", XxAPI.getInstance().getLastSubmittedData().getRoleID());

        Result quit = new Result();
        UnionSDK.getInstance().invokeAction(game, 35, null, quit);
        ActivityContainer page = nextStarted(game, ActivityContainer.class);
        // Confirming on the union SDK's quit page answers 27 and submits one more report, of type
        // 5.
        click(page(page, QuitFragment.class), "soldevan_quit_btn_quit");
        idleUntil(quit::done);
        assertEquals(27, (int) quit.code);
        assertEquals("[1, 3, 4, 5]", types().toString());
    }

    @Test
    public void aCancelledChannelExitNeitherReportsNorQuits() {
        game = grantedGame();
        HashMap<String, Object> role = new HashMap<>();
        // With role type 0, the only report sent is of type 2.
        role.put("type", "0");
        UnionSDK.getInstance().initRoleInfo(role);
        Result quit = new Result();
        UnionSDK.getInstance().invokeAction(game, 35, null, quit);
        tanwan().mXxSDKCallBack.onExitResult(false); // the player cancels the channel's exit dialog
        idleFor(1000);
        // After the channel's exit is cancelled, the quit callback never fires and no type 5
        // report is added.
        assertFalse(quit.done());
        assertEquals("[2]", types().toString());
    }

    @Test
    public void splashCreateIsTheLauncherCreate() {
        UnionSDK.appInit(app);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Creating the splash activity calls onLauncherCreate on XxAPI; the splash then finishes
        // itself within a second.
        assertTrue(XxAPI.getInstance().getLifecycleCalls().contains("onLauncherCreate"));
        idleFor(1000);
        assertTrue(splash.isFinishing());
    }

    /**
     * Reaches the channel implementation chosen by appInit; the casts fail if SDK_TYPE did not
     * select TanwanApiImpl.
     */
    private static TanwanApiImpl tanwan() {
        return (TanwanApiImpl) ((ChannelSDKApiImpl) UnionSDK.getInstance().delegate).mChannelImpl;
    }

    /**
     * Lists the data type of every report submitted to XxAPI, in order, for comparison with
     * strings such as "[1, 3, 4]".
     */
    private static List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (XXUserExtraData d : XxAPI.getInstance().getSubmittedData()) {
            types.add(d.getDataType());
        }
        return types;
    }
}
