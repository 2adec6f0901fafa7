/*
 * Displays one zoomable image whose address arrives in the "imgurl" extra. A background
 * BitmapWorkerTask first looks the URL up in UserHabitsStorage and decodes the saved local file if
 * it still exists. Otherwise it downloads the bytes, writes them to external storage and decodes
 * them. On success the image is shown and the URL-to-file mapping is recorded; on failure a
 * no-data view shows a network error.
 */
package com.lorvabex.HealthAssistant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.local.UserHabitsStorage;
import com.lorvabex.HealthAssistant.util.Utils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowImageActivity extends Activity {
	private static final String LOG_TAG = "ShowImageActivity";

	private ImageViewTouch mImage;
	private ProgressBar process;
	private String imgUrl;
	private TextView tip;
	private View noDataView;
	/**
	 * Static and created only once per process by init, so the density values from the first
	 * instance to run are kept for all later ones.
	 */
	private static BitmapFactory.Options sDefaultOptions;
	private BitmapWorkerTask task;
	private UserHabitsStorage storage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimages);
		// init must run before loading starts, because the task reads storage and sDefaultOptions.
		init();
		mImage = (ImageViewTouch) findViewById(R.id.image);
		process = (ProgressBar) findViewById(R.id.process);
		noDataView = findViewById(R.id.load_nodata);
		tip = (TextView) noDataView.findViewById(R.id.nodata_msg);
		imgUrl = getIntent().getStringExtra("imgurl");
		statrLoadImg();
	}

	private void statrLoadImg() {
		// A missing extra leaves the progress bar hidden and loads nothing.
		if (imgUrl != null) {
			process.setVisibility(View.VISIBLE);
			task = new BitmapWorkerTask(mImage);
			task.execute(imgUrl);
		}
	}

	public void putImgpath(String key, String value) {
		storage.put(key, value);
	}

	public String getImgPath(String key) {
		return storage.getString(key);
	}

	private void init() {
		storage = new UserHabitsStorage(this);
		if (sDefaultOptions == null) {
			sDefaultOptions = new BitmapFactory.Options();
			sDefaultOptions.inDither = true;
			sDefaultOptions.inScaled = true;
			// Decoding scales from the 160 dpi default to the screen density, so a 100-pixel-wide
			// image becomes 300 pixels wide on a 480 dpi screen.
			sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			sDefaultOptions.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		}
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private String sdcard_path;
		private String imgurl;

		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			Bitmap bmp = null;
			imgurl=params[0];
			String imgPath = getImgPath(imgurl);
			// The saved path is used only while its file still exists; otherwise the image is
			// downloaded again.
			if (imgPath != null && Utils.isExsitFile(imgPath)) {
				bmp = BitmapFactory.decodeFile(imgPath, sDefaultOptions);
			} else {
				InputStream in = null;
				try {
					URL url = new URL(params[0]);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					in = url.openStream();
					// The whole response is copied into memory in 512-byte chunks before anything
					// is saved or decoded.
					byte[] buffer = new byte[512];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					// sdcard_path stays null when the saved file was used, so onPostExecute
					// records a mapping only after a fresh download that returned a path.
					sdcard_path = Utils.insertSDCard(out.toByteArray());
					bmp = BitmapFactory.decodeByteArray(out.toByteArray(), 0,
							out.toByteArray().length, sDefaultOptions);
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
			}

			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			process.setVisibility(View.GONE);
			// A null bitmap, from a failed download, an undecodable file or cancellation, shows
			// the no-data view instead.
			if (imageViewReference != null && bmp != null) {
				ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bmp);
				}
				if(sdcard_path!=null&&imgurl!=null){
					putImgpath(imgurl, sdcard_path);
				}
			} else {
				tip.setText(getResources().getString(
						R.string.img_net_error));
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

}
