/*
 * Drives the account jobs through the SDK's real login, sign-up, phone, password and
 * account-centre screens against a local UnionServer, checking the codes each ICallback receives.
 * Every test gets a fresh server, reset statics and an initialised game activity. A screen is
 * opened with invokeAction 33, which makes the game start an ActivityContainer; the test builds it
 * with Robolectric, types and clicks on views found by id name, then idles the main looper until
 * the callback answers. SMS codes are read back with UnionServer.lastSmsCode, and server failures
 * are forced with UnionServer.failWithStatus. The helpers at the end wrap one-shot calls, password
 * hashing, row storage and a game-side login that trades the authorize code at /oauth/token.
 */
package com.soldevan.sdk.union.account;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.BindPhoneFragment;
import com.soldevan.sdk.union.ui.ForgetPwdFragment;
import com.soldevan.sdk.union.ui.LoginFragment;
import com.soldevan.sdk.union.ui.SignUpFragment;
import com.soldevan.sdk.union.ui.TelLoginFragment;
import com.soldevan.sdk.union.ui.TelSignUpFragment;
import com.soldevan.sdk.union.ui.UserLoginFragment;
import com.soldevan.sdk.union.ui.floatbutton.AccountActivity;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import union.server.UnionServer;

/**
 * The account jobs through the real screens, against the union server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The shared UserAction singleton, used for direct calls that skip the screens.
     */
    private static final UserAction ACTION = UserAction.getInstance();
    private Activity game;

    @Before
    public void setUp() {
        // startServer has to run before initGame, because init needs the server's answer (code
        // 64).
        startServer();
        resetSdk();
        game = initGame();
    }

    @After
    public void tearDown() {
        UnionServer.stop();
    }

    @Test
    public void accountLoginSendsThePasswordOfTheTypedAccount() {
        signUp("player01", "secret01");
        signUp("player02", "secret02");
        store("player01", "secret01", 19); // the newest stored row belongs to another account
        Result login = new Result();
        // The page offers player01 from the newest row; typing player02 over it checks that the
        // password sent is the typed one.
        View page = page(openLogin(login), UserLoginFragment.class);
        type(page, "soldevan_etx_user_name", "player02");
        type(page, "soldevan_etx_user_pass", "secret02");
        click(page, "soldevan_btn_ok");
        idleUntil(login::done);
        // Code 0 is success, and its data carries user_name and a non-empty authorize_code.
        assertEquals(0, (int) login.code);
        assertEquals("player02", login.data.optString("user_name"));
        assertFalse(login.data.optString("authorize_code").isEmpty());
    }

    @Test
    public void accountPickedFromTheDropDownAfterAFailedTryLogsInWithItsStoredPassword() {
        signUp("player01", "secret01");
        signUp("player02", "secret02");
        UserInfo left = new UserInfo(); // as a login that met a network error leaves it: no plain password
        left.setUserName("player02");
        left.setPassword(md5("secret02"));
        left.setStatus(16);
        // This row has status 16, an md5 password and no normalPass.
        UserManager.getInstance().storeUserInfo(game, left, null);
        store("player01", "secret01", 19); // the newest row: the page offers player01
        Result login = new Result();
        View page = page(openLogin(login), UserLoginFragment.class);
        // This first try, using the offered player01 and a wrong password, fails on purpose before
        // the drop-down is used.
        type(page, "soldevan_etx_user_pass", "wrong999");
        click(page, "soldevan_btn_ok");
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        // In the drop-down, position 1 is player02, the second row after the newest, player01.
        click(page, "soldevan_btn_drop_down");
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 1, 1); // player02
        // No password is typed here, so the login has to send player02's stored md5 password.
        click(page, "soldevan_btn_ok");
        idleUntil(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("player02", login.data.optString("user_name"));
    }

    @Test
    public void accountDropDownLeftOpenOpensAgainOnTheNextLoginPage() {
        store("player01", "secret01", 19);
        // The throwaway Result means only the screen state matters in this test.
        UnionSDK.getInstance().invokeAction(game, 33, null, new Result());
        ActivityController<ActivityContainer> first = Robolectric
                .buildActivity(ActivityContainer.class, shadowOf(game).getNextStartedActivity()).setup();
        // The drop-down is opened, then the page is left and its activity destroyed while the
        // drop-down is still open.
        click(page(first.get(), UserLoginFragment.class), "soldevan_btn_drop_down");
        first.get().onBackPressed();
        first.pause().stop().destroy();
        // Lets the pending main-looper work from the teardown run.
        idleFor(500);
        PopupWindow old = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(page(openLogin(new Result()), UserLoginFragment.class), "soldevan_btn_drop_down");
        PopupWindow now = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The click on the new page has to build a new popup and show it, not treat the old one as
        // still open.
        assertNotSame(old, now);
        assertTrue(now.isShowing());
    }

    @Test
    public void backOnTheBindPhonePromptAfterALoginSendsTheGameNoCancel() {
        signUp("player09", "secret09");
        // Tests that expect a login page with no stored row call this first; the first-run tests
        // skip it and land on SignUpFragment.
        SignUpFragment.saveSignUpInfo(1, game);
        List<Integer> codes = new ArrayList<>();
        // Every code is collected, not only the first, so a later cancel would show up.
        UnionSDK.getInstance().invokeAction(game, 33, null, (code, data) -> codes.add(code));
        ActivityContainer login = nextStarted(game, ActivityContainer.class);
        View page = page(login, UserLoginFragment.class);
        type(page, "soldevan_etx_user_name", "player09");
        type(page, "soldevan_etx_user_pass", "secret09");
        click(page, "soldevan_btn_ok");
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null); // no phone bound: the prompt opens
        ActivityContainer prompt = nextStarted(login, ActivityContainer.class);
        page(prompt, BindPhoneFragment.class);
        prompt.onBackPressed();
        // Only the login's code 0 reached the game; backing out of the prompt added none.
        assertEquals(Arrays.asList(0), codes);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        signUp("player01", "secret01");
        SignUpFragment.saveSignUpInfo(1, game);
        Result login = new Result();
        View page = page(openLogin(login), UserLoginFragment.class);
        type(page, "soldevan_etx_user_name", "player01");
        type(page, "soldevan_etx_user_pass", "wrong999");
        click(page, "soldevan_btn_ok");
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        assertEquals("登录失败,用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password shows a toast but never finishes the callback, so the code stays
        // null.
        assertNull(login.code);
    }

    @Test
    public void wrongPasswordAfterANetworkFailureIsNotStoredAsLoggedIn() {
        signUp("player01", "secret01");
        SignUpFragment.saveSignUpInfo(1, game);
        View page = page(openLogin(new Result()), UserLoginFragment.class);
        type(page, "soldevan_etx_user_name", "player01");
        type(page, "soldevan_etx_user_pass", "secret01");
        // Only this first click meets the 503, which gives the network toast; clearing it
        // afterwards lets the wrong password reach the server.
        UnionServer.failWithStatus = 503;
        click(page, "soldevan_btn_ok");
        idleUntil(() -> "登录失败,网络异常~".equals(ShadowToast.getTextOfLatestToast()));
        UnionServer.failWithStatus = 0;
        type(page, "soldevan_etx_user_pass", "wrong999");
        click(page, "soldevan_btn_ok");
        idleUntil(() -> "登录失败,用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The status is still 19, while loggedIn stores 16 after a real login.
        assertEquals(19, UserManager.getInstance().getStoredUSerInfo(game).getInt("status")); // no auto login
    }

    @Test
    public void quickSignUpOnFirstRunThenLogsIn() {
        Result login = new Result();
        ActivityContainer c = openLogin(login); // no stored account: the sign-up page asks for a free name
        final TextView name = find(page(c, SignUpFragment.class), "soldevan_etx_user_name");
        // Waits until the server's suggested name has filled the field.
        idleUntil(() -> name.length() > 0);
        View page = page(c, SignUpFragment.class);
        ((CheckBox) find(page, "soldevan_checkbox_protocol")).setChecked(true);
        click(page, "soldevan_btn_ok");
        idleUntil(login::done);
        assertEquals(0, (int) login.code);
        // The account logged in is the suggested name.
        assertEquals(name.getText().toString(), login.data.optString("user_name"));
        assertFalse(login.data.optString("authorize_code").isEmpty());
    }

    @Test
    public void loginPageShownAgainFromTheBackStackKeepsItsTwoTabs() {
        ActivityContainer c = openLogin(new Result()); // first run: the sign-up page replaces the login page
        page(c, SignUpFragment.class);
        // Popping the back stack brings back the LoginFragment that sign-up replaced.
        c.getSupportFragmentManager().popBackStackImmediate();
        ViewPager pager = find(page(c, LoginFragment.class), "soldevan_fragment_viewPager");
        pager.setCurrentItem(1);
        idleFor(50);
        // The second tab is selected, and the looper moved 50 ms, before the adapter is checked
        // for both pages.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void phoneSignUpWithSmsCode() {
        Result login = new Result();
        ActivityContainer c = openLogin(login);
        // The phone sign-up page is reached from the first-run sign-up page.
        click(page(c, SignUpFragment.class), "soldevan_btn_tel_signup");
        View page = page(c, TelSignUpFragment.class);
        type(page, "soldevan_etx_user_tel", "13800000001");
        type(page, "soldevan_etx_code", smsCode(page, "13800000001"));
        ((CheckBox) find(page, "soldevan_checkbox_protocol")).setChecked(true);
        click(page, "soldevan_btn_ok");
        idleUntil(login::done);
        assertEquals(0, (int) login.code);
        // The phone number becomes the user name.
        assertEquals("13800000001", login.data.optString("user_name"));
        assertFalse(login.data.optString("authorize_code").isEmpty());
    }

    @Test
    public void smsLogin() {
        // The phone account is registered through direct SMS calls, not screens.
        phoneAccount("13800000002");
        SignUpFragment.saveSignUpInfo(1, game);
        Result login = new Result();
        // With this setup, the container opens on the SMS login page.
        View page = page(openLogin(login), TelLoginFragment.class);
        type(page, "soldevan_etx_user_tel", "13800000002");
        type(page, "soldevan_etx_code", smsCode(page, "13800000002"));
        click(page, "soldevan_btn_ok");
        idleUntil(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("13800000002", login.data.optString("user_name"));
        assertFalse(login.data.optString("authorize_code").isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenLogsIn() {
        phoneAccount("13800000003");
        SignUpFragment.saveSignUpInfo(1, game);
        Result login = new Result();
        ActivityContainer c = openLogin(login);
        click(page(c, LoginFragment.class), "soldevan_btn_forgetpwd");
        View page = page(c, ForgetPwdFragment.class);
        type(page, "soldevan_etx_user_tel", "13800000003");
        type(page, "soldevan_etx_code", smsCode(page, "13800000003"));
        type(page, "soldevan_etx_user_pass", "newpass1");
        click(page, "soldevan_btn_ok");
        idleUntil(login::done);
        // The reset flow logs in by itself; the direct login with the new password below confirms
        // the change.
        assertEquals(0, (int) login.code);
        assertEquals(0, (int) loginResult("13800000003", "newpass1").code);
    }

    @Test
    public void autoLoginUsesTheStoredToken() {
        signUp("player03", "secret03");
        loggedIn("player03", "secret03");
        // the password changes elsewhere: only the stored token can log in now
        assertEquals(26, (int) await(r -> ACTION.unionResetPassword("player03", md5("secret03"), md5("other003"), r)).code);
        Result login = new Result();
        openLogin(login);
        idleFor(2500); // the auto-login page waits 2 s
        // Success for player03 means the token stored by loggedIn still works after the password
        // change.
        idleUntil(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("player03", login.data.optString("user_name"));
    }

    @Test
    public void changePasswordInTheAccountCentre() {
        signUp("player04", "secret04");
        loggedIn("player04", "secret04");
        // Opens ResetPassActivity directly, with the page type in the "type" extra.
        Activity a = accountPage("修改密码");
        View root = a.getWindow().getDecorView();
        type(root, "soldevan_float_btn_account_reset_pass_old_pass", "secret04");
        type(root, "soldevan_float_btn_account_reset_pass_new_pass", "secret44");
        type(root, "soldevan_float_btn_account_reset_pass_new_pass_two", "secret44");
        // These account pages share the send button's id for submitting.
        click(root, "soldevan_float_btn_account_bind_phone_send");
        // The activity finishes once the change succeeds.
        idleUntil(a::isFinishing);
        assertEquals(0, (int) loginResult("player04", "secret44").code);
        // The old password now fails with code 1.
        assertEquals(1, (int) loginResult("player04", "secret04").code);
    }

    @Test
    public void bindThenUnbindPhone() {
        signUp("player05", "secret05");
        loggedIn("player05", "secret05");
        Activity bind = accountPage("绑定手机"); // the account centre was never opened
        View root = bind.getWindow().getDecorView();
        type(root, "soldevan_float_btn_account_bind_phone_number", "13800000005");
        sendCodeAndSubmit(root, "13800000005");
        idleUntil(bind::isFinishing);
        // Code 35 is the bound answer; after unbinding, checkBoundPhone gives 34.
        assertEquals(35, (int) await(r -> ACTION.checkBoundPhone("player05", r)).code);

        // The unbind page is given user_name and tel as extras.
        Activity unbind = accountPage("解绑手机", "user_name", "player05", "tel", "13800000005");
        sendCodeAndSubmit(unbind.getWindow().getDecorView(), "13800000005");
        idleUntil(unbind::isFinishing);
        assertEquals(34, (int) await(r -> ACTION.checkBoundPhone("player05", r)).code);
    }

    @Test
    public void realNameFromTheAccountCentre() {
        signUp("player06", "secret06");
        loggedIn("player06", "secret06");
        // The account centre is opened and left to load before the real-name page.
        Activity centre = Robolectric.buildActivity(AccountActivity.class).setup().get();
        final View list = find(centre.getWindow().getDecorView(), "ixunqu_scrollView1");
        idleUntil(() -> list.getVisibility() == View.VISIBLE); // user info arrived (38)

        Activity a = accountPage("实名认证");
        View root = a.getWindow().getDecorView();
        type(root, "soldevan_float_btn_account_real_name_name", "张三");
        type(root, "soldevan_float_btn_account_real_name_number", "440106198101010155");
        click(root, "soldevan_float_btn_account_bind_phone_send");
        idleUntil(a::isFinishing);
        Result info = await(r -> ACTION.checkRealName("player06", r));
        // Code 38 is the answer, carrying the name and id that were submitted.
        assertEquals(38, (int) info.code);
        assertEquals("张三", info.data.optString("name"));
        assertEquals("440106198101010155", info.data.optString("id"));
    }

    @Test
    public void serverRefusalGivesTheFailureCodeWithItsMessage() {
        signUp("player07", "secret07");
        // Registering a taken name gives 11 with the server's message.
        Result taken = await(r -> ACTION.signUp("player07", md5("x1234567"), false, r));
        assertEquals(11, (int) taken.code);
        assertEquals("用户名已被注册", taken.data.optString("msg"));
        // A wrong code gives 23, binding with it gives 33, and an unissued token gives 1 with its
        // own message.
        Result code = await(r -> ACTION.validateSMSCode("13800000007", "123456", r));
        assertEquals(23, (int) code.code);
        assertEquals("验证码错误", code.data.optString("msg"));
        Result bind = await(r -> ACTION.bindTel("player07", "13800000007", "123456", r));
        assertEquals(33, (int) bind.code);
        Result token = await(r -> ACTION.tokenLogin("player07", "never-issued", r));
        assertEquals(1, (int) token.code);
        assertEquals("登录凭证无效", token.data.optString("msg"));
    }

    @Test
    public void networkFailureGives170OrTheLoginNetworkMessage() {
        signUp("player08", "secret08");
        // Every request answers 503 from here to the end of the test.
        UnionServer.failWithStatus = 503;
        Result login = loginResult("player08", "secret08");
        assertEquals(1, (int) login.code);
        assertEquals("网络异常~", login.data.optString("msg"));
        Result sms = await(r -> ACTION.requestSMSCode("13800000008", "bind", r));
        // Outside login, the failure code is 170, and the data still has a msg.
        assertEquals(170, (int) sms.code);
        assertTrue(sms.data.has("msg"));
        assertEquals(170, (int) await(r -> ACTION.checkRealName("player08", r)).code);
    }

    // ------------------------------------------------------------------

    private interface Call {
        /**
         * Lets await take a lambda that starts one asynchronous call with the given Result.
         */
        void run(Result r);
    }

    /**
     * Starts the call, then idles the looper until the first answer or for 15 s at most; Result
     * keeps only the first answer.
     */
    private static Result await(Call call) {
        Result r = new Result();
        call.run(r);
        idleUntil(r::done);
        return r;
    }

    /**
     * Passwords go to the server in the form generatePassword makes, both in direct calls and in
     * stored rows.
     */
    private static String md5(String plain) {
        return ACTION.generatePassword(plain);
    }

    private static Result loginResult(String name, String plain) {
        // Logs in without a screen, hashing the plain password first.
        return await(r -> ACTION.login(name, md5(plain), r));
    }

    private static void phoneAccount(String tel) {
        // Code 22 means the code was sent and 13 means the phone was registered, using the code
        // read back from the server.
        assertEquals(22, (int) await(r -> ACTION.requestSMSCode(tel, "smsreg", r)).code);
        assertEquals(13, (int) await(r -> ACTION.telNumReg(tel, UnionServer.lastSmsCode(tel), r)).code);
    }

    /**
     * Saves a row with the given status, the hashed password and the plain one as normalPass.
     */
    private void store(String name, String plain, int status) {
        UserInfo info = new UserInfo();
        info.setUserName(name);
        info.setPassword(md5(plain));
        info.setStatus(status);
        UserManager.getInstance().storeUserInfo(game, info, plain);
    }

    private ActivityContainer openLogin(Result login) {
        // Action 33 makes the game start the container; nextStarted builds the intent it left.
        UnionSDK.getInstance().invokeAction(game, 33, null, login);
        return nextStarted(game, ActivityContainer.class);
    }

    /** Clicks the page's send-code button and returns the code the stand-in sent. */
    private static String smsCode(View page, String tel) {
        // The send button triggers the SMS request, and the code is then read from the server.
        click(page, "soldevan_btn_code");
        idleUntil(() -> UnionServer.lastSmsCode(tel) != null);
        return UnionServer.lastSmsCode(tel);
    }

    private static void sendCodeAndSubmit(View root, String tel) {
        // Bind and unbind pages share these view ids.
        click(root, "soldevan_float_btn_account_bind_phone_get_code");
        idleUntil(() -> UnionServer.lastSmsCode(tel) != null);
        type(root, "soldevan_float_btn_account_bind_phone_code", UnionServer.lastSmsCode(tel));
        click(root, "soldevan_float_btn_account_bind_phone_send");
    }

    /** Logged in as the game does it: stored account, its server trades the code, onLoginRsp. */
    private void loggedIn(String name, String plain) {
        Result login = loginResult(name, plain);
        // Status 16 marks the stored row after this login.
        store(name, plain, 16);
        // Trades the code the way the game's own server would, giving uid and access_token for
        // onLoginRsp.
        JSONObject token = trade(login.data.optString("authorize_code"));
        HashMap<String, Object> rsp = new HashMap<>();
        rsp.put("uid", token.optString("user_id"));
        rsp.put("access_token", token.optString("access_token"));
        Result result = new Result();
        UnionSDK.getInstance().onLoginRsp(rsp, result);
        // onLoginRsp answers 5 when given these two values.
        assertEquals(5, (int) result.code);
    }

    private static JSONObject trade(String authorizeCode) {
        try {
            // setDoOutput makes this a POST with a form body.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("union.server") + "/oauth/token").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("authorize_code=" + authorizeCode).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter reads the whole body as one token; the test uses the "content"
                // object from it.
                return new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("content");
            }
        } catch (Exception e) {
            // A failed trade fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    private Activity accountPage(String type, String... extras) {
        // The extras come in name, value pairs after the type.
        Intent intent = new Intent(game, ResetPassActivity.class).putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(ResetPassActivity.class, intent).setup().get();
    }
}
