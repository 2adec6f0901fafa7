package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.local.FileManager;
import com.lorvabex.HealthAssistant.local.FileManagerDB;
import com.lorvabex.HealthAssistant.util.FileDeskAllocator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 栏目图标/标题图：先取内存缓存，再取本地文件，都没有则后台下载；
 * 下载的图片保存到图片目录并记录到 FileManagerDB（与 AsyncImageView 相同）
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
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		mUrl = url;
		String key = TextUtils.isEmpty(url) ? localUrl : url;
		Bitmap bitmap = TextUtils.isEmpty(key) ? null
				: XMSApplication.getApplication().getImageCache().get(key);
		if (bitmap == null && !TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
			bitmap = BitmapFactory.decodeFile(localUrl);
			if (bitmap != null) {
				XMSApplication.getApplication().getImageCache().put(key, bitmap);
			}
		}
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			loadDefaultImage();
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
			Log.i("XMS_TEST_TAG", "Async image url:" + params[0]);
			mTaskUrl = params[0];
			InputStream in = null;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in = new URL(mTaskUrl).openStream();
				byte[] buffer = new byte[512];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				byte[] data = out.toByteArray();
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					saveToFile(data);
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

		/**
		 * 保存到图片目录，并在 FileManagerDB 中记录 url 与本地文件的对应关系
		 */
		private void saveToFile(byte[] data) {
			File dir = FileDeskAllocator.allocateAvaterDir(getContext(), true);
			if (dir != null) {
				long time = System.currentTimeMillis();
				String localUrl = dir.getPath() + "/" + time + ".des";
				FileDeskAllocator.writeToFile(localUrl, data);
				FileManager obj = new FileManager();
				obj.setHttpUrl(mTaskUrl);
				obj.setLocalUrl(localUrl);
				obj.setFirstTime(time);
				obj.setLastTime(time);
				FileManagerDB.getInstance(getContext()).insertOrUpdate(obj, true);
			}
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
