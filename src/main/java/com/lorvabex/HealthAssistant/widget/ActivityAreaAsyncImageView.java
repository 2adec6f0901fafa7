package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ImageView that shows a network image. It uses the in-memory image cache first, otherwise it
 * downloads the image in an AsyncTask, optionally turning it gray.
 */
public class ActivityAreaAsyncImageView extends ImageView {
	private Context mContext;
	private DownloadImageTask mTask;
	private String mUrl;

	private final int MAX_TRY_TIMES = 3;

	/**
	 * 图片加载失败的次数
	 */
	private int loadFailTimes = 0;

	private int beforeImageId = 0;
	/**
	 * 图片是否是灰度处理
	 */
	private boolean toGray = false;

	private boolean mDefault = true;

	private Integer mDefaultImage;

	public ActivityAreaAsyncImageView(Context context) {
		super(context);
		mContext = context;
	}

	public ActivityAreaAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public interface CallBack {
		/**
		 * 从手机读取图片完成
		 */
		public void loadFinish();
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
		// Any resource set here becomes the image that loadDefaultImage restores while a download
		// runs or after it finally fails.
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
	 * @param toGray
	 *            是否变成灰色
	 */
	public void setImageUrl(String url, boolean toGray) {
		// The task reads this field later on its worker thread, so a second call before the
		// download runs changes the gray setting for the earlier URL too.
		this.toGray = toGray;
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
				// Only a URL different from mUrl starts a download. The retry path sets mUrl to
				// null to get past this check.
				if (!url.equals(mUrl)) {
					setTag(url);
					mUrl = url;
					executeTask(url);
				}
			}
		}
	}

	public void setImageUrlGray(String url) {
		this.toGray = true;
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
		mTask = new DownloadImageTask();
		mTask.execute(url);
	}

	class DownloadImageTask extends AsyncTask<String, Void, String> {
		Bitmap bitmap = null;
		String mTaskUrl;

		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before the download. Nothing changes if no default image
			// was set.
			loadDefaultImage();
		}

		protected String doInBackground(String... params) {
			Log.i("XMS_TEST_TAG", "Async image url:" + params[0]);
			mTaskUrl = params[0];
			InputStream in = null;
			try {
				URL url = new URL(params[0]);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in = url.openStream();
				byte[] buffer = new byte[512];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}

				bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, null);
				bitmap = BitmapUtil.sacleBitmap(mContext, bitmap);
				// 调用灰度处理方法
				if (toGray&&null != bitmap) {
					bitmap = BitmapUtil.bitmap2GrayProcess(bitmap);
				}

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

			// The URL is returned even on failure so onPostExecute can retry with it. A null
			// bitmap marks the failure.
			return params[0];
		}

		protected void onPostExecute(String result) {
			if (bitmap != null) {
				// The cache key is the requested URL, so a later setImageUrl with the same URL is
				// served without downloading.
				XMSApplication.getApplication().getImageCache().put(mTaskUrl, bitmap);
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
				setScaleType(ScaleType.FIT_XY);
				setImageBitmap(bitmap);
				loadFailTimes = 0;
			} else {
				// The count is reset after a success or the last failure, so each new URL gets its
				// own tries. With MAX_TRY_TIMES 3, failures 1 to 3 retry and the 4th shows the
				// default image.
				loadFailTimes++;
				if (loadFailTimes <= MAX_TRY_TIMES) {
					// 清空上次的地址，否则setImageUrl不会重新下载
					mUrl = null;
					setImageUrl(result, toGray);
				} else {
					loadDefaultImage();
					// The URL may be set again later and then loads anew.
					mUrl = null;
					loadFailTimes = 0;
				}
			}
		}

		public void cancel() {
			try {
				// A cancelled AsyncTask skips onPostExecute, so a superseded download neither sets
				// the image nor retries.
				super.cancel(true);
			} catch (Exception e) {
			}
		}

	}

}
