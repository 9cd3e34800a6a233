/*
 * Shows a dialog that explains hiding the floating window, with a looping four-frame image
 * sequence and Cancel and Hide buttons. showDialog wraps this widget in an AlertDialog, sets the
 * static isStart flag and starts the frame loop. closeDialog dismisses the dialog, clears the flag
 * so the loop stops, and resets the frame index. Cancel, the back key and Hide each close the
 * dialog and then call hideFloatWindow on FloatWindowSmallView's instance, passing false for the
 * first two and true for Hide.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatWindowHideGif extends LinearLayout{
	private Context mContext;
	private LinearLayout view;
	private int[] image_item ;
	/**
	 * Static, so it is shared by every instance; it decides whether startPlay keeps rescheduling
	 * itself.
	 */
	public static boolean isStart = false;
	private AlertDialog dialog;
	private ImageView iv_gif;
	/**
	 * Index into image_item of the next frame to show; it cycles from 0 to 3.
	 */
	private int number = 0;
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Skips auto-repeated key events. Returning true consumes the back key, so the
				// dialog's default cancel does not run and hideFloatWindow(false) is called
				// instead.
				if (event.getRepeatCount() == 0) {
					closeDialog();
					FloatWindowSmallView.getInstance().hideFloatWindow(false);
					return true;
				}
			}
			return false;
		}
	};
	public FloatWindowHideGif(Context context) {
		super(context);
		mContext = context;
		// The widget itself is the dialog content, so initView builds its children directly into
		// this.
		view = this;
		// Frame order is 03, 02, 03, 01; the loop walks these four entries in turn.
		image_item = new int[]{
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_03"),
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_02"),
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_03"),
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_01")
		};
		initView();
	}
	public void closeDialog(){
		// Does nothing unless a dialog is showing; otherwise isStart and number keep their values.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			isStart = false;
			number = 0;
		}
		
	}
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	public void initView(){
		
		//总布局
		LinearLayout.LayoutParams params_main = new LinearLayout.LayoutParams(dip2px(mContext,250),dip2px(mContext,50));
		
		final LinearLayout main_show = new LinearLayout(mContext);
		main_show.setLayoutParams(params_main);
		//LOGO
		LinearLayout.LayoutParams params_logo = new LinearLayout.LayoutParams(dip2px(mContext,40),dip2px(mContext,40));
		params_logo.rightMargin = dip2px(mContext,10);
		ImageView iv_logo = new ImageView(mContext);
		iv_logo.setImageResource(UIManager.getDrawable(mContext, "soldevan_title_bar_logo"));
		iv_logo.setLayoutParams(params_logo);
		
		//标题
		TextView tv_main = new TextView(mContext);
		tv_main.setTextColor(Color.parseColor("#FFFFFF"));
		tv_main.setText("翻一翻可以显示/隐藏哦 !");
		tv_main.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		//居中
		main_show.setGravity(Gravity.CENTER);
		main_show.addView(tv_main);
		//横向的GIF
		LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(dip2px(mContext,250),dip2px(mContext,125));
		iv_gif = new ImageView(mContext);
		// Frame 01 is shown until the first 700 ms tick replaces it.
		iv_gif.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_gif_01"));
		iv_gif.setLayoutParams(params_ll);
		
		//横向的按钮布局
		LinearLayout.LayoutParams botton_main = new LinearLayout.LayoutParams(dip2px(mContext,250),dip2px(mContext,50));
		// Both buttons share one params object with weight 1; with weightSum 2, each takes half
		// the row.
		params_ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1f);
		LinearLayout ll_bt = new LinearLayout(mContext);
		ll_bt.setWeightSum(2);
		Button qx = new Button(mContext);
		Button ys = new Button(mContext);
		qx.setText("取消");
		ys.setText("隐藏");
		qx.setTextColor(Color.BLACK);
		ys.setTextColor(Color.WHITE);
		qx.setBackgroundResource(UIManager.getDrawable(mContext, "soldevan_button_gray"));
		ys.setBackgroundResource(UIManager.getDrawable(mContext, "ixunqu_button_blue"));
		int margin = dip2px(mContext,5);
		params_ll.setMargins(margin, margin, margin, margin);
		qx.setLayoutParams(params_ll);
		ys.setLayoutParams(params_ll);
		ll_bt.setLayoutParams(botton_main);
		ll_bt.addView(qx);
		ll_bt.addView(ys);
		//--------------------------------------------------------------------
		//窗口
		LinearLayout.LayoutParams params_main_view = new LinearLayout.LayoutParams(dip2px(mContext,250),dip2px(mContext,225));
		view.setLayoutParams(params_main_view);
		//窗口纵向叠加
		view.setGravity(Gravity.CENTER);
		view.setOrientation(LinearLayout.VERTICAL);
		
		view.addView(main_show);
		view.addView(iv_gif);
		view.addView(ll_bt);
		view.setBackgroundColor(Color.parseColor("#424242"));
		
		qx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
				FloatWindowSmallView.getInstance().hideFloatWindow(false);
			}
		});
		ys.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
				FloatWindowSmallView.getInstance().hideFloatWindow(true);
			}
		});

	}
	@SuppressLint("NewApi")
	public void showDialog(){
		
		// A new dialog is built on each call, with this widget as its view.
		dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
		.setView(view).create();
		dialog.setOnKeyListener(keylistener);//设置按键监听，例如屏蔽返回键
		dialog.setCanceledOnTouchOutside(false);//设置点击外部不可消失
		//通过修改window来给Dialog设置属性
		dialog.show();
		// Sized after show(), making the window 300dp wide around the 250dp content, with a height
		// that wraps the content.
		dialog.getWindow().setLayout(dip2px(mContext,300), LayoutParams.WRAP_CONTENT);
		isStart = true;
		startPlay();
		
	}
	/**
	 * Each tick runs on the calling thread's looper: it shows image_item[number], advances the
	 * index, wraps at 4 and calls startPlay again. Starting from 0, the frames go 03, 02, 03, 01,
	 * 03 and so on. A tick already queued when closeDialog runs still sets one frame, then
	 * startPlay sees isStart false and stops.
	 */
	public void startPlay(){
		if(isStart == true){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					iv_gif.setImageResource(image_item[number]);
					number++;
					if(number >=4){
						number = 0;
					}
					startPlay();
				}
			}, 700);
		}
	}
}
