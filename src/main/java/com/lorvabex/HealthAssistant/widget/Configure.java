/*
 * Keeps the screen's pixel width, height and density in static fields, copied from an Activity's
 * display metrics by init. Until init runs they stay at zero.
 */
package com.lorvabex.HealthAssistant.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸缓存，首页创建时初始化
 */
public class Configure {
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	public static void init(Activity context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}
}
