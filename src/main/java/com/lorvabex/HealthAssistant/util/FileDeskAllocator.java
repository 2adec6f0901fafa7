/*
 * Chooses a directory for image files and writes bitmaps or raw bytes to files. allocateAvaterDir
 * prefers a folder on external storage and falls back to internal files or cache storage, and both
 * choices must pass a 5 MB free-space check done through getAvailableStore. writeImageToFile turns
 * the chosen directory into a timestamped .jpg path.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDeskAllocator {
	private static final String TAG = "FileDeskAllocator";

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; a location must have strictly more free space than this
	 * to be used.
	 */
	private static final long LOW_STORAGE_THRESHOLD = 5 * 1024 * 1024; // 5M

	public static File allocateAvaterDir(Context context, boolean isCache) {
		File dir = null;
		if (getExternalStoragePath() != null
				&& getAvailableStore(getExternalStoragePath()) > LOW_STORAGE_THRESHOLD) {
			// On external storage isCache is ignored, and images always go under JKXMS/Images,
			// which is created if missing.
			dir = new File(getExternalStoragePath(),"JKXMS/Images");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			// Reached when external storage is unmounted, not writable, or has 5 MB or less free.
			long avaliable = getAvailableStore(context.getFilesDir().toString());
			Log.i(TAG, "available desk:" + avaliable);
			if (avaliable > LOW_STORAGE_THRESHOLD) {
				if (!isCache) {
					dir = context.getFilesDir();
				} else {
					dir = context.getCacheDir();
				}
			}
		}
		// Null when neither location passes the free-space check.
		return dir;
	}

	public static String writeImageToFile(Context context, boolean isCache) {
		String filePath = null;
		File dir = allocateAvaterDir(context, isCache);
		if (dir == null) {
			Log.e(TAG, "write image to file faile");
		} else {
			// Named by the current time in milliseconds plus .jpg, so two calls in the same
			// millisecond give the same path; no file is created here.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			filePath = file.toString();
		}
		return filePath;
	}

	private static String getExternalStoragePath() {
		// Check for SD card
		boolean mExternalStorageAvailable;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else {
			// Not mounted or not writable
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable ? Environment
				.getExternalStorageDirectory().getPath() : null;
	}

	@SuppressWarnings("deprecation")
	private static long getAvailableStore(String filePath) {
		StatFs statFs = new StatFs(filePath);

		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();

		// 获取BLOCK数量
		long totalBlocks = statFs.getBlockCount();

		// 可使用的Block的数量
		long availaBlock = statFs.getAvailableBlocks();

		// Free bytes = available blocks × block size; e.g. 1,000 blocks × 4,096 bytes = 4,096,000,
		// which is below the 5 MB threshold.
		long availableSpare = availaBlock * blocSize;

		return availableSpare;
	}

	/**
	 * 将bitmap写入文件
	 * 
	 * @param bitmap
	 * @param fileName
	 */
	public static void writeToFile(Bitmap bitmap, String fileName) {
		OutputStream out = null;
		try {
			File file = new File(fileName);
			out = new FileOutputStream(file);
			// Writes JPEG at quality 50, and any existing file at fileName is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		} catch (Exception e) {
			// Failures are only printed, so callers cannot tell whether the file was written.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 将原始byte对象写入文件
	 * 
	 * @param fileName
	 * @param buffer
	 */
	public static void writeToFile(String fileName, byte[] buffer) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			// Writes the whole buffer in one call; errors are printed and swallowed, and the
			// stream is closed in finally.
			out.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
