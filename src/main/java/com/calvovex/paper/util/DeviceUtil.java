package com.calvovex.paper.util;

import android.content.Context;

/**
 * Screen size in pixels and density, from the context's display metrics.
 */
public class DeviceUtil {

	/**
	 * All three values come from the current configuration, so width and height swap on rotation.
	 * Density is pixels per dp, for example 2.0 at xhdpi.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
