/*
 * Converts dp to pixels with the screen density, rounded to nearest.
 */
package com.evrelin.player;

public class Utils {
	public static int dip2px(float dpValue) {
		final float scale = BaseApplication.context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
