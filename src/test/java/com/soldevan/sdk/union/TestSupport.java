package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.UserLoginFragment;
import com.soldevan.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import union.server.UnionServer;

/**
 * Shared test helpers: the server's stand-in, the main looper, the game activity, views by id.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the union server's stand-in on a free port and points the HTTP client at it. */
    public static int startServer() {
        int port = UnionServer.start(0);
        System.setProperty("union.server", "http://127.0.0.1:" + port);
        return port;
    }

    /** The statistics event of this name that reached the stand-in, or null. */
    public static Map<String, String> event(String name) {
        synchronized (UnionServer.EVENTS) {
            for (Map<String, String> e : UnionServer.EVENTS) {
                if (name.equals(e.get("event"))) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it); 15 s at most. */
    public static void idleUntil(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                assertTrue("timed out waiting on the main looper", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Advances the main looper's clock, running what falls due (timers, postDelayed). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The SDK keeps its state in statics, which live as long as Robolectric's sandbox (across
     * tests). Sets the named static fields of the class back to null / false / 0.
     */
    public static void resetStatics(Class<?> c, String... fields) {
        for (String name : fields) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                Class<?> t = f.getType();
                Object zero = null;
                if (t == boolean.class) {
                    zero = false;
                } else if (t == int.class) {
                    zero = 0;
                }
                f.set(null, zero);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Resets what UnionSDK.init and the login screens keep between runs, as a new process would. */
    public static void resetSdk() {
        resetStatics(UnionSDK.class, "initContext", "loginContext", "floatContext", "saCallBack",
                "isLoginView", "isBackground", "isFloatWidgetShowed");
        resetStatics(SDKManager.class, "context", "number");
        resetStatics(com.soldevan.sdk.union.common.SdkInfo.class, "context");
        resetStatics(com.soldevan.sdk.union.account.UserManager.class, "userInfo", "isMove");
        resetStatics(com.soldevan.sdk.union.ui.UserLoginFragment.class, "isShowSignUp", "isLoginFail", "popupWindow");
        resetStatics(com.soldevan.sdk.union.ui.BaseFragment.class, "isSwitchingAccounts");
        resetStatics(com.soldevan.sdk.union.ui.ActivityContainer.class, "autoLoginFragment", "protcoFragment", "quitFragment");
        resetStatics(com.soldevan.sdk.union.ui.floatwidget.FloatButtonView.class, "isSA");
        // no float menu or hide prompt left open by an earlier test; the menu starts closed
        resetStatics(FloatWindowSmallView.class, "popupWindow", "hideWindow", "smallView");
        try {
            Field ishide = FloatWindowSmallView.class.getDeclaredField("ishide");
            ishide.setAccessible(true);
            ishide.set(null, true);
            Field unfold = UserLoginFragment.class.getDeclaredField("isPopupWindow"); // the account drop-down closed
            unfold.setAccessible(true);
            unfold.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        resetStatics(com.soldevan.sdk.union.ui.floatbutton.AccountActivity.class, "adapter", "user_name",
                "isBind", "isReal", "isOpen");
    }

    /** A started game activity that UnionSDK.init has initialised (callback 64). */
    public static Activity initGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.appInit(game.getApplicationContext());
        final Result init = new Result();
        UnionSDK.getInstance().init(game, 1, init);
        idleUntil(init::done);
        assertTrue("init gave " + init.code, init.code == 64);
        return game;
    }

    /** Registers the account at the union server's stand-in (answer 10). */
    public static void signUp(String name, String plain) {
        Result r = new Result();
        UserAction.getInstance().signUp(name, UserAction.getInstance().generatePassword(plain), false, r);
        idleUntil(r::done);
        assertEquals(10, (int) r.code);
    }

    /** Logs in with account and password on the login page that the activity last started. */
    public static void logIn(Activity from, String name, String plain) {
        View p = page(nextStarted(from, ActivityContainer.class), UserLoginFragment.class);
        type(p, "soldevan_etx_user_name", name);
        find(p, "soldevan_etx_user_pass").requestFocus();
        type(p, "soldevan_etx_user_pass", plain);
        click(p, "soldevan_btn_ok");
    }

    /** Builds and starts the activity that the given activity last asked to start. */
    public static <T extends Activity> T nextStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The root view of the added fragment of this class (child fragment managers too), once the
     * main looper has shown it.
     */
    public static View page(final FragmentActivity activity, final Class<? extends Fragment> fragment) {
        idleUntil(() -> {
            Fragment f = find(activity.getSupportFragmentManager(), fragment);
            return f != null && f.getView() != null;
        });
        return find(activity.getSupportFragmentManager(), fragment).getView();
    }

    /** The view with this id name inside the added fragment of this class. */
    public static <V extends View> V view(FragmentActivity activity, Class<? extends Fragment> fragment, String id) {
        return find(page(activity, fragment), id);
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (f == null) {
                continue;
            }
            if (type.isInstance(f) && f.isAdded()) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The view with this id name under root. */
    public static <V extends View> V find(View root, String id) {
        V v = root.findViewById(UIManager.getID(root.getContext(), id));
        assertTrue("no view " + id, v != null);
        return v;
    }

    /** Focuses the view with this id name and types the text into it, as a user does. */
    public static void type(View root, String id, String text) {
        TextView v = find(root, id);
        v.requestFocus();
        v.setText(text);
    }

    public static void click(View root, String id) {
        find(root, id).performClick();
    }

    /** Records the first answer an ICallback gets. */
    public static class Result implements ICallback {
        public Integer code;
        public JSONObject data;

        @Override
        public void onFinished(int code, JSONObject data) {
            if (this.code == null) {
                this.code = code;
                this.data = data;
            }
        }

        public boolean done() {
            return code != null;
        }
    }
}
