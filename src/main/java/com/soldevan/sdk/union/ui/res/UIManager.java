/*
 * Resolves resource names to ids at run time with Resources.getIdentifier in the calling context's
 * package, using one method per resource type. It also converts between dp and pixels using the
 * display density. Each lookup returns 0 when no resource of that type and name exists, so callers
 * must expect 0 rather than an exception.
 */
package com.soldevan.sdk.union.ui.res;

import android.content.Context;

public class UIManager {

	public static int getAttr(Context context, String id) {
		return context.getResources().getIdentifier(id, "attr",
				context.getPackageName());
	}

	public static int getColor(Context context, String id) {
		return context.getResources().getIdentifier(id, "color",
				context.getPackageName());
	}

	public static int getDimen(Context context, String id) {
		return context.getResources().getIdentifier(id, "dimen",
				context.getPackageName());
	}

	public static int getDrawable(Context context, String id) {
		return context.getResources().getIdentifier(id, "drawable",
				context.getPackageName());
	}

	public static int getID(Context context, String id) {
		return context.getResources().getIdentifier(id, "id",
				context.getPackageName());
	}

	public static int getLayout(Context context, String id) {
		return context.getResources().getIdentifier(id, "layout",
				context.getPackageName());
	}

	public static int getMenu(Context context, String id) {
		return context.getResources().getIdentifier(id, "menu",
				context.getPackageName());
	}

	/**
	 * Returns the string's resource id, not its text; pass it to Context.getString to read the
	 * value.
	 */
	public static int getString(Context context, String id) {
		return context.getResources().getIdentifier(id, "string",
				context.getPackageName());
	}

	public static int getStyle(Context context, String id) {
		return context.getResources().getIdentifier(id, "style",
				context.getPackageName());
	}
	
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Rounds to the nearest dp for positive input: 100 px at density 3 gives 33.3 + 0.5, truncated
	 * to 33.
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}

}
