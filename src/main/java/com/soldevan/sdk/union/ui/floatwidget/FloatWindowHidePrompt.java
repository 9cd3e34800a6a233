/*
 * Builds the screen-wide bottom bar that serves as a drop target for hiding the floating window: a
 * 130×80dp block holding an image and a prompt label. Callers read the target's size and position
 * through the getters and switch its look with updateView while a drag is over it. The image and
 * label fields are static, so updateView changes the most recently built instance.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatWindowHidePrompt extends LinearLayout{
	private static Context mContext;
	private static ImageView iv;
	private static TextView tv;
	private LinearLayout layout;
	private static boolean touch = false;
	private int[] location;
	private Vibrator vibrator;
	public FloatWindowHidePrompt(Context context) {
		super(context);
		mContext = context;
		location = new int[2];
		initView();
	}
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	public 	int getViewHeight(){
		return layout.getMeasuredHeight();
	}
	public  int getViewWidth(){
		return layout.getMeasuredWidth();
	}
	/**
	 * Returns the target's left edge in screen pixels, read fresh on each call.
	 */
	@SuppressLint("NewApi")
	public  float getViewX(){
		layout.getLocationOnScreen(location);
		return location[0];
	}
	/**
	 * Returns the full screen height rather than the target's own top, so callers get the bottom
	 * edge of the screen as the reference.
	 */
	@SuppressLint("NewApi")
	public  float getViewY(){
		return ScreenUtils.getScreenHeight(mContext);
	}
	@SuppressLint("NewApi")
	public void initView(){
		// The outer bar spans the screen width and keeps the target centred horizontally at its
		// bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext),LayoutParams.WRAP_CONTENT);
		LinearLayout view = new LinearLayout(mContext);
		view.setBackgroundResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_bg"));
		view.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		view.setLayoutParams(params);
		
		LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(dip2px(mContext,130),dip2px(mContext,80));
		layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params_layout);
		layout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(dip2px(mContext,50),dip2px(mContext,50));
		
		iv = new ImageView(mContext);
		iv.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_01"));
		iv.setLayoutParams(params_iv);
		tv = new TextView(mContext);
		
		tv.setText("拖到此处隐藏");
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params_tv);

		layout.addView(iv);
		layout.addView(tv);
		view.addView(layout);
		addView(view);
		int w = View.MeasureSpec.makeMeasureSpec(params_layout.width, MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(params_layout.height, MeasureSpec.EXACTLY);
		// Measuring at the target's own size lets getViewWidth/getViewHeight report the 130×80dp
		// target before it is attached.
		layout.measure(w, h);
		vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}
	/**
	 * true highlights the target with orange text and the second prompt image; false restores
	 * white text and the first image.
	 */
	public void updateView(boolean touch){
		if(touch == false){
			tv.setTextColor(Color.parseColor("#FFFFFF"));
			iv.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_01"));
		}else{
			tv.setTextColor(Color.parseColor("#FD8700"));
			iv.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_02"));
		}
	}
}
