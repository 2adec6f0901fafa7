package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvabex.HealthAssistant.Config.XMSApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片：先取内存缓存，没有则后台下载、按屏宽缩放、需要时灰度处理，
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
			callback.imageLoaded(cached, imageUrl);
			return cached;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Log.i("XMS_TEST_TAG", "Async image url:" + imageUrl);
				InputStream in = null;
				try {
					in = new URL(imageUrl).openStream();
					Bitmap bitmap = BitmapUtil.sacleBitmap(context, BitmapFactory.decodeStream(in));
					if (gray && bitmap != null) {
						bitmap = BitmapUtil.bitmap2GrayProcess(bitmap);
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

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					XMSApplication.getApplication().getImageCache().put(key, bitmap);
				}
				callback.imageLoaded(bitmap, imageUrl);
			}
		}.execute();
		return null;
	}
}
