/*
 * Static helpers for sampled bitmap decoding, file existence checks, saving image bytes through
 * FileDeskAllocator and reading the status bar height from system resources.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvabex.HealthAssistant.Config.XMSApplication;

import java.io.File;

/**
 * 图片文件、状态栏等常用方法
 */
public class Utils {

	/**
	 * 按 reqWidth x reqHeight 计算 inSampleSize 后解码图片，可能抛出 OutOfMemoryError
	 */
	public static Bitmap decodeBitmapFromFilePath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// 取不超过目标尺寸所需的最大 2 的幂
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			// For a 4000x3000 file at 1000x750, the loop doubles while both halved sizes stay at
			// or above the target, giving 2 and then 4 and stopping before 8, so the decode yields
			// 1000x750.
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean isExsitFile(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 将图片数据写入图片目录下的新文件，返回文件绝对路径，失败返回 null
	 */
	public static String insertSDCard(byte[] data) {
		String path = FileDeskAllocator.writeImageToFile(XMSApplication.getApplication(), false);
		if (path == null || data == null) {
			return null;
		}
		FileDeskAllocator.writeToFile(path, data);
		File file = new File(path);
		// Success is judged by the file length matching the data length, so a partial write
		// returns null; the partial file is not removed here.
		return file.length() == data.length ? file.getAbsolutePath() : null;
	}

	/**
	 * 状态栏高度（px），取系统资源 status_bar_height，不依赖窗口是否已布局
	 */
	public static int getStatuBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// A missing resource id gives 0 rather than an exception.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
