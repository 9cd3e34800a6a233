/*
 * Opens the union SDK's screens under Robolectric and checks that every view id the screens look
 * up exists and has the class the code casts it to. setUp starts the union server, initialises the
 * game, and registers an account that becomes the current user, so the login screens have a stored
 * account to list. Screens are opened through invokeAction codes or ResetPassActivity extras and
 * switched with onFragmentChange tags. Short idle periods follow each opening so that fragments
 * are attached before views are looked up. has checks ids against classes, fitsWindow checks
 * layout fit recursively, and the SdkType shadow varies SDKManager's SDK type.
 */
package com.soldevan.sdk.union.ui;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.floatbutton.AccountActivity;
import com.soldevan.sdk.union.ui.floatbutton.MyListView;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;
import com.soldevan.sdk.union.ui.floatwidget.*;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import union.server.UnionServer;

/** Opens each group of screens; the views the code binds are there, of the class it casts to. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Activity game;

    @Before
    public void setUp() {
        startServer();
        resetSdk();
        game = initGame();
        // a registered account, the current user, stored as not logged in (no auto login)
        Result r = new Result();
        // The password goes through generatePassword before signUp, while storeUserInfo below
        // receives the plain text.
        UserAction.getInstance().signUp("screen01", UserAction.getInstance().generatePassword("secret01"), false, r);
        // Waits for the server's answer so that the account exists before it is stored locally.
        idleUntil(r::done);
        UserInfo info = new UserInfo();
        info.setUserName("screen01");
        info.setStatus(19);
        UserManager.getInstance().storeUserInfo(game, info, "secret01");
    }

    @After
    public void tearDown() {
        UnionServer.stop();
    }

    /** Each id ("soldevan_" left out) names a view under root of the class given before it. */
    private static void has(View root, Object... classesAndIds) {
        // Classes and ids may be mixed in one call: each id is checked against the class given
        // most recently, starting with View.
        Class<?> type = View.class;
        for (Object o : classesAndIds) {
            if (o instanceof Class) {
                type = (Class<?>) o;
                continue;
            }
            // Ids that begin with ixunqu_ are used whole; any other id gets the soldevan_ prefix,
            // so "btn_ok" is looked up as soldevan_btn_ok.
            String id = ((String) o).startsWith("ixunqu_") ? (String) o : "soldevan_" + o;
            // UIManager.getID resolves the name to a resource id at runtime; an unknown name
            // leaves findViewById with nothing to find, and the assert below fails.
            View v = root.findViewById(UIManager.getID(root.getContext(), id));
            assertTrue(id + " missing", v != null);
            assertTrue(id + " is " + v.getClass().getName(), type.isInstance(v));
        }
    }

    private static View popup() {
        // Returns the content of the latest PopupWindow shown anywhere in the app, so it has to be
        // called right after the popup in question opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private ActivityContainer open(int type) {
        // The action's callback result is thrown away; only the container the action starts
        // matters here.
        UnionSDK.getInstance().invokeAction(game, type, null, new Result());
        // nextStarted takes the activity the game just started, and the idle time after it lets
        // the container's fragment attach.
        ActivityContainer c = nextStarted(game, ActivityContainer.class);
        idleFor(50);
        return c;
    }

    private static View change(ActivityContainer c, int tag, Class<? extends BaseFragment> page) {
        // Switches the container's page by tag; the calls below show the mapping, for example 17
        // for SignUpFragment and 22 for AutoLoginFragment.
        c.onFragmentChange(tag, null);
        idleFor(50);
        return page(c, page);
    }

    @Test
    public void loginContainerPages() {
        // Action 33 opens the login container on LoginFragment, whose pager holds the user login
        // page and the phone login page.
        ActivityContainer c = open(33);
        has(c.getWindow().getDecorView(), Button.class, "btn_container_close", TextView.class, "tv_container_title",
                ImageView.class, "iv_container_logo", FrameLayout.class, "container_layout_main_frame");
        View p = page(c, LoginFragment.class);
        has(p, ViewPager.class, "fragment_viewPager", TextView.class, "login_btn_user_text", "login_btn_tel_text",
                "btn_forgetpwd", "btn_signup");
        assertTrue(find(p, "soldevan_login_tab_view").getParent() instanceof LinearLayout);
        p = page(c, UserLoginFragment.class);
        has(p, EditText.class, "etx_user_name", "etx_user_pass", Button.class, "btn_close", "btn_drop_down", "btn_ok",
                RelativeLayout.class, "layout_drop_down", "login_layout_username");
        has(page(c, TelLoginFragment.class), EditText.class, "etx_user_tel", "etx_code", Button.class, "btn_close",
                "btn_code", "btn_ok");
        // the drop-down of stored accounts
        click(p, "soldevan_btn_drop_down");
        // The drop-down's popup is a ListView, and its first row is the account registered in
        // setUp.
        ListView list = (ListView) popup();
        has(list.getAdapter().getView(0, null, list), TextView.class, "login_unfold_user_name", "login_game_info",
                "login_unfold_time", Button.class, "login_unfold_clear");
        has(change(c, 17, SignUpFragment.class), EditText.class, "etx_user_name", "etx_user_pass", Button.class,
                "btn_refresh", "btn_close", "btn_ok", CheckBox.class, "checkbox_protocol", TextView.class,
                "tv_protocol", "btn_user_login", "btn_tel_signup");
        has(change(c, 25, TelSignUpFragment.class), EditText.class, "etx_user_tel", "etx_code", Button.class,
                "btn_close", "btn_code", "btn_ok", CheckBox.class, "checkbox_protocol", TextView.class, "tv_protocol",
                "btn_signup", "btn_user_login");
        has(change(c, 18, ForgetPwdFragment.class), EditText.class, "etx_user_tel", "etx_code", "etx_user_pass",
                Button.class, "btn_close", "btn_code", "btn_ok", TextView.class, "btn_user_login", "btn_signup");
        has(change(c, 22, AutoLoginFragment.class), Button.class, "auto_login_btn_as", TextView.class,
                "auto_login_text");
        // Actions 35, 38, 41 and 39 each open a new container on its own page.
        has(page(open(35), QuitFragment.class), Button.class, "quit_btn_continue", "quit_btn_quit", TextView.class,
                "quit_prompt_text", ImageView.class, "quit_ad_image");
        has(page(open(38), BindPhoneFragment.class), Button.class, "bind_phone_btn_ok", "bind_phone_btn_back");
        has(page(open(41), ProtocolFragment.class), Button.class, "protocol_btn_back");
        View bar = open(40).getWindow().getDecorView(); // tag 24: title bar only
        TextView title = find(bar, "soldevan_tv_container_title");
        assertEquals("公告", title.getText().toString());
        assertEquals(View.VISIBLE, find(bar, "soldevan_btn_container_close").getVisibility());
        p = page(open(39), SignUpPromptFragment.class);
        has(p, TextView.class, "sign_up_tv_name", "sign_up_tv_pass", Button.class, "sign_up_btn_ok");
        click(p, "soldevan_sign_up_btn_ok"); // lets login open again
    }

    /** At 640×360 dp landscape every shown view of each login container page lies inside the window. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void loginContainerPagesFitALandscapePhone() {
        ActivityContainer c = open(33);
        fitsWindow(c.getWindow().getDecorView());
        ((ViewPager) find(page(c, LoginFragment.class), "soldevan_fragment_viewPager")).setCurrentItem(1, false);
        idleFor(50);
        fitsWindow(c.getWindow().getDecorView());
        // These tags switch the container in turn to the sign-up, phone sign-up, forgotten
        // password and auto login pages.
        for (int tag : new int[] {17, 25, 18, 22}) {
            c.onFragmentChange(tag, null);
            idleFor(50);
            fitsWindow(c.getWindow().getDecorView());
        }
        for (int type : new int[] {35, 38, 41, 39}) {
            c = open(type);
            fitsWindow(c.getWindow().getDecorView());
        }
        click(page(c, SignUpPromptFragment.class), "soldevan_sign_up_btn_ok"); // lets login open again
    }

    /** Each shown view with an id, on a pager's current page only, has its whole rectangle visible. */
    private static void fitsWindow(View v) {
        // Views that are not shown are skipped together with their whole subtree.
        if (!v.isShown()) {
            return;
        }
        Rect r = new Rect();
        // Views without an id are passed over but still descended into; a view counts as cut when
        // its globally visible rectangle is smaller than its size, for example 300 px wide with
        // only 280 visible.
        assertTrue(v + " is cut", v.getId() == View.NO_ID
                || v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.width() == v.getWidth());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // A pager lays its pages side by side; only the child whose left edge equals the
                // pager's scroll offset is on screen, so only that child is checked.
                if (!(v instanceof ViewPager) || g.getChildAt(i).getLeft() == v.getScrollX()) {
                    fitsWindow(g.getChildAt(i));
                }
            }
        }
    }

    @Test
    public void accountCentre() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        ScrollView scroll = find(root, "ixunqu_scrollView1");
        idleUntil(() -> scroll.getVisibility() == View.VISIBLE); // after the server's answer
        has(root, MyListView.class, "float_btn_account_listView", TextView.class, "float_btn_account_user_name",
                ImageView.class, "float_btn_account_user_image", Button.class, "float_btn_account_back");
        ListView list = find(root, "soldevan_float_btn_account_listView");
        // Every row is built through the adapter with no recycled view and is checked on its own.
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            has(list.getAdapter().getView(i, null, list), TextView.class, "float_btn_account_item_name",
                    "float_btn_account_item_bindPhone", ImageView.class, "float_btn_account_item_icon",
                    "float_btn_account_item_image", RelativeLayout.class, "float_btn_account_item_layout");
        }
    }

    /** A finger drags down the account centre's list. */
    @Test
    public void dragOnTheAccountCentreList() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ScrollView scroll = find(a.getWindow().getDecorView(), "ixunqu_scrollView1");
        idleUntil(() -> scroll.getVisibility() == View.VISIBLE);
        idleFor(50);
        ListView list = find(scroll, "soldevan_float_btn_account_listView");
        // Both events share t as their down time; the move comes 50 ms later and 100 px lower.
        long t = SystemClock.uptimeMillis();
        // The down event is sent first so that the list has a starting point for the move.
        list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The list must not intercept this 100 px downward move.
        assertFalse(list.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 120, 0)));
    }

    private View accountPage(String type) {
        // The type extra chooses which page ResetPassActivity places in its frame, and a phone
        // number is passed along as tel.
        Intent i = new Intent(game, ResetPassActivity.class).putExtra("type", type).putExtra("tel", "13800000000");
        ResetPassActivity a = Robolectric.buildActivity(ResetPassActivity.class, i).setup().get();
        idleFor(50);
        View root = a.getWindow().getDecorView();
        has(root, Button.class, "float_btn_account_back", "float_btn_account_bind_phone_send", TextView.class,
                "float_btn_account_title");
        ViewGroup frame = find(root, "soldevan_container_layout_main_frame");
        // Exactly one page must sit in the frame; the type string serves as the failure message.
        assertEquals(type, 1, frame.getChildCount());
        return frame;
    }

    @Test
    public void accountPages() {
        has(accountPage("修改密码"), TextView.class, "float_btn_account_reset_pass_user_name", EditText.class,
                "float_btn_account_reset_pass_old_pass", "float_btn_account_reset_pass_new_pass",
                "float_btn_account_reset_pass_new_pass_two");
        // Both of these types are checked against the same set of ids.
        for (String type : new String[] {"绑定手机", "解绑手机"}) {
            has(accountPage(type), TextView.class, "float_btn_account_bind_phone_user_name", Button.class,
                    "float_btn_account_bind_phone_get_code", EditText.class, "float_btn_account_bind_phone_number",
                    "float_btn_account_bind_phone_code");
        }
        has(accountPage("实名认证"), TextView.class, "float_btn_account_reset_pass_user_name", "real_name_name",
                "real_name_id_card", EditText.class, "float_btn_account_real_name_name",
                "float_btn_account_real_name_number");
        // The last type opens a page with a version text and a list, and the list's first row is
        // checked too.
        View p = accountPage("客服中心");
        has(p, TextView.class, "float_btn_tv_version", ListView.class, "float_btn_cs_listview");
        ListView list = find(p, "soldevan_float_btn_cs_listview");
        has(list.getAdapter().getView(0, null, list), TextView.class, "float_btn_cs_item_name",
                "float_btn_cs_item_number", "float_btn_cs_item_time", ImageView.class, "float_btn_cs_item_icon",
                Button.class, "float_btn_cs_item_btn");
    }

    /** The customer service page of SDK type 2 holds the QQ row alone; that of type 3 adds the QQ group row. */
    @Test
    @Config(shadows = SdkType.class)
    public void customerServiceOfSdkTypes2And3() {
        // SdkType.type is static, so the finally block sets it back to 1 to keep the shadow's
        // value from reaching later tests.
        try {
            SdkType.type = 2;
            ListView list = find(accountPage("客服中心"), "soldevan_float_btn_cs_listview");
            assertEquals(1, list.getAdapter().getCount());
            SdkType.type = 3;
            list = find(accountPage("客服中心"), "soldevan_float_btn_cs_listview");
            // Type 3 gives three rows, and the second row's name is asserted below.
            assertEquals(3, list.getAdapter().getCount());
            TextView name = find(list.getAdapter().getView(1, null, list), "soldevan_float_btn_cs_item_name");
            assertEquals("游戏QQ群", name.getText().toString());
        } finally {
            SdkType.type = 1;
        }
    }

    /** SDKManager's SDK type, which this build fixes at 1. */
    @Implements(SDKManager.class)
    public static class SdkType {
        /**
         * Static and read by the shadowed getMySdkType; any test that changes it must set it back.
         */
        static int type = 1;

        @Implementation
        protected static int getMySdkType() {
            return type;
        }
    }

    @Test
    public void floatBallMenuAndHidePrompt() {
        // The float ball needs the overlay permission, which is reported here as granted.
        ShadowSettings.setCanDrawOverlays(true);
        game.setContentView(new FrameLayout(game)); // the game's own view, above which the hide prompt shows
        UnionSDK.getInstance().onShowFloatWidget(game);
        idleFor(50);
        FloatWindowSmallView ball = FloatWindowSmallView.getInstance();
        // getParent is non-null only once the ball has been added to a window.
        assertTrue("no float ball", ball != null && ball.getParent() != null);
        has(ball, "ixunqu_small_window_layout", ImageView.class, "ixunqu_float_widget");

        // Toggling opens the menu as a popup, which popup() then reads back.
        ball.togglePopupWindow();
        FloatButtonView menu = (FloatButtonView) popup();
        for (int i : new int[] {0, 1, 4}) { // 个人, 切号, 客服: ids i+1, icon i+11, label i+21
            assertTrue(menu.findViewById(i + 1) instanceof LinearLayout);
            assertTrue(menu.findViewById(i + 11) instanceof ImageView);
            assertTrue(menu.findViewById(i + 21) instanceof TextView);
        }

        ball.showPromptWindow();
        FloatWindowHidePrompt prompt = (FloatWindowHidePrompt) popup();
        // Both measured sizes must be positive, since a prompt of zero size would not be seen.
        assertTrue(prompt.getViewWidth() > 0 && prompt.getViewHeight() > 0);
        ViewGroup bar = (ViewGroup) prompt.getChildAt(0);
        assertNotNull(bar.getBackground());
        // The first child of the bar's first child must be an ImageView that has an image set.
        assertNotNull(((ImageView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getDrawable());
        // Closes the ball so it does not stay attached after this test.
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @Test
    public void loginSuccessBanner() {
        // The banner greets the user stored in setUp by name.
        new UserLoginFragment().loginSuccessWindow();
        // A non-zero animation style means the banner's popup was given an animation.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getAnimationStyle() != 0);
        LoginSuccessWindow banner = (LoginSuccessWindow) popup();
        assertNotNull(banner.getChildAt(0).getBackground());
        TextView text = (TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertEquals("screen01，欢迎回来", text.getText().toString());
    }

    @Test
    public void autoLoginWin() {
        // A one-element array lets the lambda record the click.
        boolean[] clicked = {false};
        new AutoLoginWin(game, () -> clicked[0] = true).show();
        View p = popup();
        has(p, Button.class, "auto_login_btn_as");
        click(p, "soldevan_auto_login_btn_as");
        assertTrue(clicked[0]);
    }

    @Test
    public void miExToast() {
        MiExToast toast = new MiExToast(game);
        toast.show();
        has(toast.getView(), "ixunqu_small_window_layout", ImageView.class, "ixunqu_float_widget");
        assertNotNull("not attached", toast.getView().getParent());
        // hide detaches the view from its parent, undoing what show did.
        toast.hide();
        assertNull("still attached", toast.getView().getParent());
    }
}
