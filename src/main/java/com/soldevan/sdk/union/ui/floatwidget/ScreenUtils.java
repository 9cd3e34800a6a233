/*
 * Reads the display size and status-bar height from the context's resources, and builds rotated
 * copies of images. Sizes come from the current DisplayMetrics, so width and height trade places
 * when the screen orientation changes.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与图片旋转
 */
public class ScreenUtils {

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 屏幕宽度，像素，与WindowManager的坐标一致
	 */
	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/**
	 * 屏幕尺寸，"宽x高"
	 */
	public static String getScreen(Context context) {
		// Example: a 1080 by 1920 portrait display gives "1080x1920".
		return getScreenWidth(context) + "x" + getScreenHeight(context);
	}

	/**
	 * 状态栏高度，像素
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
		// when no such resource exists, and the height is then 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 把图片旋转degrees度；bitmap为空时取资源drawableRes
	 */
	public static Drawable getRotationImage(Context context, int drawableRes, Bitmap bitmap, int degrees) {
		if (bitmap == null) {
			// When no bitmap is given, the resource is decoded at the density of the context's
			// resources.
			bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The matrix rotates the whole bitmap into a new one, with filtering. A 100 by 200 image
		// turned 90 degrees comes out 200 by 100, and the input bitmap is left as it was.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return new BitmapDrawable(context.getResources(), rotated);
	}
}
