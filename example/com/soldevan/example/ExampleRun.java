/*
 * Runs the game Activity under Robolectric against a local union server and plays both Android's
 * and the player's part. run() starts the server, then performs init, a quick sign-up login, a
 * switch of account from the float ball's menu, a purchase and a quit, waiting after each step for
 * the labels the game records in ExampleGameActivity.ANSWERS. next builds each SDK screen from the
 * Intent the last Activity started, and find locates views by resource name. waitFor and idleUntil
 * pump the main looper, which is where the network answers arrive.
 */
package com.soldevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.floatwidget.FloatButtonView;
import com.soldevan.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import union.server.UnionServer;

/**
 * Runs ExampleGameActivity under Robolectric against the union server's stand-in. It plays
 * Android's part (starting the Activities the SDK asks for, the overlay permission) and the
 * player's part on the SDK's screens, and prints each step. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        // The server's port goes into the union.server property before the game Activity is built
        // below.
        int port = UnionServer.start(0);
        System.setProperty("union.server", "http://127.0.0.1:" + port);
        System.out.println("[run] union server stand-in on port " + port);
        // Robolectric reports the overlay permission as granted, so the float ball can be shown
        // without a settings screen.
        ShadowSettings.setCanDrawOverlays(true);

        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor("init");

        game.login();
        ActivityContainer page = next(game);
        TextView name = find(page, "soldevan_etx_user_name");
        // The sign-up page fills the name from a network answer, so the looper runs until the
        // field is no longer empty.
        idleUntil(() -> name.length() > 0);
        System.out.println("[run] quick sign-up offers the name " + name.getText());
        // The protocol box is ticked before OK is pressed.
        find(page, "soldevan_checkbox_protocol").performClick();
        find(page, "soldevan_btn_ok").performClick();
        waitFor("onLoginRsp");

        View ball = FloatWindowSmallView.getInstance();
        System.out.println("[run] float ball shown: " + (ball != null) + "; tapping its centre");
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        // Centre of the ball's window, with the status bar height added to y: for example at.x 0,
        // width 100, at.y 200, height 100 and a 50 px status bar give (50, 300).
        float x = at.x + at.width / 2f, y = at.y + at.height / 2f + ScreenUtils.getStatusBarHeight(game);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, sent straight to the ball's view.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The menu is read back as the newest popup window Robolectric has recorded.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("[run] float menu opened: " + (menu instanceof FloatButtonView) + "; tapping its switch-account item");
        // Item id 2 is clicked as the switch-account entry; the SDK then starts its login page,
        // which next picks up below.
        menu.findViewById(2).performClick();
        page = next(game);
        System.out.println("[run] login page offers " + ((TextView) find(page, "soldevan_etx_user_name")).getText() + "; tapping login");
        find(page, "soldevan_btn_ok").performClick();
        // Both labels must appear after the last wait, in any order.
        waitFor("switch account", "onLoginRsp");

        game.buy();
        waitFor("pay");

        game.onBackPressed();
        page = next(game);
        System.out.println("[run] quit page shown; tapping its quit button");
        find(page, "soldevan_quit_btn_quit").performClick();
        waitFor("quit");
        System.out.println("[run] game finished: " + game.isFinishing());
        UnionServer.stop();
    }

    /** Android's part: starts the SDK activity that the game asked for. */
    private static ActivityContainer next(Activity from) {
        // Takes the next Intent the shadow recorded as started from this Activity and builds a
        // fully set-up ActivityContainer from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityContainer.class, intent).setup().get();
    }

    private static <V extends View> V find(Activity a, String id) {
        // UIManager turns the resource name into an id, and the search covers the whole window.
        return a.getWindow().getDecorView().findViewById(UIManager.getID(a, id));
    }

    /**
     * Count of ANSWERS entries already matched, kept across waits so each wait looks only at newer
     * entries.
     */
    private static int seen;

    /** Runs the main looper until the game has printed these answers since the last wait. */
    private static void waitFor(String... whats) {
        List<String> answers = ExampleGameActivity.ANSWERS;
        // Example: with ANSWERS [init, login, second check, onLoginRsp] and seen 1,
        // waitFor("onLoginRsp") checks the last three; seen then becomes 4, even if the wait ran
        // out of time.
        idleUntil(() -> answers.subList(seen, answers.size()).containsAll(Arrays.asList(whats)));
        seen = answers.size();
    }

    /** Network answers arrive on the main looper: runs it until done, 15 s at most. */
    private static void idleUntil(BooleanSupplier done) {
        // After 15 s the loop just returns with no error, so the caller goes on either way.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once.
                return;
            }
        }
    }
}
