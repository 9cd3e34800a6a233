package com.soldevan.sdk.union.ui.floatwidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.soldevan.sdk.union.ui.res.UI;
import com.soldevan.sdk.union.ui.res.UIManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 基于系统Toast的悬浮窗，通过反射获取Toast内部的TN对象来显示和隐藏
 * 对外方法和使用步骤模仿Toast
 */
public class MiExToast implements View.OnTouchListener {

	/**
	 * Show the view for 2 seconds. This is the default.
	 * 
	 * @see #setDuration
	 */
	public static final int LENGTH_SHORT = 2;

	/**
	 * Show the view for 4 seconds.
	 * 
	 * @see #setDuration
	 */
	public static final int LENGTH_LONG = 4;

	/**
	 * Keep the view shown until {@link #hide()} is called.
	 * 
	 * @see #setDuration
	 */
	public static final int LENGTH_ALWAYS = 0;

	/**
	 * The handler field binds to the Looper of the constructing thread, so the constructor and the
	 * timed hide both need a thread with a Looper, usually the main thread.
	 */
	private Context mContext;

	/**
	 * With the default duration, show() schedules a hide after 2 seconds unless setDuration()
	 * changes it.
	 */
	private int mDuration = LENGTH_SHORT;

	private View mView;

	/**
	 * mTN, show, hide, params and mWM are filled by initTN() on the first show(). Where TN has no
	 * show()/hide(), hide stays null and params and mWM are made for adding mView directly.
	 */
	private Object mTN;
	private Method show;
	private Method hide;
	private WindowManager mWM;

	/**
	 * -1 keeps the toast window's own animation. The value is read only once, in initTN(), so it
	 * must be set before the first show().
	 */
	private int animations = -1;

	private WindowManager.LayoutParams params;
	private Toast toast;

	private boolean isShow = false;

	private Handler handler = new Handler();

	private boolean isInit = false;

	private static final String TAG = "ExToast";

	private float mTouchStartX; // 手指按下时在视图内的X坐标
	private float mTouchStartY; // 手指按下时在视图内的Y坐标
	private float x; // 手指当前在屏幕上的X坐标
	private float y; // 手指当前在屏幕上的Y坐标

	public MiExToast(Context context) {
		mContext = context;
		if (toast == null) {
			toast = new Toast(mContext);
		}
		LayoutInflater inflate = (LayoutInflater) mContext
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		mView = inflate.inflate(UIManager.getLayout(mContext, UI.layout.soldevan_float_window), null);
		mView.setOnTouchListener(this);
	}

	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			hide();
		}
	};

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initTN() {
		if (!isInit) {
			try {
				// Reflection reaches Toast's private TN object, so showing and hiding are driven
				// here rather than by Toast.show().
				Field tnField = toast.getClass().getDeclaredField("mTN");
				tnField.setAccessible(true);
				mTN = tnField.get(toast);
				show = mTN.getClass().getMethod("show");
				hide = mTN.getClass().getMethod("hide");
				Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
				tnParamsField.setAccessible(true);
				params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
				if (animations != -1) {
					params.windowAnimations = animations;
				}
				Field tnNextViewField = mTN.getClass().getDeclaredField(
						"mNextView");
				tnNextViewField.setAccessible(true);
				// mNextView is copied only once. A setView() after the first successful show()
				// does not reach TN.
				tnNextViewField.set(mTN, toast.getView());

				mWM = (WindowManager) mContext.getApplicationContext() .getSystemService(Context.WINDOW_SERVICE);

				// isInit is set only after every lookup succeeds or the fallback below is made, so
				// another failed attempt is repeated on the next show().
				isInit = true;
			} catch (Exception e) {
				e.printStackTrace();
				if (hide == null) {
					// Android 8 and later: TN has only show(IBinder). show() and hide() then add
					// and remove mView at the window manager themselves, with params like the
					// float ball's.
					params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT,
							Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
									: WindowManager.LayoutParams.TYPE_PHONE,
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.RGBA_8888);
					if (animations != -1) {
						params.windowAnimations = animations;
					}
					mWM = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
					isInit = true;
				}
			}
			// This runs on every init attempt and overrides any gravity set before the first
			// show().
			setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0);
		}
	}

	public static MiExToast makeText(Context context, CharSequence text,
			int duration) {
		// Toast.LENGTH_SHORT here plays no part in timing. The duration in seconds is kept in
		// mDuration.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		MiExToast result = new MiExToast(context);
		// This replaces the toast created in the constructor. It takes effect because initTN()
		// reads toast only on the first show().
		result.toast = toast;
		result.mDuration = duration;

		return result;
	}

	/**
	 * Make a toast showing the text of the given string resource.
	 * 
	 * @param context
	 *            The context to use.
	 * @param resId
	 *            The resource id of the string to show.
	 * @param duration
	 *            How long to display the view, in seconds. Either
	 *            {@link #LENGTH_SHORT}, {@link #LENGTH_LONG} or
	 *            {@link #LENGTH_ALWAYS}
	 * 
	 */
	public static MiExToast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		return makeText(context, context.getResources().getText(resId),
				duration);
	}

	/**
	 * setGravity
	 * 
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 */
	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	/**
	 * getGravity
	 * 
	 * @return gravity
	 */
	public int getGravity() {
		return toast.getGravity();
	}

	/**
	 * getHorizontalMargin
	 * 
	 * @return horizontal margin
	 */
	public float getHorizontalMargin() {
		return toast.getHorizontalMargin();
	}

	/**
	 * getVerticalMargin
	 * 
	 * @return vertical margin
	 */
	public float getVerticalMargin() {
		return toast.getVerticalMargin();
	}

	/**
	 * setMargin
	 * 
	 * @param horizontalMargin
	 * @param verticalMargin
	 */
	public void setMargin(float horizontalMargin, float verticalMargin) {
		toast.setMargin(horizontalMargin, verticalMargin);
	}

	/**
	 * getXOffset
	 * 
	 * @return x offset
	 */
	public int getXOffset() {
		return toast.getXOffset();
	}

	/**
	 * getYOffset
	 * 
	 * @return y offset
	 */
	public int getYOffset() {
		return toast.getYOffset();
	}

	/**
	 * getDuration
	 * 
	 * @return duration in seconds
	 */
	public int getDuration() {
		return mDuration;
	}

	/**
	 * setDuration
	 * 
	 * @param duration duration in seconds
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * close the view
	 */

	public void hide() {
		// This check also covers hideRunnable: a timed hide that arrives after hide() was already
		// called returns at once.
		if (!isShow) {
			return;
		}
		// A timed hide still pending is dropped, so it cannot close a later show() early.
		handler.removeCallbacks(hideRunnable);

		try {
			if (hide != null) {
				hide.invoke(mTN);
			} else {
				mWM.removeView(mView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		isShow = false;

	}

	/**
	 * Show the view for the specified duration.
	 */
	public void show() {
		// A second show() while visible is ignored and does not restart the hide timer.
		if (isShow) {
			return;
		}

		mView.findViewById(UIManager.getID(mContext, UI.id.small_window_layout));
		// This must come before initTN(), which copies the toast view into TN's mNextView.
		toast.setView(mView);

		initTN();

		try {
			if (hide != null) {
				show.invoke(mTN);
			} else {
				params.gravity = toast.getGravity();
				params.x = toast.getXOffset();
				params.y = toast.getYOffset();
				mWM.addView(mView, params);
			}
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isShow && mDuration > 0) {
			// Seconds are converted to milliseconds, so LENGTH_LONG 4 gives 4000 ms. LENGTH_ALWAYS
			// 0, or any negative value, schedules no hide.
			handler.postDelayed(hideRunnable, mDuration * 1000);
		}
	}

	/**
	 * getView
	 * 
	 * @return view
	 */
	public View getView() {
		return toast.getView();
	}

	/**
	 * setView
	 * 
	 * @param view
	 */
	public void setView(View view) {
		toast.setView(view);
	}

	/**
	 * getAnimations
	 * 
	 * @return window animations resource id, or -1 if not set
	 */
	public int getAnimations() {
		return animations;
	}

	/**
	 * setAnimations
	 * 
	 * @param animations
	 */
	public void setAnimations(int animations) {
		this.animations = animations;
	}

	/**
	 * Update the Toast with the new text.
	 * 
	 * @param resId
	 *            The resource id of the new text for the Toast.
	 */
	public void setText(int resId) {
		setText(mContext.getText(resId));
	}

	/**
	 * setText
	 * 
	 * @param s
	 */
	public void setText(CharSequence s) {
		toast.setText(s);
	}

	/**
	 * 
	 * 更新浮窗位置
	 */
	private void updateViewPosition() {
		// The view's top-left keeps the finger offset taken at ACTION_DOWN. For example, raw X 200
		// with a down X of 30 gives params.x 170. The offsets are screen positions, so the gravity
		// set in initTN() gives way to top-left while dragging. This needs params and mWM from a
		// successful initTN().
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = (int) (x - mTouchStartX);
		params.y = (int) (y - mTouchStartY);
		mWM.updateViewLayout(toast.getView(), params);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();
		Log.i("currP", "currX" + x + "====currY" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			Log.i("startP", "startX" + mTouchStartX + "====startY"
					+ mTouchStartY);
			break;

		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			updateViewPosition();
			break;

		}
		// Consuming every event keeps the drag alive and keeps the gesture from mView's own touch
		// handling.
		return true;
	}

}
