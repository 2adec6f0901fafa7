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
 * 显示网络资源图片
 *
 */
public class DayTitleAsyncImageView extends ImageView {
	
	/**
	 * Shows an image from a URL. The shared image cache is checked first, then the image is
	 * downloaded and passed through BitmapUtil.DayDayTitleBitmap.
	 */
	private DownloadImageTask mTask;
	private final int MAX_TRY_TIMES = 3;
	private int loadFailTimes =0;
	private Integer mDefaultImage;
	private int beforeImageId = 0;
	private String mUrl;
	private boolean mDefault = true;

	public DayTitleAsyncImageView(Context context) {
		super(context);
	}
	
	public DayTitleAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDefaultImage(Integer resid){
		this.mDefaultImage = resid;
	}
	
	private void loadDefaultImage() {
		if (mDefaultImage != null) {
			this.setImageResource(mDefaultImage);
			mDefault = true;
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// A resource set here also becomes the fallback shown during loading or after failures.
		mDefaultImage = resId;
		mDefault = true;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mDefault = false;
	}
	
	public void setImageUrl(String url){
		if(!TextUtils.isEmpty(url)){
			Bitmap bitmap = XMSApplication.getApplication().getImageCache().get(url);
			if(bitmap != null){
				// A download still running for an earlier URL must not replace this image later.
				if(mTask != null){
					mTask.cancel();
				}
				mUrl = null;
				setScaleType(ScaleType.FIT_XY);
				setImageBitmap(bitmap);
			}else{
				// A download already running for this URL goes on; one for another URL is stopped.
				if(mTask != null && !url.equals(mUrl)){
					mTask.cancel();
				}
				// A cache miss for the URL already held in mUrl does not start another download.
				if(!url.equals(mUrl)){
					this.setTag(url);
					mUrl = url;
					executeTask(url);
				}
			}
		}
	}
	
	public void setImageUrlGray(String url){
		if(!TextUtils.isEmpty(url)){
			Bitmap bitmap = XMSApplication.getApplication().getImageCache().get(url);
			if(bitmap != null){
				// A download still running for an earlier URL must not replace this image later.
				if(mTask != null){
					mTask.cancel();
				}
				mUrl = null;
				setScaleType(ScaleType.FIT_XY);
				setImageBitmap(bitmap);
			}else{
				// A download already running for this URL goes on; one for another URL is stopped.
				if(mTask != null && !url.equals(mUrl)){
					mTask.cancel();
				}
				if(!url.equals(mUrl)){	
					this.setTag(url);
					mUrl = url;
					executeTask(url);
				}
			}
		}
	}
	
	public void setBeforeImageId(int id){
		this.beforeImageId = id;
	}
	
	public void executeTask(final String url){
		mTask = new DownloadImageTask();
		mTask.execute(url);
	}
	
	class DownloadImageTask extends AsyncTask<String, Void, String>{
		
		Bitmap bitmap = null;
		String mTaskUrl;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The fallback image shows while the download runs.
			loadDefaultImage();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i("XMS_TEST_TAG","Async image url:"+params[0]);
			mTaskUrl = params[0];
			InputStream in = null;
			try {
				URL url = new URL(params[0]);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				in = url.openStream();
				byte[] buffer = new byte[512];
				int len;
				// The full response is buffered in memory in 512-byte reads before decoding.
				while((len = in.read(buffer)) != -1){
					bos.write(buffer, 0, len); 
				}
				 bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0,
						 bos.toByteArray().length, null); 
				 if(bitmap != null){
					System.out.println("bitmap:"+bitmap.getWidth()+"H"+bitmap.getHeight());
					bitmap = BitmapUtil.DayDayTitleBitmap(bitmap);
				 }
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				
				try {
					if(in != null)
					in.close();
				} catch (IOException e) {
				}
			}
			// The URL is returned so onPostExecute can retry it on failure.
			return params[0];
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(bitmap != null){
				// Cached under the task's own URL, so later calls for it skip the download.
				XMSApplication.getApplication().getImageCache().put(mTaskUrl, bitmap);
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
				setScaleType(ScaleType.FIT_XY);
				setImageBitmap(bitmap);
				loadFailTimes = 0;
			}else{
				loadFailTimes++;
				// Up to MAX_TRY_TIMES failures call setImageUrl again. After that the fallback
				// image is shown and the count starts anew. Clearing mUrl lets setImageUrl download
				// the same URL again, now and when it is set later.
				mUrl = null;
				if(loadFailTimes <= MAX_TRY_TIMES){
					setImageUrl(result);
				}else{
					loadDefaultImage();
					loadFailTimes = 0;
				}
			}
		}
		
		/**
		 * Interrupts the running download. Exceptions from cancelling are ignored.
		 */
		public void cancel(){
			try{
				super.cancel(true);
			}catch(Exception e){
				
			}
		}
		
	}

}
