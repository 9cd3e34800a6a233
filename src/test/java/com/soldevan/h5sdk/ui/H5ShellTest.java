/*
 * Robolectric tests for the H5 game shell: a GameWebViewActivity hosting a WebViewBase, whose
 * JavaInterface bridge the tests call directly in place of page script. Answers come back as
 * javascript: URLs loaded into the view. answer waits for one of a given type, parses its
 * arguments, then loads about:blank so that two answers of the same type can be told apart. setUp
 * starts the local UnionServer, clears the SDK's statics and waits for the first page load before
 * fetching the bridge; tearDown stops the server.
 */
package com.soldevan.h5sdk.ui;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.EditText;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.SignUpFragment;
import com.soldevan.sdk.union.ui.UserLoginFragment;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import union.server.UnionServer;

/** The H5 shell: the page's part is played by calling the bridge, its answers read from loadUrl. */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {

    private GameWebViewActivity activity;
    private WebViewBase webView;
    private JavaInterface bridge;

    @Before
    public void setUp() throws Exception {
        startServer();
        resetSdk();
        // The static application context is cleared too, so the activity built next sets it
        // afresh.
        resetStatics(UnionSDK.class, "appContext");
        activity = Robolectric.buildActivity(GameWebViewActivity.class).setup().get();
        webView = activity.findViewById(UIManager.getID(activity, "soldevan_game_webview"));
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null); // after the config arrived
        bridge = (JavaInterface) shadowOf(webView).getJavascriptInterface(JavaInterface.INTERFACE_NAME);
    }

    @After
    public void tearDown() {
        UnionServer.stop();
    }

    /** Waits for the bridge's next answer of this type and returns its JSON. */
    private JSONObject answer(String type) throws Exception {
        idleUntil(() -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            // Putting the quoted type between commas makes it match a whole argument, so "pay"
            // cannot match inside a longer type name.
            return url.startsWith("javascript:") && url.contains("," + JSONObject.quote(type) + ",");
        });
        String url = shadowOf(webView).getLastLoadedUrl();
        // Takes the text between the last "})(" and the closing parenthesis and wraps it in
        // brackets. For a URL ending in })("game.onSdk","init",{"ret":1}) this gives a
        // three-element array whose third element is the answer.
        JSONArray args = new JSONArray("[" + url.substring(url.lastIndexOf("})(") + 3, url.length() - 1) + "]");
        assertEquals("game.onSdk", args.getString(0));
        webView.loadUrl("about:blank"); // so that the next answer of the same type is a new one
        return new JSONObject(args.getString(2));
    }

    @Test
    public void pageLoadsAndInitAnswers() throws Exception {
        // Before any bridge call, the last URL is the server's h5Url, which shows that the page
        // address came from the config.
        assertEquals(UnionServer.h5Url, shadowOf(webView).getLastLoadedUrl());
        bridge.onInit(0, "game.onSdk");
        assertEquals(1, answer("init").getInt("ret"));
    }

    @Test
    public void loginThenUserInfoThenPay() throws Exception {
        bridge.onInit(0, "game.onSdk");
        answer("init");
        Result signUp = new Result();
        // The account is created directly through UserAction, with the password passed through
        // generatePassword first. The login page below then signs in with the plain text.
        UserAction.getInstance().signUp("h5player", UserAction.getInstance().generatePassword("secret01"), false, signUp);
        idleUntil(signUp::done);
        // 10 is the code the sign-up callback gives for a new account.
        assertEquals(10, (int) signUp.code);
        SignUpFragment.saveSignUpInfo(1, activity);

        bridge.onLogin();
        // onLogin opens the login page in an ActivityContainer, and the test fills its fields and
        // presses OK by resource name.
        ActivityContainer c = nextStarted(activity, ActivityContainer.class);
        View page = page(c, UserLoginFragment.class);
        type(page, "soldevan_etx_user_name", "h5player");
        type(page, "soldevan_etx_user_pass", "secret01");
        click(page, "soldevan_btn_ok");
        JSONObject login = answer("login");
        assertEquals(1, login.getInt("ret"));
        // getUserInfo below exchanges this authorize code for the user ID and the access token.
        String code = login.getString("authorize_code");
        assertFalse(code.isEmpty());

        bridge.getUserInfo(code);
        JSONObject info = answer("user_info");
        assertEquals(1, info.getInt("ret"));
        assertFalse(info.getString("user_id").isEmpty());
        assertFalse(info.getString("access_token").isEmpty());

        // An unknown code still gets an answer, with ret 0.
        bridge.getUserInfo("not-a-code");
        assertEquals(0, answer("user_info").getInt("ret"));

        bridge.onPay("{\"cp_order_id\":\"cp001\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"server_id\":\"s1\","
                + "\"amount\":\"6\",\"rate\":\"10\",\"product_desc\":\"60 gems\",\"product_id\":\"p1\","
                + "\"product_name\":\"gems\",\"notify_url\":\"\"}");
        assertEquals(0, answer("pay").getInt("ret")); // the stand-in leaves orders unpaid
        // Only one order exists, so the first stored order is this one. The server keeps the
        // game's cp_order_id as cp_trade_no.
        assertEquals("cp001", UnionServer.ORDERS.values().iterator().next().get("cp_trade_no"));
    }

    @Test
    public void loginCancelAndBadOrderAnswer() throws Exception {
        bridge.onInit(0, "game.onSdk");
        answer("init");
        bridge.onLogin();
        ActivityContainer c = nextStarted(activity, ActivityContainer.class);
        // Waits until the container holds its first fragment, so the back press reaches a shown
        // page.
        idleUntil(() -> !c.getSupportFragmentManager().getFragments().isEmpty());
        c.onBackPressed();
        // Cancelling the login page answers with ret 2.
        assertEquals(2, answer("login").getInt("ret"));

        // An order that lacks the role, server and product fields is answered with ret 0.
        bridge.onPay("{\"cp_order_id\":\"cp002\",\"amount\":\"6.00\",\"product_name\":\"gems\"}");
        assertEquals(0, answer("pay").getInt("ret"));
    }

    @Test
    public void openGameUrlFromBridgeThread() throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The bridge call runs on a fresh thread that has finished before the looper is driven, so
        // the dialog can only appear through work handed to the main looper.
        Thread bridgeThread = new Thread(bridge::onOpenGameUrl);
        bridgeThread.start();
        bridgeThread.join();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("https://game.example/next");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "https://game.example/next".equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void webViewMadeInCodeTakesPageLoader() {
        // Both constructors of a view made in code must accept setPageLoader, which registers the
        // bridge on the view.
        WebViewBase made = new WebViewBase(activity);
        made.setPageLoader(activity);
        assertNotNull(shadowOf(made).getJavascriptInterface(JavaInterface.INTERFACE_NAME));
        new WebViewBase(activity, null, 0).setPageLoader(activity);
    }

    @Test
    public void alipayLinkOpensAppOnly() {
        String url = "alipays://platformapi/startapp?appId=20000067";
        // Returning true keeps the view from loading the link. The link is sent instead as the
        // data of a started activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        assertNotEquals(url, shadowOf(webView).getLastLoadedUrl());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(url, started.getDataString());

        // With activity checks on, starting an activity that nothing resolves fails. The override
        // still returns true, and no exception reaches the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no payment app installed
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    @Test
    public void assetsServedUnderInterceptedDomain() throws Exception {
        // Builds a temporary zip laid out like an APK with one asset, then adds it to a new
        // AssetManager; addAssetPath returns 0 on failure.
        File apk = File.createTempFile("h5assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/richman/js/main.js"));
            zip.write("var game = 1;".getBytes(StandardCharsets.UTF_8));
        }
        final AssetManager assets = new AssetManager();
        assertTrue(assets.addAssetPath(apk.getPath()) != 0);
        // The client reads assets through this wrapper, so the only asset it sees is the zip's.
        WebViewBaseClient client = new WebViewBaseClient(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });

        // A request for richman/publish/js/main.js on the intercepted host is served from the
        // asset richman/js/main.js, without the publish segment.
        WebResourceResponse local = client.shouldInterceptRequest(webView,
                request("https://cdn.studio.example/richman/publish/js/main.js"));
        assertNotNull(local);
        assertEquals(200, local.getStatusCode());
        // Local answers carry an allow-any-origin CORS header, so page scripts from another origin
        // may read them.
        assertEquals("*", local.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("var game = 1;", new Scanner(local.getData(), "UTF-8").useDelimiter("\\A").next());

        // A missing asset and a host that is not intercepted both give null, which leaves the
        // request to the normal network load.
        assertNull(client.shouldInterceptRequest(webView, request("https://cdn.studio.example/richman/publish/js/none.js")));
        assertNull(client.shouldInterceptRequest(webView, request("https://other.example/richman/js/main.js")));
    }

    private static WebResourceRequest request(final String url) {
        // The tests vary only the URL; the other methods describe a plain GET subresource request
        // without headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
