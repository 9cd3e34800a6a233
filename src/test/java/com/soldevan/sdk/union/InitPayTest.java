/*
 * Robolectric tests that drive UnionSDK against the local UnionServer. They cover init and its
 * config, statistics events, the XQ pay flow, the quit page, combined mode and online-time
 * uploads. setUp starts the server, resets the SDK and takes a snapshot of the server's static
 * settings. tearDown stops the server, clears isOnlyTest and restores the snapshot, so one test's
 * changes never reach the next. Helpers log a player in, place orders, count recorded events and
 * fake the app's foreground state.
 */
package com.soldevan.sdk.union;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Looper;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.order.PayEntity;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.QuitFragment;
import com.soldevan.sdk.union.ui.SignUpFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import union.server.UnionServer;

/** Init and config, statistics, XQ pay, quit and online time, through UnionSDK. */
@RunWith(RobolectricTestRunner.class)
public class InitPayTest {

    /**
     * The uid and token the game hands over at login; they are later checked on statistics events
     * and orders.
     */
    private static final String UID = "20001";
    private static final String TOKEN = "token-20001";

    private Activity game;
    private String[] settings;
    private String[] aConf;

    @Before
    public void setUp() {
        startServer();
        resetSdk();
        // The snapshot order matches the indices that tearDown restores.
        settings = new String[]{UnionServer.h5Url, UnionServer.wpIsH5, UnionServer.isLp, UnionServer.wxAid,
                UnionServer.dv, UnionServer.paySign};
        aConf = UnionServer.aConf;
    }

    @After
    public void tearDown() {
        UnionServer.stop();
        UnionSDK.getInstance().isOnlyTest = false;
        UnionServer.h5Url = settings[0];
        UnionServer.wpIsH5 = settings[1];
        UnionServer.isLp = settings[2];
        UnionServer.wxAid = settings[3];
        UnionServer.dv = settings[4];
        UnionServer.paySign = settings[5];
        UnionServer.aConf = aConf;
    }

    @Test
    public void initReports64AndAppliesTheConfig() {
        UnionServer.h5Url = "https://h5.example/game/index.html";
        UnionServer.aConf = new String[]{"a1", "a2"};
        // Each config value set here is expected back through the getters below: wpIsH5 "2" as
        // getWpIsH5 true, and isLp "1" as getIsPayActivity true.
        UnionServer.wpIsH5 = "2";
        UnionServer.isLp = "1";
        UnionServer.wxAid = "wx-config-7";
        UnionServer.dv = "2";
        game = initGame();

        assertEquals("https://h5.example/game/index.html", SDKManager.getInstance().getH5Url());
        assertArrayEquals(new String[]{"a1", "a2"}, SDKManager.getInstance().getAconf());
        assertTrue(SDKManager.getWpIsH5());
        assertTrue(SDKManager.getIsPayActivity());
        assertEquals("wx-config-7", SdkInfo.getInstance().getWXID());
        assertEquals("2", UserManager.getInstance().getDV(game));
    }

    @Test
    public void initReports65WhenTheServerFailsTheConfig() throws Exception {
        // Every server request fails with HTTP 500.
        UnionServer.failWithStatus = 500;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.appInit(game.getApplicationContext());
        Result init = new Result();
        UnionSDK.getInstance().init(game, 1, init);
        // each failed fetch is retried after 5 s timers: run the clock on
        for (int i = 0; i < 600 && !init.done(); i++) {
            idleFor(1000);
            Thread.sleep(5);
        }
        assertEquals(Integer.valueOf(65), init.code);
    }

    @Test
    public void initReports65ForAConfigWithoutContent() throws Exception {
        // A config with ret 0 and no content fails init with 65.
        assertEquals(Integer.valueOf(65), initWithConfig("{\"ret\":0,\"msg\":\"busy\"}").code);
    }

    @Test
    public void initReports64ForAConfigWithANullAConf() throws Exception {
        // A null a_conf still counts as a valid config, and its dv is still saved.
        assertEquals(Integer.valueOf(64), initWithConfig("{\"ret\":1,\"content\":{\"a_conf\":null,\"dv\":\"2\"}}").code);
        assertEquals("2", UserManager.getInstance().getDV(game));
    }

    /** A public test game: init answers once, with dv "1" already saved. */
    @Test
    public void initAnswersAPublicTestGameOnce() {
        UnionSDK.getInstance().isOnlyTest = true;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.appInit(game.getApplicationContext());
        List<String> answers = new ArrayList<>();
        // Each answer is logged with the dv saved at that moment. The two extra seconds of idling
        // afterwards would expose a second answer.
        UnionSDK.getInstance().init(game, 1, (code, data) -> answers.add(code + " dv " + UserManager.getInstance().getDV(game)));
        idleUntil(() -> !answers.isEmpty());
        idleFor(2000);
        assertEquals("[64 dv 1]", answers.toString());
    }

    @Test
    public void roleInfoAndRoleUpdateReachStatistics() throws Exception {
        game = initGame();
        login();
        UnionSDK.getInstance().initRoleInfo(role("10"));
        UnionSDK.getInstance().updateRoleInfo(role("11"));
        // Statistics are uploaded in the background, so the test waits until both events are
        // recorded.
        idleUntil(() -> event("GAME") != null && event("ROLEUPDATE") != null);

        String[][] sent = {{"GAME", "10"}, {"ROLEUPDATE", "11"}};
        for (String[] s : sent) {
            JSONObject device = new JSONObject(event(s[0]).get("device_info"));
            JSONObject user = new JSONObject(event(s[0]).get("user_info"));
            assertEquals(SDKManager.getInstance().getDeviceId(), device.getString("deviceid"));
            // The recorded device info must carry channel "1" and SDK version "4.5.0".
            assertEquals("1", device.getString("channel"));
            assertEquals("4.5.0", device.getString("sdk_version"));
            assertEquals(UID, user.getString("uid"));
            assertEquals("r-77", user.getString("roleid"));
            assertEquals(s[1], user.getString("level"));
        }
    }

    @Test
    public void payReports33ForAnUnpaidOrderAnd32OnceItIsPaid() throws Exception {
        game = initGame();
        login();
        Result unpaid = pay();
        idleUntil(unpaid::done);
        // The server leaves new orders unpaid, so the first pay ends in 33 after the status check.
        assertEquals(Integer.valueOf(33), unpaid.code);
        Map<String, String> order = UnionServer.ORDERS.values().iterator().next();
        // The order request is recorded with type "34", the player's token and the wx app ID from
        // the config.
        assertEquals("34", order.get("type"));
        assertEquals(TOKEN, order.get("access_token"));
        assertEquals(UnionServer.wxAid, order.get("wx_app_id"));

        Result paid = pay();
        // The hook marks every order paid before each main-looper task, so the status check that
        // follows sees "paid".
        stepUntil(paid, () -> UnionServer.ORDER_STATE.replaceAll((sn, state) -> "paid"));
        assertEquals(Integer.valueOf(32), paid.code);
    }

    @Test
    public void payReportsARefusedOrderAndANetworkFailure() throws Exception {
        game = initGame();
        login();
        // A pay sign the server does not expect makes it refuse the order. The answer is then 33
        // with the server's message, and no order is stored.
        UnionServer.paySign = "not-the-app-sign";
        Result refused = pay();
        idleUntil(refused::done);
        assertEquals(Integer.valueOf(33), refused.code);
        assertEquals("签名错误", refused.data.optString("msg"));
        assertTrue(UnionServer.ORDERS.isEmpty());

        // With the server stopped, the requests fail to connect, which maps to 36.
        UnionServer.stop();
        Result offline = pay();
        idleUntil(offline::done);
        assertEquals(Integer.valueOf(36), offline.code);
    }

    @Test
    public void quitPageReports27() {
        game = initGame();
        Result quit = new Result();
        // Action 35 opens the quit page. Pressing its quit button answers 27 and finishes the
        // container.
        UnionSDK.getInstance().invokeAction(game, 35, null, quit);
        ActivityContainer container = nextStarted(game, ActivityContainer.class);
        click(page(container, QuitFragment.class), "soldevan_quit_btn_quit");
        assertEquals(Integer.valueOf(27), quit.code);
        assertTrue(container.isFinishing());
    }

    /** Combined mode (dv "1") on the default channel: quit and switch account reach the SDK's pages. */
    @Test
    public void combinedQuitAndSwitchOpenTheSdkPages() {
        game = initGame();
        // dv is saved after init so that combined mode applies to the actions below.
        UserManager.getInstance().saveDV(game, "1");
        Result quit = new Result();
        UnionSDK.getInstance().invokeAction(game, 35, null, quit);
        click(page(nextStarted(game, ActivityContainer.class), QuitFragment.class), "soldevan_quit_btn_quit");
        assertEquals(Integer.valueOf(27), quit.code);

        signUp("combined01", "secret01");
        SignUpFragment.saveSignUpInfo(1, game);
        Result switched = new Result();
        UnionSDK.getInstance().setSwitchingAccountCallBack(switched);
        UnionSDK.getInstance().switchingAccount(game);
        // Logging in on the page opened by the switch answers the switch callback with code 0 and
        // an authorize code.
        logIn(game, "combined01", "secret01");
        idleUntil(switched::done);
        assertEquals(Integer.valueOf(0), switched.code);
        assertTrue(switched.data.has("authorize_code"));
        // After the switch, action 33 must still open a page instead of being refused.
        UnionSDK.getInstance().invokeAction(game, 33, null, new Result());
        assertNotNull("login refused after the switch", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void onlineTimeIsUploadedOncePerTripToTheBackground() throws Exception {
        game = initGame();
        UnionSDK sdk = UnionSDK.getInstance();
        // The foreground state is faked before each onStop. Only an onStop made while the app is
        // in the background uploads a DUR event, and onResume starts the next trip.
        foreground(true);
        sdk.onStop(game);               // the app is still in front: no upload
        foreground(false);
        sdk.onStop(game);
        idleUntil(() -> count("DUR") == 1);
        foreground(true);
        sdk.onResume(game);
        sdk.onStop(game);
        foreground(false);
        sdk.onStop(game);
        idleUntil(() -> count("DUR") == 2);
        // The pause and a final idle let any late upload arrive before the count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("DUR"));
    }

    // ---------------------------------------------------------------- helpers

    /** The game's second check has passed: it hands the SDK the uid and token. */
    private static void login() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("uid", UID);
        p.put("access_token", TOKEN);
        Result r = new Result();
        // onLoginRsp answers 5 once it accepts the uid and token.
        UnionSDK.getInstance().onLoginRsp(p, r);
        assertEquals(Integer.valueOf(5), r.code);
    }

    /** Inits the game against a server that answers every request with this body. */
    private Result initWithConfig(String body) throws IOException {
        // Port 0 lets the system pick a free port, and every path answers 200 with the given body.
        HttpServer config = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        config.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        config.start();
        // The union.server system property points the SDK at this server, which is stopped once
        // init has answered.
        System.setProperty("union.server", "http://127.0.0.1:" + config.getAddress().getPort());
        try {
            game = Robolectric.buildActivity(Activity.class).setup().get();
            UnionSDK.appInit(game.getApplicationContext());
            Result init = new Result();
            UnionSDK.getInstance().init(game, 1, init);
            idleUntil(init::done);
            return init;
        } finally {
            config.stop(0);
        }
    }

    private Result pay() {
        // nanoTime gives each order a distinct game order ID. Amount 600 and rate 10 are passed as
        // a game would pass them.
        PayEntity e = new PayEntity().setOrderId("cp-" + System.nanoTime()).setAmount(600).setRate(10)
                .setProductId("p1").setProductName("60 gems").setPayInfo("gems").setServerId("s1")
                .setRoleId("r-77").setRoleName("hero").setNotifyUrl("https://game.example/notify");
        Result r = new Result();
        UnionSDK.getInstance().onPay(game, e, r);
        return r;
    }

    private static HashMap<String, Object> role(String level) {
        HashMap<String, Object> r = new HashMap<>();
        r.put("roleid", "r-77");
        r.put("rolename", "hero");
        r.put("level", level);
        r.put("serverid", "s1");
        return r;
    }

    private static int count(String name) {
        int n = 0;
        // Server threads add to EVENTS, so the list is read under its own lock.
        synchronized (UnionServer.EVENTS) {
            for (Map<String, String> e : UnionServer.EVENTS) {
                n += name.equals(e.get("event")) ? 1 : 0;
            }
        }
        return n;
    }

    private void foreground(boolean front) {
        // The single faked process is named after the package, which is the name
        // MyCommon.isAppOnForeground matches. Only the importance changes between calls.
        RunningAppProcessInfo p = new RunningAppProcessInfo(game.getPackageName(), 1, null);
        p.importance = front ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(p));
    }

    /**
     * Runs the main looper one message at a time until the answer is there, calling the hook
     * before each message: what the hook does to the stand-in is in place before the SDK acts on
     * any answer that was already on its way.
     */
    private static void stepUntil(Result r, Runnable hook) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop runs at most 3000 steps. When the looper is idle it sleeps 5 ms so that the
        // HTTP threads can post their answers.
        for (int i = 0; i < 3000 && !r.done(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            hook.run();
            looper.runOneTask();
        }
        assertTrue("no answer", r.done());
    }
}
