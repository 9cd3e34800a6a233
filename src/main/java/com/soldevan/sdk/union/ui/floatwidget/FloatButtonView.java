/*
 * Builds the horizontal menu strip that appears beside the floating ball: a row of icon-and-label
 * buttons that open an account page, switch accounts or show a toast. The constructor sets the
 * visibility flags, then init creates the buttons, applies side-specific padding through updateUI,
 * measures the strip and wires the clicks. The context, the strip, its location and the width
 * values are static, so the static helpers such as updateUI, getViewWidth and getViewX act on the
 * most recently constructed instance. They need an instance to have been built first.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.ui.floatbutton.AccountActivity;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;
import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatButtonView extends LinearLayout{
	private static Context mContext;
	
	/**
	 * Set to true just before the switch-account button hands off to UnionSDK; nothing in this
	 * class sets it back.
	 */
	public static boolean isSA = false;
	private static boolean isFloatWidgetEnable = false;//判断悬浮窗口是否创建，如果创建的话就是true，反之为false
	private static LinearLayout.LayoutParams params_view;
	private static LinearLayout view;
	/**
	 * Labels are indexed in step with image_item and isShow; index i becomes view id i + 1, which
	 * the click switch matches on.
	 */
	private String[] text_item = {"个人","切号","礼包","活动","客服","官网"};
	private int[] image_item;
	private static int float_widget_width;//记录悬浮球动画边框的宽度
	private static int width;//动画窗口的宽度
	private Boolean[] isShow;//判断按钮是否显示，如果显示就是true，反之为false
	private LinearLayout[] btn_view;//功能按钮容器
	private ImageView[] iv;//功能按钮图标
	private TextView[] tv;//功能按钮文字
	/**
	 * Filled later by getViewX with the strip's on-screen x and y.
	 */
	private static int[] location;
	public FloatButtonView(Context context) {
		super(context);
		mContext = context;
		location = new int[2];
		// Once any instance is built this stays true; nothing in this class sets it back to false.
		isFloatWidgetEnable = true;
		/**
		 * 控制各功能按钮显示和隐藏，TRUE为显示，FALSE为隐藏
		 */
		isShow = new Boolean[]{true,true,false,false,true,false};
		// init reads isShow, so the flags must be assigned first; with these values only indices
		// 0, 1 and 4 get buttons, giving ids 1, 2 and 5.
		init();
		FloatWindowSmallView.hideFloatButton(true);
	}
	public FloatButtonView(Context context, AttributeSet set) {
		super(context, set);
	}
	/**
	 * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating; at
	 * density 2.75, 45dp gives 123.75 + 0.5 = 124.25, so 124 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	public static boolean getIsFloatWidgetEnable(){
		return isFloatWidgetEnable;
	}
	/**
	 * The measured width is valid right after construction because init measures the strip with
	 * unspecified specs.
	 */
	public static int getViewWidth(){
		return view.getMeasuredWidth();
	}
	
	/**
	 * Posts the read to the calling thread's looper, so location is filled only after the current
	 * message finishes, not by the time this returns.
	 */
	public static void getViewX(final int num){
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					view.getLocationOnScreen(location);
				}
			});
	}
	
	public static void setFloat_widget_width(int n){
		float_widget_width = n;
	}
	/**
	 * 更新UI
	 */
	public static void updateUI(int n){
		// Mirrors the strip's padding for the ball's side: n == 1 puts the larger inset on the
		// left, and any other value puts it on the right. SDK types 0 and 1 use 15dp and 13dp
		// insets and also shift the strip 7dp left for n == 1 or 7dp right otherwise; other types
		// use 45dp and 20dp with no shift.
		int padding_activity = dip2px(mContext,45);
		int padding_other = dip2px(mContext,20);
		if(SDKManager.getMySdkType() == 1 || SDKManager.getMySdkType() == 0){
			if(n == 1){
				view.setTranslationX(UIManager.dip2px(mContext, -7));
				Drawable drawable= mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(drawable);
				view.setPadding(dip2px(mContext,15), dip2px(mContext,2), dip2px(mContext,13), dip2px(mContext,2));
			}else{
				view.setTranslationX(UIManager.dip2px(mContext, 7));
				Drawable drawable= mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(drawable);
				view.setPadding(dip2px(mContext,13), dip2px(mContext,2), dip2px(mContext,15), dip2px(mContext,2));
			}
		}else{
			//判断悬浮球位于左侧还是右侧
			if(n == 1){
				Drawable drawable= mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(drawable);
				view.setPadding(padding_activity, dip2px(mContext,2), padding_other, dip2px(mContext,2));
			}else{
				Drawable drawable= mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(drawable);
				view.setPadding(padding_other, dip2px(mContext,2), padding_activity, dip2px(mContext,2));
			}
		}
		//判断view宽度
		width = view.getWidth();
		
	}
	/**
	 * Attaches one listener per created button; hidden slots stay null and are skipped. The
	 * listener switches on the container id (i + 1), so, for example, index 4 has id 5 and opens
	 * ResetPassActivity with a "type" extra.
	 */
	public void btn_OnClick(){
		for(int i=0; i < text_item.length;i++){
			final int number = i;
			if(btn_view[i] != null){
				btn_view[i].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (btn_view[number].getId()) {
						case 1://个人
							Intent intent_personal = new Intent(mContext,AccountActivity.class);
							mContext.startActivity(intent_personal);
							break;
						case 2://切号
							isSA = true;
							// The cast requires the context passed to the constructor to be an
							// Activity.
							UnionSDK.getInstance().switchingAccount((Activity)mContext);
							break;
						case 3://礼包
							Toast.makeText(getContext(), text_item[number], Toast.LENGTH_SHORT).show();
							break;
						case 4://活动
							Toast.makeText(getContext(), text_item[number], Toast.LENGTH_SHORT).show();
							break;
						case 5://客服
							Intent intent_service = new Intent(mContext,ResetPassActivity.class);
							Bundle bd_service = new Bundle();
							bd_service.putString("type", "客服中心");
							intent_service.putExtras(bd_service);
							mContext.startActivity(intent_service);
							break;
						case 6://官网
							Toast.makeText(getContext(), text_item[number], Toast.LENGTH_SHORT).show();
							break;
						case 7://新游戏
							Toast.makeText(getContext(), "新游戏", Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
					}
				});
			}
		}
	}
	@SuppressLint("ResourceAsColor")
	public void init(){
		// Drawable ids are in the same order as text_item, so index i pairs an icon with its
		// label.
		image_item = new int[]{UIManager.getDrawable(mContext, "soldevan_float_item_account"),
				UIManager.getDrawable(mContext, "soldevan_float_item_sa"),
				UIManager.getDrawable(mContext, "soldevan_float_item_gift"),
				UIManager.getDrawable(mContext, "soldevan_float_item_activity"),
				UIManager.getDrawable(mContext, "soldevan_float_item_customer_service"),
				UIManager.getDrawable(mContext, "soldevan_float_item_home")};
		view = new LinearLayout(mContext);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER);
		Drawable drawable= mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "soldevan_floatwindow_bg"));
		view.setBackgroundDrawable(drawable);
		// The strip is 40dp high for SDK types 0 and 1 and 45dp otherwise, while each button
		// container is always 45dp square.
		if(SDKManager.getMySdkType() == 1 || SDKManager.getMySdkType() == 0){
			params_view = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(mContext,40));
		}else{
			params_view = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(mContext,45));
		}
		view.setLayoutParams(params_view);
		//功能按钮容器
		btn_view = new LinearLayout[text_item.length];
		//功能按钮图标
		iv = new ImageView[text_item.length];
		//功能按钮文字
		tv	= new TextView[text_item.length];
		for(int i=0; i < text_item.length;i++){
			if(isShow[i]){
				btn_view[i] = new LinearLayout(mContext);
				// Containers get ids 1–6, icons 11–16 and labels 21–26; only the container id is
				// read by the click handler.
				btn_view[i].setId(i + 1);
				iv[i] = new ImageView(mContext);
				iv[i].setId(i + 11);
				tv[i] = new TextView(mContext);
				tv[i].setId(i + 21);
				//按钮容器大小
				LinearLayout.LayoutParams btn_view_params = new LinearLayout.LayoutParams(dip2px(mContext,45),dip2px(mContext,45));
				btn_view_params.topMargin = dip2px(mContext,1);
				btn_view[i].setLayoutParams(btn_view_params);
				btn_view[i].setGravity(Gravity.CENTER);
				btn_view[i].setOrientation(LinearLayout.VERTICAL);
				btn_view[i].setBackgroundResource(UIManager.getDrawable(mContext, "soldevan_button_click"));
				//按钮图标
				LinearLayout.LayoutParams iv_item_params = new LinearLayout.LayoutParams(dip2px(mContext,17),dip2px(mContext,17));
				Drawable drawable_item= mContext.getResources().getDrawable(image_item[i]);
				iv[i].setImageDrawable(drawable_item);
				iv[i].setScaleType(ImageView.ScaleType.FIT_XY);
				iv[i].setLayoutParams(iv_item_params);
				//按钮文字
				LinearLayout.LayoutParams tv_item_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,dip2px(mContext,15));
				tv[i].setText(text_item[i]);
				tv[i].setTextColor(Color.WHITE);
				tv[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv[i].setGravity(Gravity.CENTER);
				tv[i].setLayoutParams(tv_item_params);

				btn_view[i].addView(iv[i]);
				btn_view[i].addView(tv[i]);
				view.addView(btn_view[i]);
			}
		}
		// Padding is applied after the children are added and before measuring, so the measured
		// width below includes it.
		updateUI(1);
		addView(view);
		
		// Unspecified specs let the strip take its natural width from its buttons and padding,
		// which getViewWidth then returns before any layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		btn_OnClick();
		
	}
}
