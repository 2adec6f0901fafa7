/*
 * Turns an image url into a Bitmap through three tiers: a memory cache held by the application
 * object and checked by loadDrawable, a local file found through FileManagerDB, and a download
 * made by fetch. The background step scales the image to screen width and can grey it, and the
 * result is cached under the same key before the UI-thread callback runs.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.local.FileManager;
import com.lorvabex.HealthAssistant.local.FileManagerDB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片：先取内存缓存，再取本地文件，没有则后台下载；按屏宽缩放、需要时灰度处理，
 * 完成后在 UI 线程回调
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * 缓存命中时立即回调并返回图片；否则返回 null，下载完成后回调（失败时 bitmap 为 null）
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback,
			final Context context, final boolean gray) {
		// 灰度图与原图分开缓存
		final String key = gray ? "gray_" + imageUrl : imageUrl;
		Bitmap cached = XMSApplication.getApplication().getImageCache().get(key);
		if (cached != null) {
			// On a hit the callback fires synchronously on the calling thread before the method
			// returns, so callers must be ready for imageLoaded to run before loadDrawable
			// returns.
			callback.imageLoaded(cached, imageUrl);
			return cached;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Scaling happens before greying, so the grey copy is made at screen width;
				// sacleBitmap passes a null from fetch straight through.
				Bitmap bitmap = BitmapUtil.sacleBitmap(context, fetch(context, imageUrl));
				if (gray && bitmap != null) {
					bitmap = BitmapUtil.bitmap2GrayProcess(bitmap);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed load is not cached, so the next call for this key tries again.
				if (bitmap != null) {
					XMSApplication.getApplication().getImageCache().put(key, bitmap);
				}
				callback.imageLoaded(bitmap, imageUrl);
			}
		}.execute();
		return null;
	}

	/**
	 * 后台线程调用：先取本地文件（FileManagerDB 记录），没有则在设置为"1"或当前为wifi时下载，
	 * 下载的图片保存到图片目录并记录到 FileManagerDB（与 AsyncImageView 相同）；取不到返回 null
	 */
	public static Bitmap fetch(Context context, String url) {
		FileManagerDB db = FileManagerDB.getInstance(context);
		FileManager fileInfo = db.queryLocalUrl(url);
		// If the recorded file no longer exists, decodeFile yields null and the code falls through
		// to the download path, just as if there were no record.
		Bitmap bitmap = fileInfo == null || fileInfo.getLocalUrl() == null ? null : BitmapFactory.decodeFile(fileInfo.getLocalUrl());
		String wifiload = XMSApplication.getApplication().getConfigure().getSession().get().getWifiloadimg();
		if (bitmap != null || !("1".equals(wifiload) || NetworkChecker.isWIFI(context))) {
			return bitmap;
		}
		Log.i("XMS_TEST_TAG", "Async image url:" + url);
		InputStream in = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in = new URL(url).openStream();
			byte[] buffer = new byte[512];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			byte[] data = out.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			File dir = FileDeskAllocator.allocateAvaterDir(context, true);
			// The bytes are saved and recorded only when they decode to a Bitmap, so a response
			// that is not an image returns null and leaves no file or record.
			if (bitmap != null && dir != null) {
				long time = System.currentTimeMillis();
				String localUrl = dir.getPath() + "/" + time + ".des";
				FileDeskAllocator.writeToFile(localUrl, data);
				fileInfo = new FileManager();
				fileInfo.setHttpUrl(url);
				fileInfo.setLocalUrl(localUrl);
				db.insertOrUpdate(fileInfo, true);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
