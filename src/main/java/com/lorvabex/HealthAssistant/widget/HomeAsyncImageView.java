/*
 * Shows an image by trying the application's shared bitmap cache first, then a local file, then a
 * background fetch through AsyncImageLoader, with an optional default drawable while it waits.
 * Each setImageUrl call cancels the previous task and records the current URL. A finished task
 * compares its URL with that one, so a reused view never shows an image it no longer wants.
 * Decoded and fetched bitmaps go into the shared cache, keyed by the URL or by the local path when
 * there is no URL.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.util.AsyncImageLoader;

import java.io.File;

/**
 * 栏目图标/标题图：先取内存缓存，再取本地文件，都没有则后台由 AsyncImageLoader.fetch
 * 取 FileManagerDB 记录的文件或下载（按 wifi 设置）
 */
public class HomeAsyncImageView extends ImageView {
	private Integer mDefaultImage;
	private String mUrl;
	private DownloadImageTask mTask;

	public HomeAsyncImageView(Context context) {
		super(context);
	}

	public HomeAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置默认图的图片ID
	 */
	public void setDefaultImage(int resId) {
		mDefaultImage = resId;
	}

	private void loadDefaultImage() {
		if (mDefaultImage != null) {
			setImageResource(mDefaultImage);
		}
	}

	/**
	 * @param categoryId 栏目 id
	 * @param type 0 栏目图标，1 标题图
	 * @param localUrl 已下载的本地文件，可为 null
	 * @param url 网络图片地址
	 */
	public void setImageUrl(String categoryId, int type, String localUrl, String url) {
		// A cancelled AsyncTask does not reach onPostExecute, so a fetch for an earlier URL cannot
		// overwrite this one.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		mUrl = url;
		// The cache key is the URL, falling back to the local path. When both are empty, the cache
		// is not read at all.
		String key = TextUtils.isEmpty(url) ? localUrl : url;
		Bitmap bitmap = TextUtils.isEmpty(key) ? null
				: XMSApplication.getApplication().getImageCache().get(key);
		if (bitmap == null && !TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
			bitmap = BitmapFactory.decodeFile(localUrl);
			if (bitmap != null) {
				// Cached under the same key that was just looked up, so the next bind for this URL
				// skips the disk decode.
				XMSApplication.getApplication().getImageCache().put(key, bitmap);
			}
		}
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			loadDefaultImage();
			// Without a URL there is nothing to fetch, and the default image stays.
			if (!TextUtils.isEmpty(url)) {
				mTask = new DownloadImageTask();
				mTask.execute(url);
			}
		}
	}

	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		String mTaskUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			// The URL is kept on the task so onPostExecute can compare it with the view's current
			// mUrl.
			mTaskUrl = params[0];
			return AsyncImageLoader.fetch(getContext(), mTaskUrl);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				XMSApplication.getApplication().getImageCache().put(mTaskUrl, bitmap);
				// 控件已被复用去显示别的图片时不再设置
				if (mTaskUrl.equals(mUrl)) {
					setImageBitmap(bitmap);
				}
			}
		}
	}
}
