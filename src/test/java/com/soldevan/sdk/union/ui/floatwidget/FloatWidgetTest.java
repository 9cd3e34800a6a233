package com.soldevan.sdk.union.ui.floatwidget;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.ui.SignUpFragment;
import com.soldevan.sdk.union.ui.floatbutton.AccountActivity;
import com.soldevan.sdk.union.ui.floatbutton.CustomerServiceFragment;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import union.server.UnionServer;

@RunWith(RobolectricTestRunner.class)
public class FloatWidgetTest {

    @After
    public void tearDown() {
        UnionServer.stop();
    }

    @Test
    public void floatBallMenuFromAGame() throws Exception {
        startServer();
        resetSdk();
        Activity game = initGame();
        Result switched = new Result();
        UnionSDK.getInstance().setSwitchingAccountCallBack(switched);
        signUp("player01", "secret01");
        signUp("player02", "secret02");
        Result real = new Result();
        UserAction.getInstance().realName("player01", "张三", "110101199001011234", null, real);
        idleUntil(real::done);
        SignUpFragment.saveSignUpInfo(1, game);

        Result login = new Result();
        UnionSDK.getInstance().invokeAction(game, 33, null, login);
        logIn(game, "player01", "secret01");
        idleUntil(login::done);
        assertEquals(0, (int) login.code);

        ShadowSettings.setCanDrawOverlays(true);
        UnionSDK.getInstance().onShowFloatWidget(game);
        idleUntil(() -> FloatWindowSmallView.getInstance() != null);
        View ball = FloatWindowSmallView.getInstance();
        assertTrue(windows().contains(ball));

        tap(ball);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing() && menu.getContentView() instanceof FloatButtonView);

        menu.getContentView().findViewById(1).performClick();           // 个人: the account centre
        AccountActivity account = nextStarted(game, AccountActivity.class);
        ListView items = find(account.getWindow().getDecorView(), "soldevan_float_btn_account_listView");
        idleUntil(() -> items.getAdapter() != null);
        TextView user = find(account.getWindow().getDecorView(), "soldevan_float_btn_account_user_name");
        assertEquals("账号：player01", user.getText().toString());
        View realNameRow = items.getAdapter().getView(2, null, items);
        assertEquals("已认证", ((TextView) find(realNameRow, "soldevan_float_btn_account_item_bindPhone")).getText().toString());

        menu.getContentView().findViewById(5).performClick();           // 客服: customer service
        ResetPassActivity service = nextStarted(game, ResetPassActivity.class);
        assertTrue(service.getFragmentManager().findFragmentById(
                UIManager.getID(service, "soldevan_container_layout_main_frame")) instanceof CustomerServiceFragment);

        menu.getContentView().findViewById(2).performClick();           // 切号: switch account
        UnionSDK.getInstance().onPause(game);                            // the login page covers the game
        assertFalse(menu.isShowing());
        logIn(game, "player02", "secret02");
        idleUntil(switched::done);
        assertEquals(0, (int) switched.code);
        assertEquals("player02", switched.data.optString("user_name"));

        UnionSDK.getInstance().onCloseFloatWidget();
        assertNull(FloatWindowSmallView.getInstance());
        assertFalse(windows().contains(ball));
    }

    /** A finger down and up at the ball's centre. */
    private static void tap(View ball) {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        float x = at.x + at.width / 2f, y = at.y + at.height / 2f + ScreenUtils.getStatusBarHeight(ball.getContext());
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }
}
