/*
 * Exercises the SDK's stand-alone helpers under Robolectric: input validation, hashing, parameter
 * JSON, time, the Wi-Fi address, statistics signing, the stored-account table, request retries and
 * the API report. Before each test a fresh UnionServer is started, the SDK statics are reset and a
 * game activity is initialised through TestSupport. Answers from the network arrive on the main
 * looper, so tests drive it with idleUntil or idleFor. To see which URLs the SDK posted, and in
 * what order, they read its request log back through ShadowLog.
 */
package com.soldevan.sdk.union;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.DeviceInfo;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.common.TimeUtil;
import com.soldevan.sdk.union.network.XQ_RetryRequest;
import com.soldevan.sdk.union.statistics.UploadData;
import com.soldevan.sdk.union.util.Cryptography;
import com.soldevan.sdk.union.util.HttpParam;
import com.soldevan.sdk.union.util.Validator;
import com.soldevan.sdk.union.util.XQSDKHelper;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import union.server.UnionServer;

/** Library pieces and the API report. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Primary authorize URL as the SDK writes it to its request log; the retry test derives the
     * fallback host by turning "ioauth." into "ioauth2.".
     */
    private static final String LOGIN = "https://ioauth.game-vendor.example/oauth/authorize";
    private Activity game;

    /**
     * startServer has to run before initGame, because it sets the union.server property and init
     * has to reach that server before it answers callback 64.
     */
    @Before
    public void setUp() {
        startServer();
        resetSdk();
        game = initGame();
    }

    /**
     * Each test starts its own server in setUp, so this one is stopped here.
     */
    @After
    public void tearDown() {
        UnionServer.stop();
    }

    @Test
    public void validatorRules() {
        assertTrue(Validator.validatePhoneNum("13800000001"));
        // Rejected cases are ten digits, eleven digits starting with 2, and a letter in the last
        // place.
        for (String no : new String[]{"1380000000", "23800000001", "1380000000a"}) {
            assertFalse(no, Validator.validatePhoneNum(no));
        }
        assertTrue(Validator.validatePassword("Pass_12!"));
        // Rejected cases are a space, non-ASCII characters and a full-width comma.
        for (String no : new String[]{"pass 123", "密码123456", "pass，123"}) {
            assertFalse(no, Validator.validatePassword(no));
        }
        // The same name passes with true and fails with false, so the boolean changes the rule;
        // with false, names of five and seventeen characters also fail.
        assertTrue(Validator.validateUserName("player.01", true));
        for (String no : new String[]{"player.01", "play1", "player0123456789x"}) {
            assertFalse(no, Validator.validateUserName(no, false));
        }
        // Eleven digits keep the first three and last four, so "13812345678" becomes
        // "138****5678"; a seven-digit input gives an empty string.
        assertEquals("138****5678", Validator.ellipsesTel("13812345678"));
        assertEquals("", Validator.ellipsesTel("1234567"));
    }

    @Test
    public void emailCheckAnswersQuicklyOnALongName() {
        // new char[800] is all '\0', so replacing it gives a run of 800 'a' characters.
        String name = new String(new char[800]).replace('\0', 'a');
        long start = System.currentTimeMillis(); // Robolectric does not apply @Test(timeout)
        assertTrue(Validator.validateEmail("player.01-a_b@mail.example.com"));
        // The long local part followed by '!' and the same part with an uppercase domain are both
        // refused; the one-second bound below covers these refusals too.
        assertFalse(Validator.validateEmail(name + "!@mail.example.com"));
        assertFalse(Validator.validateEmail(name + "@MAIL.EXAMPLE.COM"));
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void hashesAndParamStrings() {
        // A non-ASCII input pins down how the string is turned into bytes before hashing.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Cryptography.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Cryptography.md5("abc"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Cryptography.md5("中文"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Cryptography.sha256("abc"));

        HashMap<String, Object> m = new HashMap<>();
        m.put("b", 2);
        m.put("a", "x\"y");
        m.put("B", null);
        // Keys come out sorted, with uppercase "B" before "a" and "b". Every value is quoted as a
        // string, a null value becomes the text "null", and the inner quote is escaped.
        assertEquals("{\"B\":\"null\",\"a\":\"x\\\"y\",\"b\":\"2\"}", HttpParam.map2JsonString(m));
        m.clear();
        m.put("my key", "a b&c=中");
        // Only values are URL-encoded: space becomes +, & becomes %26, = becomes %3D and 中 becomes
        // its UTF-8 percent bytes, while the key "my key" keeps its space.
        assertEquals("{\"my key\":\"a+b%26c%3D%E4%B8%AD\"}", HttpParam.map2JsonURLEncodeString(m));
        assertEquals("{}", HttpParam.map2JsonString(new HashMap<>()));
    }

    @Test
    public void timeUtilRules() {
        LocalDate today = LocalDate.now();
        assertTrue(TimeUtil.isToday(today.toString()));
        assertFalse(TimeUtil.isToday(today.minusDays(1).toString()));
        // The month and day match today's, so isToday has to compare the year as well to return
        // false.
        assertFalse(TimeUtil.isToday(today.minusYears(4).toString())); // same day of year
        // Text that does not parse gives false rather than an exception.
        assertFalse(TimeUtil.isToday("not a date"));

        // android.text.format.Time reads Robolectric's clock
        ZonedDateTime now = Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()).atZone(ZoneOffset.ofHours(8));
        // The expected value is formatted at UTC+8 from Robolectric's clock, so it holds only if
        // nowHour reports that offset's hour.
        assertEquals(now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH")), TimeUtil.nowHour());
        // The expected shape is a four-digit year followed by five dash-separated two-digit
        // fields.
        assertTrue(TimeUtil.now().matches("\\d{4}(-\\d{2}){5}"));
        // The delta of 1 allows the two reads to fall on either side of a second boundary.
        assertEquals(System.currentTimeMillis() / 1000, TimeUtil.unixTime(), 1);
    }

    @Test
    public void wifiAddressReadsLittleEndian() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ReflectionHelpers.callInstanceMethod(info, "setInetAddress", // hidden setter
                ClassParameter.from(InetAddress.class, InetAddress.getByName("192.168.1.5")));
        // getIpAddress puts the first octet in the low byte: 192=C0, 168=A8, 1=01 and 5=05, which
        // gives 0x0501A8C0.
        assertEquals(0x0501A8C0, info.getIpAddress());
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // getLocalIpAddress has to unpack the bytes low byte first to get the dotted form back.
        assertEquals("192.168.1.5", SDKManager.getInstance().getLocalIpAddress());
    }

    @Test
    public void channelLoginFailureIsSignedLikeTheStartEvent() {
        // The handler bodies are empty because the test checks what reached the server, not the
        // callback.
        UploadData.uploadChannelLoginFailInfo(SdkInfo.getInstance().getAppKey(), DeviceInfo.deviceParams(game),
                "cancelled", new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Header[] headers, String body) { }

                    @Override
                    public void onFailure(int status, Header[] headers, String body, Throwable t) { }
                });
        idleFor(1000); // init's start-game upload
        // Both events are uploaded separately, so the loop waits until the server has recorded
        // each one.
        idleUntil(() -> event("WARNING") != null && event("START") != null);
        for (String name : new String[]{"START", "WARNING"}) {
            // A TreeMap orders the keys as the signer does; sign is removed because it is not part
            // of the signed text.
            TreeMap<String, String> p = new TreeMap<>(event(name));
            String sign = p.remove("sign");
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) { // sorted key=value pairs, then the key
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            // For example, {a=1, b=2} is signed as md5("a=1&b=2" followed by the key), and START
            // and WARNING have to verify the same way.
            assertEquals(name, Cryptography.md5(plain + "YOUR_TJ_SIGN_KEY"), sign);
        }
        // The reason passed to uploadChannelLoginFailInfo reaches the server as error_login_info.
        assertEquals("cancelled", event("WARNING").get("error_login_info"));
    }

    @Test
    public void storedAccountsKeepOneRowPerNameNewestFirst() {
        UserManager um = UserManager.getInstance();
        store("player01", "", 0, "plain01");
        store("player02", "md5-02", 16, null);
        store("player01", "", 0, "plain01"); // stored again: replaces its row, now the newest
        assertEquals(1, um.checkUserInfo(game, "player01").size());
        Bundle b = um.getStoredUSerInfo(game);
        assertEquals("player01", b.getString("user_name"));
        assertNull(b.getString("password"));
        // A row stored with a plain password reads back with status 17 and a null password, even
        // though status 0 and "" were stored.
        assertEquals(17, b.getInt("status"));
        assertEquals("plain01", b.getString("normalPass"));

        // updateUserName renames the newest row from player01 to player09, so nothing is left
        // under the old name.
        um.updateUserName(game, "player09");
        assertEquals(0, um.checkUserInfo(game, "player01").size());
        um.deleteUserInfo(game, "player09");
        b = um.getStoredUSerInfo(game);
        // With player09 deleted, player02 is the newest row; it was stored without a plain
        // password, so it keeps status 16 and normalPass reads "".
        assertEquals("player02", b.getString("user_name"));
        assertEquals("md5-02", b.getString("password"));
        assertEquals(16, b.getInt("status"));
        assertEquals("", b.getString("normalPass"));
    }

    @Test
    public void loginRetriesTwiceThenOnTheFallbackHost() {
        // Every request now answers 503.
        UnionServer.failWithStatus = 503;
        Result login = new Result();
        UserAction.getInstance().login("player01", "x", login);
        idleUntil(login::done);
        assertEquals(1, (int) login.code);
        String fallback = LOGIN.replace("ioauth.", "ioauth2.");
        // The order is two posts to the primary host, then two to the fallback host.
        assertEquals(java.util.Arrays.asList(LOGIN, LOGIN, fallback, fallback), posts("authorize"));

        Result info = new Result();
        UserAction.getInstance().getQuickSignUpInfo(info);
        idleUntil(info::done);
        // Under the same failure, quick sign-up info is posted three times.
        assertEquals(3, posts("quickRegV3").size());
    }

    @Test
    public void xqRetryPostReportsItsLastFailure() throws Exception {
        UnionServer.failWithStatus = 500;
        int[] failed = {0};
        // Even with an argument of 1, three posts are made to the authorize URL, and the handler
        // receives the last status.
        XQ_RetryRequest.retryPost(LOGIN, new RequestParams(), 1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) { }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable t) {
                failed[0] = status;
            }
        });
        // Each round moves the looper clock one second; the sleep gives the HTTP threads time to
        // deliver. The loop allows at most 60 rounds.
        for (int i = 0; i < 60 && failed[0] == 0; i++) { // 5 s timers between attempts
            idleFor(1000);
            Thread.sleep(5);
        }
        assertEquals(500, failed[0]);
        assertEquals(3, posts("authorize").size());
    }

    @Test
    public void apiReportTellsWhetherPermissionsResultWasForwarded() {
        // The flag is static and survives across tests in the sandbox, so it is set false first.
        XQSDKHelper.ON_REQUEST_PERMISSIONS_RESULT = false;
        // For an interface that was never called, the report line carries a notice after false.
        assertTrue(apiReport().contains("\nON_REQUEST_PERMISSIONS_RESULT:false 此接口没有调用!\n"));
        // Passing the result through UnionSDK sets the flag, so the next report shows true with no
        // notice.
        UnionSDK.getInstance().onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertTrue(apiReport().contains("\nON_REQUEST_PERMISSIONS_RESULT:true\n"));
    }

    /**
     * Saves one row with the given fields; normalPass is the plain password, or null for none.
     */
    private void store(String name, String password, int status, String normalPass) {
        UserInfo info = new UserInfo();
        info.setUserName(name);
        info.setPassword(password);
        info.setStatus(status);
        UserManager.getInstance().storeUserInfo(game, info, normalPass);
    }

    /** The URLs of the SDK's POSTs, from its request log. */
    private static List<String> posts(String part) {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SOLDEVAN_REQUEST")) {
            if (item.msg.startsWith("发起post请求---url:") && item.msg.contains(part)) {
                // 15 is the length of the log prefix "发起post请求---url:", so the URL runs from there
                // up to "---params:".
                urls.add(item.msg.substring(15, item.msg.indexOf("---params:")));
            }
        }
        return urls;
    }

    private static String apiReport() {
        // Clearing the log first leaves only this call's lines. The messages are joined with no
        // separator, so any newline the checks match comes from the messages themselves.
        ShadowLog.clear();
        XQSDKHelper.printApiInfo();
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SOLDEVAN_API")) {
            sb.append(item.msg);
        }
        return sb.toString();
    }
}
