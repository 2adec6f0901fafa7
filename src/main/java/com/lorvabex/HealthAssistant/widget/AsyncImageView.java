/*
 * Shows an image from a URL: it first checks the app-wide in-memory image cache, and otherwise
 * runs a DownloadImageTask that, when the session's wifi-load setting is "1" or the device is on
 * Wi-Fi, reads a saved local file recorded in FileManagerDB or downloads the bytes. A loaded
 * bitmap goes into the memory cache and fades in, and freshly downloaded bytes are written to a
 * file and recorded in the database. mUrl and mTask track the load in progress, so a repeated call
 * for the same URL does not restart it. Failed downloads retry up to MAX_TRY_TIMES before the
 * default image is shown.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.local.FileManager;
import com.lorvabex.HealthAssistant.local.FileManagerDB;
import com.lorvabex.HealthAssistant.util.FileDeskAllocator;
import com.lorvabex.HealthAssistant.util.NetworkChecker;
import com.lorvabex.HealthAssistant.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AsyncImageView extends ImageView {
	private Context mContext;
	private DownloadImageTask mTask;
	private String mUrl;

	private final int MAX_TRY_TIMES = 3;
	/**
	 * Bytes of the latest download, written in doInBackground and read again in onPostExecute to
	 * save the file; it belongs to the view, not to one task.
	 */
	ByteArrayOutputStream  out;
	/**
	 * 图片加载失败的次数
	 */
	private int loadFailTimes = 0;

	private int beforeImageId = 0;

	/**
	 * Shared by every instance and built only once, from the first view's screen density.
	 */
	private static BitmapFactory.Options sDefaultOptions;

	private boolean mDefault = true;

	private Integer mDefaultImage;
/**
 * True when the bitmap came from the network and should be saved; cleared only when a saved local
 * file decoded.
 */
private  boolean isSave=true;
	public AsyncImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private  String TAG="AsyncImageVIew";
	private void init() {
		if (sDefaultOptions == null) {
			sDefaultOptions = new BitmapFactory.Options();
			sDefaultOptions.inDither = true;
			sDefaultOptions.inScaled = true;
			sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			// With inScaled, a decode is scaled by inTargetDensity / inDensity: on a 480 dpi
			// screen, a 100-pixel-wide image decodes 300 pixels wide.
			sDefaultOptions.inTargetDensity = getContext().getResources().getDisplayMetrics().densityDpi;
		}
	}

	/**
	 * 设置默认图的图片ID
	 * 
	 * @param resid
	 */
	public void setDefaultImage(Integer resid) {
		this.mDefaultImage = resid;
	}

	/**
	 * 加载默认图片
	 */
	private void loadDefaultImage() {
		if (mDefaultImage != null) {
			setImageResource(mDefaultImage);
			mDefault = true;
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mDefaultImage = resId;
		mDefault = true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mDefault = false;
	}

	/**
	 * 加载网络图片，先取内存缓存，没有则下载
	 * 
	 * @param url
	 */
	public void setImageUrl(String url) {
		// A null or empty url changes nothing.
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = XMSApplication.getApplication().getImageCache().get(url);
			if (bitmap != null) {
				// A download still running for an earlier URL must not replace this image later.
				if (mTask != null) {
					mTask.cancel();
				}
				mUrl = null;
				setScaleType(ScaleType.FIT_XY);
				setImageBitmap(bitmap);
			} else {
				// A download already running for this URL goes on; one for another URL is stopped.
				if (mTask != null && !url.equals(mUrl)) {
					mTask.cancel();
				}
				if (!url.equals(mUrl)) {
					setTag(url);
					mUrl = url;
					executeTask(url);
				}
			}
		}
	}

	/**
	 * Follows exactly the same steps as setImageUrl.
	 */
	public void setImageUrlGray(String url) {
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = XMSApplication.getApplication().getImageCache().get(url);
			if (bitmap != null) {
				// A download still running for an earlier URL must not replace this image later.
				if (mTask != null) {
					mTask.cancel();
				}
				mUrl = null;
				setScaleType(ScaleType.FIT_XY);
				setImageBitmap(bitmap);
			} else {
				// A download already running for this URL goes on; one for another URL is stopped.
				if (mTask != null && !url.equals(mUrl)) {
					mTask.cancel();
				}
				if (!url.equals(mUrl)) {
					setTag(url);
					mUrl = url;
					executeTask(url);
				}
			}
		}
	}

	public void setBeforeImageId(int beforeImageId) {
		this.beforeImageId = beforeImageId;
	}

	public void executeTask(String url) {
		// The previous task is not cancelled here; the setImageUrl methods do that before calling.
		mTask = new DownloadImageTask();
		mTask.execute(url);
	}

	class DownloadImageTask extends AsyncTask<String, Void, String> {
		Bitmap bitmap = null;
		String mTaskUrl;

		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread, so the default image shows while the download runs.
			loadDefaultImage();
		}
		protected String doInBackground(String... params) {
			// Each download starts out to be saved; only a picture read from its file is not.
			isSave = true;
              String miswifiload=XMSApplication.getApplication().getConfigure().getSession().get().getWifiloadimg();
			// 设置为"1"或当前为wifi时才加载图片：先查本地文件，没有再下载
			if ((!StringUtil.isNull(miswifiload))&&miswifiload.equals("1")||NetworkChecker.isWIFI(mContext)) {
				mTaskUrl = params[0];
				FileManagerDB db = FileManagerDB.getInstance(mContext);
				FileManager fileInfo = db.queryLocalUrl(mTaskUrl);
				if (fileInfo != null && fileInfo.getLocalUrl() != null) {
					// A record whose file no longer decodes falls through to a new download.
					bitmap = BitmapFactory.decodeFile(fileInfo.getLocalUrl());
					if(bitmap!=null){
						isSave=false;
                       return  mTaskUrl;
					}
				}
				InputStream in = null;
				try {
					URL url = new URL(params[0]);
					 out = new ByteArrayOutputStream();
					in = url.openStream();
					byte[] buffer = new byte[512];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}

					// An undecodable response yields null, which onPostExecute treats as a
					// failure.
					bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, sDefaultOptions);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
				}
			}

			return params[0];
		}
			
			// bitmap stays null here, so onPostExecute counts a failure; a retry with this null
			// result does nothing in setImageUrl.
			return null;
		}

		protected void onPostExecute(String result) {
			if (bitmap != null) {
				XMSApplication.getApplication().getImageCache().put(mTaskUrl, bitmap);
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
				setScaleType(ScaleType.FIT_XY);
				setImageBitmap(bitmap);
				if(isSave){
					 
						// When no directory is available, half of the saved files are removed and
						// this image is not saved.
						File dir = FileDeskAllocator.allocateAvaterDir(mContext, true);
						if (null != dir) {// 判断如果不为空
							if (out != null) {
								long fileLastTime = System.currentTimeMillis();
								// The current milliseconds name the file and serve as both its
								// first and last time.
								String localUrl = dir.getPath() + "/" + fileLastTime + ".des";
								FileDeskAllocator.writeToFile(localUrl, out.toByteArray());
								FileManagerDB db = FileManagerDB.getInstance(mContext);
								FileManager fileInfo = new FileManager();
								fileInfo.setHttpUrl(mTaskUrl);
								fileInfo.setLocalUrl(localUrl);
								fileInfo.setLastTime(fileLastTime);
								fileInfo.setFirstTime(fileLastTime);
								db.insertOrUpdate(fileInfo,true);
							}
						} else {
							clearCache();
						}
						
				}
				loadFailTimes = 0;

			} else {
				if(isSave){
					loadFailTimes++;
					// The count is reset after a success or the last failure; with MAX_TRY_TIMES
					// 3, failures 1 to 3 retry and the 4th shows the default image.
					if (loadFailTimes > MAX_TRY_TIMES) {
						loadDefaultImage();
						// The URL may be set again later and then loads anew, with its own tries.
						mUrl = null;
						loadFailTimes = 0;
					} else {
						Log.w(TAG, "Trying again to download " + result);
						// 清空上次的地址，否则setImageUrl不会重新下载
						mUrl = null;
						// Checks the memory cache again and, since mUrl is null, starts a new
						// task.
						setImageUrl(result);
					}
				}

			}
		}

		public void cancel() {
			try {
				// After a cancel, AsyncTask skips onPostExecute, so the old download cannot
				// replace the image.
				super.cancel(true);
			} catch (Exception e) {
			}
		}
		/**
		 * Deletes the first half of the records in queryAll order, e.g. 3 of 7 by integer
		 * division; a record is removed only when its file exists.
		 */
		public synchronized void clearCache() {
			FileManagerDB db = FileManagerDB.getInstance(mContext);
			List<FileManager> fileList = db.queryAll();
			if(fileList!=null&&!fileList.isEmpty()){
				int clearNm = fileList.size()/2;
				for (int i = 0; i<clearNm;i++) {
					FileManager fileInfo = fileList.get(i);
					String path = fileInfo.getLocalUrl();
					File file = new File(path);
					if (file.exists()) {// 判断文件是否存在
						file.delete();
						db.delete(""+fileInfo.getId());
					}
				}
			}
			
		}

	}

}
