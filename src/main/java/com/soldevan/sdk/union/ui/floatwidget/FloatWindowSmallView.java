/*
 * Shows a draggable floating ball as its own window over the app. showFloatWindow creates a single
 * shared instance and adds it through the WindowManager, and onPause, onResume and onDestroy hide,
 * restore or remove it. Touch handling moves the window with the finger and shows a hide target
 * while dragging. A tap opens or closes a menu PopupWindow beside the ball on whichever half of
 * the screen it sits. A 500 ms timer chain in startTime, gated by is_start_time, docks a resting
 * ball: stopFloat slides it to the nearest edge and startAnimation swaps in the edge logo and
 * narrows it, while shaking the device toggles its visibility.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.common.AndroidOSInfo;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatWindowSmallView extends LinearLayout {

    private LinearLayout.LayoutParams linearParams;
    /**
     * Gate for the idle timer: startTime keeps counting and reposting only while this is true.
     * Touches, hiding and shakes set it false to stop docking.
     */
    private static Boolean is_start_time = true;

    static private Activity mActivity;
    static private Context mContext;

    /**
     * Menu window beside the ball, created on the first toggle and set to null when closed, so the
     * next toggle builds a new one.
     */
    static private PopupWindow popupWindow;
    /**
     * Bottom hide-target window and its view, created on the first drag move and cleared on
     * release.
     */
    static private PopupWindow hideWindow;
    static private FloatWindowHidePrompt hidePrompt;

    private int float_widget_width;
    private int float_widget_height;

    private ImageView float_widget;

    private int statusBarHeight;

    private static FloatWindowSmallView smallView;

    private static WindowManager windowManager;
    /**
     * Menu content shown inside popupWindow; updateUI and getViewX receive 1 for the menu on the
     * ball's right and 2 for the menu on its left.
     */
    private FloatButtonView floatWindowBtn;

    /**
     * Position and size of the ball's window; every move, slide and dock writes x and y here and
     * pushes them with updateViewLayout.
     */
    private static WindowManager.LayoutParams smallWindowParams;

    /**
     * The Down values hold where the touch began, the InScreen values the latest finger position,
     * and the InView values the finger's offset inside the ball at touch down.
     */
    private float xDownInScreen;
    private float xInScreen;
    private float xInView;

    private float yDownInScreen;
    private float yInScreen;
    private float yInView;

    private int[] location;
    private Vibrator vibrator;

    /**
     * False from the start of docking until 500 ms after the dock animation; while false, drags
     * are ignored, taps skip the listener and startTime starts no second slide.
     */
    private boolean is_float_mobile = true;
    /**
     * Set once stopFloat reaches an edge; it ends the 10 ms slide loop and stays true until the
     * dock animation finishes.
     */
    private boolean animStart = false;

    /**
     * Arms tap-to-toggle: starts false, is set by hideFloatButton and turns true 300 ms after each
     * togglePopupWindow; a tap consumes it.
     */
    private static boolean isClick = false;

    /**
     * True when the next toggle may open the menu, false while the menu is open.
     */
    private static boolean ishide = true;
    /**
     * Set once the finger has moved 20 px from the down point, cleared on every release.
     */
    private static boolean isMobileFloat = false;
    private static boolean isPause = false;
    /**
     * True while the finger is outside the hide target; false means a release now hides the ball.
     */
    private static boolean isPrompt = true;
    /**
     * True when the last drag pushed the ball past a screen edge and scrolled its content.
     */
    private static boolean isScroll = false;

    private static View view;

    /**
     * Returns the ball made by showFloatWindow, or null before that and after onDestroy.
     */
    public static FloatWindowSmallView getInstance() {
        return smallView;
    }

    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;//加速度传感器
    private static ShakeListener shake;
    /**
     * Milliseconds counted by startTime since the last reset; setting 1300 or 2000 shortens the
     * wait before docking.
     */
    private int time = 0;
    private boolean isSensor = true;

    public interface OnClickListener {
        void click();
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    /**
     * Stores the activity and context in static fields and replaces the shared windowManager. On
     * MIUI and Flyme the activity's WindowManager is used, matching the TYPE_APPLICATION window
     * set in floatInit, which needs the activity's window token; elsewhere the application's
     * WindowManager hosts a TYPE_PHONE window.
     */
    public FloatWindowSmallView(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        mContext = context;

        if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isFlyme()) {
            Log.d("当前为 小米 或 魅族 系统");
            windowManager = mActivity.getWindowManager();
        } else {
            Log.d("当前为正常系统");
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        floatWindowBtn = new FloatButtonView(context);
        location = new int[2];

        // Lets the ball's child draw outside this layout's bounds, as during the dock animation
        // that moves it a full width sideways.
        setClipChildren(false);
        floatInit();
    }

    // 关闭弹出窗口并重新开始计时
    private void closePopupWindow() {
        popupWindow.dismiss();
        popupWindow = null;

        // Unlike onClosePopupWindow, this also restarts the idle timer, so the ball docks again
        // after the menu closes.
        is_start_time = true;
        ishide = true;
        startTime();
    }

    private void floatInit() {

        ShakeCallBack();

        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        LayoutInflater.from(mContext).inflate(UIManager.getLayout(mActivity, "soldevan_float_window"), this);
        view = findViewById(UIManager.getID(mActivity, "ixunqu_small_window_layout"));

        float_widget = (ImageView) findViewById(UIManager.getID(mActivity, "ixunqu_float_widget"));

        linearParams = (LinearLayout.LayoutParams) float_widget.getLayoutParams();

        // The width read here is kept as the full size; startAnimation shrinks this same params
        // object to a third and initFloatSetting restores this value.
        float_widget_width = linearParams.width;
        float_widget_height = linearParams.height;
        FloatButtonView.setFloat_widget_width(float_widget_width);

        smallWindowParams = new WindowManager.LayoutParams();

        // 设置悬浮窗类型
        if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isFlyme()) {
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // 设置悬浮窗背景透明
        smallWindowParams.format = PixelFormat.RGBA_8888;

        // 悬浮窗不获取焦点，窗口之外的触摸事件交给下层窗口
        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置悬浮窗的对齐方式
        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The window takes the size declared on the layout root.
        smallWindowParams.width = view.getLayoutParams().width;
        smallWindowParams.height = view.getLayoutParams().height;

        // 设置悬浮窗的初始位置
        smallWindowParams.x = 0;
        // Starts at the left edge, half the screen height down. yInScreen is seeded with this y
        // below, so a stopFloat run before any touch keeps it while yInView is still zero.
        smallWindowParams.y = ScreenUtils.getScreenHeight(mContext) / 2;

        is_start_time = true;

        yInScreen = smallWindowParams.y;

        // First idle countdown: with time at 0 the ball docks about 2000 ms later unless a touch
        // stops the timer.
        startTime();
    }

    /**
     * Sets the tap arm directly; with false a tap still calls the listener but does not toggle the
     * menu.
     */
    public static void hideFloatButton(Boolean inClick) {
        isClick = inClick;
    }

    /**
     * Closes the menu from outside without restarting the idle timer, and only when it is showing.
     */
    public static void onClosePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            is_start_time = true;
            ishide = true;
        }
    }

    /**
     * Stops the timer, unregisters the shake listener and removes the window, so showFloatWindow
     * can add a fresh ball.
     */
    public static void onDestroy() {
        try {
            if (smallView != null) {
                is_start_time = false;
                smallView.setVisibility(GONE);
                smallView.mSensorManager.unregisterListener(shake);
                windowManager.removeView(smallView);
                smallView = null;
            }
        } catch (Exception e) {
            // The window can be gone already with its host. The instance is cleared all the same,
            // so a later showFloatWindow adds a new one.
            smallView = null;
        }
    }

    /**
     * The window stays added; it is only hidden. With no ball shown, smallView is null and the
     * call ends in the empty catch.
     */
    public static void onPause() {
        try {
            isPause = true;
            smallView.setVisibility(GONE);
            // The accelerometer is off while paused, and with shake null an event already on its
            // way does nothing. onResume registers the listener again.
            smallView.mSensorManager.unregisterListener(shake);
            shake = null;
        } catch (Exception e) {

        }
    }

    /**
     * Shows the ball, resumes the timer from the count it had reached, since time is not reset,
     * and registers a new shake listener. With no ball, the call ends in the empty catch.
     */
    public static void onResume() {
        try {
            isPause = false;
            is_start_time = true;
            smallView.setVisibility(VISIBLE);
            smallView.startTime();
            smallView.ShakeCallBack();
        } catch (Exception e) {

        }
    }

    /**
     * 显示悬浮窗口
     */
    public static void showFloatWindow(Activity activity) {
        // Creates and adds the window only once; calls while a ball exists do nothing.
        if (smallView == null) {
            smallView = new FloatWindowSmallView(activity, activity);

            // The empty listener still matters: onTouchEvent runs its tap branch, including the
            // menu toggle, only when a listener is set.
            smallView.setOnClickListener(new OnClickListener() {
                @Override
                public void click() {

                }
            });

            windowManager.addView(smallView, smallWindowParams);
        }
    }

    /**
     * Slides the window 30 px toward the nearer edge every 10 ms, then starts the dock animation.
     * On a 1080 px screen, x = 100 becomes 70, 40, 10, then -20 clamped to 0; x = 1000 becomes
     * 1030, 1060, then 1090 clamped to 1080.
     */
    private void stopFloat() {

        int windowWidth = ScreenUtils.getScreenWidth(mContext);

        // y is taken from the last finger position on each step, so the slide stays at the height
        // where the drag ended.
        smallWindowParams.y = (int) (yInScreen - yInView);

        // x exactly at half the width counts as the left side.
        if (smallWindowParams.x <= windowWidth / 2) {
            smallWindowParams.x -= 30;
            if (smallWindowParams.x < 1) {
                smallWindowParams.x = 0;
                animStart = true;
                startAnimation();
            }
            windowManager.updateViewLayout(FloatWindowSmallView.this, smallWindowParams);
        } else if (smallWindowParams.x > windowWidth / 2) {
            smallWindowParams.x += 30;
            if (smallWindowParams.x > windowWidth - 1) {
                smallWindowParams.x = windowWidth;
                animStart = true;
                startAnimation();
            }
            windowManager.updateViewLayout(FloatWindowSmallView.this, smallWindowParams);
        }

        // animStart is set only on reaching an edge, which ends the reposting loop.
        if (!animStart) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopFloat();
                }
            }, 10);
        }
    }


    /**
     * 跟随手指移动，靠近左右边缘时滚动内容
     */

    @SuppressLint("NewApi")
    private void updateViewPosition() {
        // Does nothing while docking, since is_float_mobile is false then.
        if (is_float_mobile) {
            // Window origin is the finger position minus the offset inside the view at touch down,
            // so the same point stays under the finger.
            smallWindowParams.x = (int) (xInScreen - xInView);
            smallWindowParams.y = (int) (yInScreen - yInView);

            windowManager.updateViewLayout(FloatWindowSmallView.this, smallWindowParams);

            // Any open menu is closed once the ball moves, since togglePopupWindow placed it from
            // the ball's old screen location.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                // As in onClosePopupWindow, so the next tap opens the menu again.
                ishide = true;
            }

            // Past an edge the content scrolls instead. The left value works out to x itself, so
            // at x = -20 the scroll is 20.
            if (smallWindowParams.x <= 0) {
                isScroll = true;

                int value = float_widget_width - (float_widget_width - smallWindowParams.x);
                view.setScrollX(-value);
            } else if (smallWindowParams.x >= ScreenUtils.getScreenWidth(mContext) - float_widget_width) {
                isScroll = true;
                // The right value works out to screen width minus widget width minus x: with 1080
                // and 150, x = 960 gives a scroll of -30.
                int value = float_widget_width - (float_widget_width - (ScreenUtils.getScreenWidth(mContext) - float_widget_width - smallWindowParams.x));
                view.setScrollX(value);
            } else {
                // Between the edges the scroll is reset and isScroll cleared.
                isScroll = false;
                view.setScrollX(0);
            }
        }
    }

    /**
     * 检测摇晃
     */
    @SuppressLint("NewApi")
    public void ShakeCallBack() {
        // Each call builds a new listener, replaces the static shake field and registers it on the
        // accelerometer at game rate.
        shake = ShakeListener.newInstance(mContext);
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mSensorManager.registerListener(shake, mSensor, SensorManager.SENSOR_DELAY_GAME);
        shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // Ignored when no ball exists, after onPause cleared shake, or while
                // FloatWindowHideGif.isStart is set.
                if (smallView != null && shake != null && !FloatWindowHideGif.isStart) {
                    if (smallView.getVisibility() == VISIBLE) {
                        // A visible ball is hidden, its menu closed and its timer stopped.
                        smallView.setVisibility(GONE);
                        FloatWindowSmallView.onClosePopupWindow();
                        is_start_time = false;

                    } else {
                        // A hidden ball returns at full size with the timer restarted. Within 250
                        // px of either edge the count starts at 1300, so it docks after about 1000
                        // ms instead of 2000.
                        smallView.setVisibility(VISIBLE);
                        initFloatSetting();

                        is_start_time = true;

                        if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                            time = 1300;
                        }
                        startTime();
                    }
                    vibrator.vibrate(100);
                }
            }
        });
    }


    /**
     * 隐藏floatWindow  true 隐藏小圆球 false 显示小圆球
     */

    public void hideFloatWindow(boolean status) {
        // Hiding clears is_start_time only after 200 ms, while showing restarts the timer at once
        // with the same 1300 head start near an edge.
        if (status) {

            smallView.setVisibility(GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_start_time = false;
                }
            }, 200);
        } else {
            smallView.setVisibility(VISIBLE);
            is_start_time = true;

            if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                time = 1300;
            }
            startTime();
        }
    }

    /**
     * 隐藏小提示框
     */
    public void hidePromptWindow() {
        // Runs on every release: removes the hide target so the next drag recreates it. If the
        // finger was released over it (isPrompt false), it hides the ball and shows the
        // FloatWindowHideGif dialog.
        if (hideWindow != null && hideWindow.isShowing()) {
            hideWindow.dismiss();
            hideWindow = null;
        }

        if (!isPrompt) {
            hideFloatWindow(true);
            FloatWindowHideGif hide = new FloatWindowHideGif(mActivity);
            hide.showDialog();
        }
    }

    // 初始化悬浮球的基本设置
    @SuppressLint("NewApi")
    public void initFloatSetting() {

        // Stops the idle timer, resets its count and undoes docking: full logo, full width and
        // full opacity. Touches call it on every down and move, so a held ball stays full size.
        is_start_time = false;
        time = 0;

        //隐藏后刷新悬浮球的出现方式

        Resources resources = mContext.getResources();
        Drawable initDrawable = resources.getDrawable(UIManager.getDrawable(mActivity, "soldevan_title_bar_logo"));
        float_widget.setImageDrawable(initDrawable);

        linearParams.width = float_widget_width;
        float_widget.setLayoutParams(linearParams);

        float_widget.setAlpha(1f);
    }
    

    //启动popwindow
    @SuppressLint("NewApi")
    public void togglePopupWindow() {

        // The menu window is built lazily and reused until closePopupWindow or onClosePopupWindow
        // sets it to null.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(floatWindowBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);

        // The menu opens toward the screen centre: to the right of a ball on the left half, to the
        // left of a ball on the right half.
        if (smallWindowParams.x < ScreenUtils.getScreenWidth(mContext) / 2) {

            // Opens only if the menu is not showing and ishide allows it; any other state goes to
            // closePopupWindow, which closes it and restarts the timer.
            if (popupWindow != null && !popupWindow.isShowing() && ishide) {

                ishide = false;

                floatWindowBtn.updateUI(1);
                float_widget.getLocationOnScreen(location);

                ScaleAnimation viewAnimation = new ScaleAnimation(float_widget.getX() + floatWindowBtn.getViewWidth(), float_widget.getX(), 0, 0);

                this.floatWindowBtn.startAnimation(viewAnimation);

                if (SDKManager.getMySdkType() == 1 || SDKManager.getMySdkType() == 0) {
                    // For SDK types 0 and 1 the menu starts 8 dp inside the ball's right edge and
                    // 2 dp lower; other types start 10 px right of the ball's left edge.
                    popupWindow.showAtLocation(floatWindowBtn, 0, location[0] + float_widget_width - UIManager.dip2px(mContext,8), location[1] + UIManager.dip2px(mContext, 2));
                } else {
                    popupWindow.showAtLocation(floatWindowBtn, 0, location[0] + 10, location[1]);

                }
                
                floatWindowBtn.getViewX(1);
            } else {
                closePopupWindow();
            }

        } else {

            if (popupWindow != null && !popupWindow.isShowing() && ishide) {
                ishide = false;
                floatWindowBtn.updateUI(2);

                // Subtracting the menu width puts its right edge at the ball. For types 0 and 1 it
                // overlaps the ball by 8 dp; otherwise its right edge meets the ball's right edge.
                int viewWidth = floatWindowBtn.getViewWidth();
                float_widget.getLocationOnScreen(location);

                if (SDKManager.getMySdkType() == 1 || SDKManager.getMySdkType() == 0) {
                    popupWindow.showAtLocation(floatWindowBtn, 0, location[0] - viewWidth + UIManager.dip2px(mContext,8), location[1] + UIManager.dip2px(mContext, 2));

                } else {
                    popupWindow.showAtLocation(floatWindowBtn, 0, location[0] - viewWidth + float_widget_width, location[1]);
                }

                floatWindowBtn.getViewX(2);
            } else {
                closePopupWindow();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;
            }
        }, 300);
    }


    /**
     * Always returns true, so this view receives the whole gesture.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw y values below are measured from under the status bar, and the window's y is set
        // from them.
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops docking and restores the full-size ball first.
                initFloatSetting();


                xInView = event.getX();
                yInView = event.getY();

                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - statusBarHeight;
                xInScreen = xDownInScreen;
                yInScreen = yDownInScreen;

                // A new touch starts outside the hide target.
                isPrompt = true;

                break;
            case MotionEvent.ACTION_MOVE:
                // Repeated on each move so the timer stays stopped and the ball full size during
                // the drag.
                initFloatSetting();

                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - statusBarHeight;


                float dx = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);
                float dy = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);

                // A drag starts only once the finger is 20 px from the down point on either axis;
                // smaller jitter still counts as a tap.
                if (!isMobileFloat) {

                    if (dx >= 20 || dy >= 20) {
                        isMobileFloat = true;
                        updateViewPosition();
                    }

                } else {
                    updateViewPosition();
                    // The hide target appears on the first drag move and is reused for the rest of
                    // the drag.
                    showPromptWindow();

                    if (hidePrompt != null && hidePrompt.isShown()) {
                        float x = hidePrompt.getViewX();
                        float y = hidePrompt.getViewY();

                        int width = hidePrompt.getViewWidth();
                        int height = hidePrompt.getViewHeight();


                        // Over the target means x lies within its span widened by half the widget
                        // width on each side, and y is past its y minus height minus half the
                        // widget width. With x = 400, width 200 and a 150 px widget, finger x
                        // between 325 and 675 qualifies.
                        if (xInScreen > x - float_widget_width / 2 && xInScreen < width + x + float_widget_width / 2 && yInScreen > y - height - float_widget_width / 2) {

                            hidePrompt.updateView(true);
                            // isPrompt makes the vibration fire once on entering and once on
                            // leaving, not on every move.
                            if (isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = false;
                            }
                        } else {
                            hidePrompt.updateView(false);
                            if (!isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = true;
                            }
                        }

                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                hidePromptWindow();

                float dxp = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);
                float dyp = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);

                // dxp is never negative, so this counts as a drag when both distances exceed 20 px
                // or a drag began in ACTION_MOVE; anything else is a tap.
                if (!((dxp <= 20 && dxp >= 0) || dyp <= 20) || isMobileFloat) {

                    is_start_time = true;

                    if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                        time = 1300;
                    }

                    // If the ball was pushed past an edge, the scroll resets and the count jumps
                    // to 2000, so startTime slides it to the edge at once.
                    if (isScroll) {
                        view.setScrollX(0);
                        time = 2000;
                    }

                    startTime();

                } else {

                    // Taps are ignored while docking, as is_float_mobile is false then.
                    if (listener != null && is_float_mobile) {
                        listener.click();
                        // isClick is consumed here and re-armed 300 ms after togglePopupWindow runs.
                        // Taps within that gap do not toggle the menu again.
                        if (isClick) {
                            isClick = false;

                            // A tap within 30 px of the right screen edge toggles after 200 ms
                            // instead of at once.
                            if (xDownInScreen > ScreenUtils.getScreenWidth(mContext) - 30) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //显示或关闭PopupWindow
                                        togglePopupWindow();
                                    }
                                }, 200);
                            } else {
                                //显示或关闭PopupWindow
                                togglePopupWindow();
                            }
                        }

                        // Only sets the flag; no new timer chain is started here.
                        if (!FloatButtonView.getIsFloatWidgetEnable()) {
                            is_start_time = true;
                        }

                    }
                }

                // Every release ends the drag state, whichever branch ran.
                isMobileFloat = false;


                break;
            default:
                break;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public void showPromptWindow() {
        // Builds and shows the hide target only when none exists, so repeated moves reuse it; it
        // sits at the bottom centre of the activity's content view.
        if (hideWindow == null) {
            hidePrompt = new FloatWindowHidePrompt(mContext);

            hideWindow = new PopupWindow(hidePrompt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ColorDrawable dw = new ColorDrawable(0x00000000);
            hideWindow.setBackgroundDrawable(dw);
            hideWindow.update();
            hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            hideWindow.setTouchable(true);

            ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
            View contentView = rootView.getChildAt(0);

            hideWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    @SuppressLint("NewApi")
    public void startAnimation() {
        // Three stages: the widget slides a full width outward over 300 ms; after 300 ms the edge
        // logo is set and it slides back in while its width drops to a third; 500 ms later drag
        // and tap work again.
        if (animStart) {

            TranslateAnimation translateAnimation = null;

            // Only the exact edge values stopFloat sets, the screen width or 0, get an animation.
            if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) { //右边吸附缩进动画

                translateAnimation = new TranslateAnimation(float_widget.getX(), float_widget.getX() + float_widget_width, float_widget.getY(), float_widget.getY());

            } else if (smallWindowParams.x == 0) { //左边吸附缩进动画

                translateAnimation = new TranslateAnimation(float_widget.getX(), float_widget.getX() - float_widget_width, float_widget.getY(), float_widget.getY());
            }

            if (translateAnimation != null) {
                translateAnimation.setDuration(300);
                float_widget.startAnimation(translateAnimation);
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                @SuppressLint("NewApi")
                public void run() {

                    Resources resources = mContext.getResources();

                    TranslateAnimation hideAnimation = null;

                    if ((smallWindowParams.x == ScreenUtils.getScreenWidth(mContext))) {
                        Drawable smSmallRightDrawable = resources.getDrawable(UIManager.getDrawable(mActivity, "soldevan_float_logo_right"));
                        float_widget.setImageDrawable(smSmallRightDrawable);

                        hideAnimation = new TranslateAnimation(float_widget.getX() + float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
                    } else if (smallWindowParams.x == 0) {

                        Drawable smSmallLeftDrawable = resources.getDrawable(UIManager.getDrawable(mActivity, "soldevan_float_logo_left"));
                        float_widget.setImageDrawable(smSmallLeftDrawable);

                        hideAnimation = new TranslateAnimation(float_widget.getX() - float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
                    }

                    if (hideAnimation != null) {
                        hideAnimation.setDuration(300);
                        float_widget.startAnimation(hideAnimation);

                        // 贴边后缩为三分之一宽度
                        linearParams.width = float_widget_width / 3;
                        float_widget.setLayoutParams(linearParams);
                    }

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Ends docking, so drags, taps and a later startTime dock work again.
                            is_float_mobile = true;
                            animStart = false;
                        }
                    }, 500);

                }
            }, 300);
        }
    }

    /**
     * 悬浮球静止计时器
     */
    public void startTime() {
        // Counts up in 500 ms steps on the main looper while is_start_time holds, docking once
        // time reaches 2000. From 0 that takes four steps, 2000 ms; from 1300 the count goes 1800
        // then 2300, docking after 1000 ms; from 2000 it docks at once.
        if (time >= 2000) {
            if (is_start_time) {
                // is_float_mobile is cleared before stopFloat so drags and later timer runs cannot
                // start a second slide.
                if (is_float_mobile) {
                    is_float_mobile = false;
                    stopFloat();

                }
            }
        } else {
            // With is_start_time false the chain stops without posting again.
            if (is_start_time) {
                time += 500;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTime();
                    }
                }, 500);
            }
        }
    }

    /**
     * popwindow气泡点击悬浮球进行位移
     **/
    public void updateParams(int position, int viewType) {

        // Moves the ball to follow the menu: type 1 puts its left edge at position; other types
        // line its right edge up with the menu's right edge, so position 300, menu width 400 and
        // widget 150 give x = 550.
        if (viewType == 1) {
            smallWindowParams.x = position;
        } else {
            smallWindowParams.x = position + FloatButtonView.getViewWidth() - float_widget_width;
        }

        windowManager.updateViewLayout(smallView, smallWindowParams);

    }
}
