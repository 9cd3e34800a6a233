/*
 * Robolectric tests of the SDK's float widget, driven through UnionSDK and a local UnionServer
 * much as a game would drive them: a tap on the float ball opens its menu, the shake sensor
 * follows the game's pause and resume, the ball can be shown again after its window vanished, and
 * the toast follows a dragged finger. Each server test starts the server and resets the SDK first,
 * and tearDown stops the server after every test. The helpers below show the ball and wait for it,
 * tap it, list the window manager's views and work out where a window sits on screen.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import static com.soldevan.sdk.union.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import union.server.UnionServer;

@RunWith(RobolectricTestRunner.class)
public class FloatWidgetTest {

    /**
     * JUnit runs this after every test, failed ones included, so a server left running cannot
     * reach the next test.
     */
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
        // Set before any login so the account switch near the end reports through this Result.
        UnionSDK.getInstance().setSwitchingAccountCallBack(switched);
        signUp("player01", "secret01");
        signUp("player02", "secret02");
        Result real = new Result();
        // Only player01 gets a real name, which the account centre's third row must show as
        // verified.
        UserAction.getInstance().realName("player01", "张三", "110101199001011234", null, real);
        // The call answers through its callback, so the test waits on done before going on.
        idleUntil(real::done);
        SignUpFragment.saveSignUpInfo(1, game);

        Result login = new Result();
        UnionSDK.getInstance().invokeAction(game, 33, null, login);
        logIn(game, "player01", "secret01");
        idleUntil(login::done);
        // 0 is the code the test expects for a good login, as it does for the switch below.
        assertEquals(0, (int) login.code);

        View ball = showBall(game);
        assertTrue(windows().contains(ball));

        // The tap must open the menu as a PopupWindow whose content is the FloatButtonView.
        tap(ball);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing() && menu.getContentView() instanceof FloatButtonView);

        // Items 1 and 5 are clicked on the same menu without a new tap, so the test expects them
        // to leave it open.
        menu.getContentView().findViewById(1).performClick();           // 个人: the account centre
        AccountActivity account = nextStarted(game, AccountActivity.class);
        ListView items = find(account.getWindow().getDecorView(), "soldevan_float_btn_account_listView");
        // The adapter is set after the account data comes back, so the rows are read only once it
        // exists.
        idleUntil(() -> items.getAdapter() != null);
        TextView user = find(account.getWindow().getDecorView(), "soldevan_float_btn_account_user_name");
        assertEquals("账号：player01", user.getText().toString());
        // The row is built straight from the adapter, so the check does not wait for the ListView
        // to lay it out.
        View realNameRow = items.getAdapter().getView(2, null, items);
        assertEquals("已认证", ((TextView) find(realNameRow, "soldevan_float_btn_account_item_bindPhone")).getText().toString());

        menu.getContentView().findViewById(5).performClick();           // 客服: customer service
        ResetPassActivity service = nextStarted(game, ResetPassActivity.class);
        assertTrue(service.getFragmentManager().findFragmentById(
                UIManager.getID(service, "soldevan_container_layout_main_frame")) instanceof CustomerServiceFragment);

        menu.getContentView().findViewById(2).performClick();           // 切号: switch account
        // Nothing really covers the game under Robolectric, so the pause is reported by hand, and
        // it must close the menu.
        UnionSDK.getInstance().onPause(game);                            // the login page covers the game
        assertFalse(menu.isShowing());
        logIn(game, "player02", "secret02");
        idleUntil(switched::done);
        assertEquals(0, (int) switched.code);
        // The callback's data carries the new account's user_name.
        assertEquals("player02", switched.data.optString("user_name"));

        UnionSDK.getInstance().onCloseFloatWidget();
        // Closing clears the ball's static instance and takes its view out of the window manager.
        assertNull(FloatWindowSmallView.getInstance());
        assertFalse(windows().contains(ball));
    }

    @Test
    public void shakeSensorOnlyWhileTheGameIsResumed() {
        startServer();
        resetSdk();
        Activity game = initGame();
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before the ball is shown, so the sensor exists when the shake listener registers.
        sensors.addSensor(accelerometer);
        View ball = showBall(game);
        assertTrue(sensors.hasListener(ShakeListener.instance, accelerometer));

        UnionSDK.getInstance().onPause(game);
        // Without a sensor argument this checks that the listener is off every sensor.
        assertFalse("accelerometer on while paused", sensors.hasListener(ShakeListener.instance));
        UnionSDK.getInstance().onResume(game);
        assertTrue(sensors.hasListener(ShakeListener.instance, accelerometer));
        // The two events swing z by 19.6 m/s², from -9.8 to 9.8, and that must hide the ball.
        for (float z : new float[] {-9.8f, 9.8f}) {                     // face down, then up: one shake
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, z}).build());
        }
        assertEquals(View.GONE, ball.getVisibility());

        UnionSDK.getInstance().onCloseFloatWidget();
        assertFalse("accelerometer on after close", sensors.hasListener(ShakeListener.instance));
    }

    @Test
    public void ballShownAgainAfterItsWindowWasGoneAtClose() {
        startServer();
        resetSdk();
        Activity game = initGame();
        View ball = showBall(game);
        ((WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(ball);
        shadowOf(Looper.getMainLooper()).idle();                        // the host took the window away

        // Closing must still clear the instance although its view is already gone, so the next
        // showBall adds a fresh window.
        UnionSDK.getInstance().onCloseFloatWidget();
        assertNull(FloatWindowSmallView.getInstance());
        View again = showBall(game);
        assertTrue(windows().contains(again));
        // Closes again so the static ball does not stay up after the test.
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @Test
    public void toastFollowsTheFinger() {
        MiExToast toast = new MiExToast(RuntimeEnvironment.getApplication());
        toast.show();
        View v = toast.getView();
        Rect at = place(v);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 50}}) {
            // 10 px inside the toast's top left corner, then 50 px further down the screen
            MotionEvent e = MotionEvent.obtain(t, t, step[0], at.left + 10, at.top + 10 + step[1], 0);
            // Raw coordinates stay on the screen while x and y become local to the toast: with
            // at.top = T the move is raw T+60 and local 10, the same as the down, because the
            // window should have followed the finger.
            e.offsetLocation(-at.left, -at.top - step[1]);
            v.dispatchTouchEvent(e);
        }
        Rect moved = place(v);
        assertEquals(at.left, moved.left);
        // A 50 px drag down moves the window 50 px down and leaves its left edge in place.
        assertEquals(at.top + 50, moved.top);
        toast.hide();
    }

    /** Where the window manager puts the window of v on the screen, from its gravity and offsets. */
    private static Rect place(View v) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
        Rect screen = new Rect(0, 0, ScreenUtils.getScreenWidth(v.getContext()), ScreenUtils.getScreenHeight(v.getContext()));
        Rect out = new Rect();
        // With gravity TOP|LEFT, lp.x 30 and lp.y 40 give out.left 30 and out.top 40; other
        // gravities measure the offsets from other edges.
        Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), screen, lp.x, lp.y, out);
        return out;
    }

    /** Shows the float ball over the game and returns it once it is up. */
    private static View showBall(Activity game) {
        // Gives the overlay permission in Robolectric's settings, so the SDK is allowed to add the
        // ball's window.
        ShadowSettings.setCanDrawOverlays(true);
        UnionSDK.getInstance().onShowFloatWidget(game);
        // The ball is put up after the call returns, so the test waits until the instance exists.
        idleUntil(() -> FloatWindowSmallView.getInstance() != null);
        return FloatWindowSmallView.getInstance();
    }

    /** A finger down and up at the ball's centre. */
    private static void tap(View ball) {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        // For at.x 0 and at.width 120, x is 60; y also gets the status bar height added, since the
        // window's y is taken below the status bar.
        float x = at.x + at.width / 2f, y = at.y + at.height / 2f + ScreenUtils.getStatusBarHeight(ball.getContext());
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point and 50 ms after the down, so the ball sees a short press with no movement
        // rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's shadow of the window manager lists every view added through it and not yet
        // removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }
}
