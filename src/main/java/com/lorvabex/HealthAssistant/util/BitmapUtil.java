/*
 * Static helpers that build new Bitmaps by centre crop, screen-width scaling and greyscale
 * drawing; crop and scale return the input unchanged when the sizes rule out the operation.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片处理
 */
public class BitmapUtil {

	/**
	 * 每日内容图：居中裁成 4:3 横图
	 */
	public static Bitmap DayDayContentBitmap(Bitmap bitmap) {
		return centerCrop(bitmap, 4, 3);
	}

	/**
	 * 每日标题图：居中裁成正方形
	 */
	public static Bitmap DayDayTitleBitmap(Bitmap bitmap) {
		return centerCrop(bitmap, 1, 1);
	}

	private static Bitmap centerCrop(Bitmap bitmap, int ratioW, int ratioH) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Integer math picks the largest box of the ratio that fits: for 1000x500 at 4:3, cropW =
		// min(1000, 666) = 666 and cropH = min(500, 750) = 500, cut from x = 167, y = 0.
		int cropW = Math.min(w, h * ratioW / ratioH);
		int cropH = Math.min(h, w * ratioH / ratioW);
		if (cropW <= 0 || cropH <= 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
	}

	/**
	 * 按屏幕宽度等比缩放；bitmap 为 null 时返回 null
	 */
	public static Bitmap sacleBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() == 0) {
			return bitmap;
		}
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Widened to long before multiplying so height times screenWidth cannot overflow int; for
		// example, 600x400 on a 1080-wide screen gives 400*1080/600 = 720.
		int height = (int) ((long) bitmap.getHeight() * screenWidth / bitmap.getWidth());
		if (screenWidth <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, screenWidth, height, true);
	}

	/**
	 * 灰度处理（饱和度为 0），返回新图片
	 */
	public static Bitmap bitmap2GrayProcess(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// Draws through a zero-saturation colour matrix onto a fresh ARGB_8888 bitmap, leaving the
		// source untouched.
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}
}
