/*
 * Downloads an APK from a URL on a background thread into the external storage download folder,
 * then opens the system package installer for it. downloadApk starts the inner thread only when
 * external storage is mounted. The thread streams the response into a fixed file and posts
 * progress and completion messages to mHandler. mHandler runs on the thread that built this
 * object, where it updates the progress bar, starts the install activity and cancels the dialog.
 * cancel closes the dialog and the thread's streams.
 */
package com.lorvabex.HealthAssistant.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @description 下载线程，实现更新任务
 */
public class DownLoadThread {
	private static final String TAG = "Dialog Updater";
	private Dialog updateDialog;
	private DownloadThread thread;
	private Context mContext;
	private boolean isDownloading;
	private ProgressBar progressBar;
	
	public DownLoadThread(Context context){
		mContext = context;
	}
	
	/**
	 * @description update 下载更新版本包并触发安装
	 * @param url，下载地址
	 */
	public void downloadApk(final String url) {

		// Null or empty URLs are ignored and no thread is started.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// The file is written to external storage, so when that storage is not mounted nothing is
		// downloaded and no message is sent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {	
			Log.i(TAG, "Download start...");
			thread = new DownloadThread(url);
			isDownloading = true;
            thread.start();
		} 	
	}
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object, and messages from the download thread are handled there. Message 1 carries a
	 * percent in arg1; message 2 carries the saved file path in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		        case 1:
		            if(progressBar != null){
		            	progressBar.setProgress(msg.arg1); // 更新物理进度条
		            }
		            break;
		        case 2:
		        	Log.i(TAG, "Download success");
		        	String fileName = (String) msg.obj;
		        	//安装
            		Intent intent = new Intent(Intent.ACTION_VIEW);
            		// A file URI with the APK MIME type lets the system package installer handle
            		// the intent.
            		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    if (updateDialog != null) {
                        updateDialog.cancel();
                    }
                    break;
            }
        }
    };
	
	private String getDownloadPath(){
		// A fixed folder under the external storage root; the trailing slash lets a file name be
		// appended directly.
		String destDir = Environment.getExternalStorageDirectory().getPath() + "/download/";
		return destDir;
	}
	
	class DownloadThread extends Thread {
		private HttpURLConnection connection;
		private String url;
		private InputStream in;
		private OutputStream out;
		private int fileLength = 0;
		
	    public DownloadThread(String url) {
	        this.url = url;
	    }
	    
	    public void run() {
	        try {
	            URL mURL = new URL(url);
	            connection = (HttpURLConnection) mURL.openConnection();
	            in = connection.getInputStream();
	            // Reads the response in chunks of up to 100 KB.
	            byte[] buffer = new byte[102400];
	            int len = 0;
	            int sum = 0;
	            int currentPercent = 0;
	            
	            fileLength = connection.getContentLength();
	            
	            // getContentLength returns -1 when the server does not report a length. That case
	            // and an empty body both take the IOException path before any file is opened.
	            if(fileLength <= 0) {  
	                throw new IOException("Update package not exist");
	            }
	            String saveFilePath = getDownloadPath()+"xms.apk";
	            // FileOutputStream truncates any existing xms.apk, so each download replaces the
	            // previous file.
	            out = new FileOutputStream(new File(saveFilePath));
	            int downLoadPercent = 0;
	            while ((len = in.read(buffer)) != -1) {
	                out.write(buffer, 0, len);
	                sum += len;
	                // The multiplication is done as a long so it cannot overflow int on large
	                // files. For example, 5,000,000 of 20,000,000 bytes gives 25.
	                currentPercent = (int) ((long) sum * 100 / fileLength);
	                // Only jumps of at least 2 points are posted: starting from 0, messages go out
	                // at 2, then 4, and so on, which limits handler traffic.
	                if((currentPercent - downLoadPercent) > 1){ //进度条下载进度变化大于1才更新下载进度数据
	                	downLoadPercent = currentPercent;
	                	Message msg = mHandler.obtainMessage(1);
	                    msg.arg1 = downLoadPercent;
	                    msg.sendToTarget();
	                }
	            }
	            // The completion message is sent only after the whole body has been written and
	            // flushed, so the installer receives the full file.
	            out.flush();
	            Message msg = mHandler.obtainMessage(2);
	            msg.obj = saveFilePath;
	            msg.sendToTarget();	           
	            isDownloading = false;
	            Log.i(TAG, "Download end");
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	        	mHandler.sendEmptyMessage(-1);
	            e.printStackTrace();
	        } finally {
	            // Streams are closed whether the download finished or failed; errors from closing
	            // are ignored.
	            try {
	                if (in != null) {
	                    in.close();
	                }
	                if (out != null) {
	                    out.close();
	                }
	            } catch (IOException ex) {
	            }
	        }
	    }
	    
	    /**
	     * Closes the streams the running thread reads from and writes to, ignoring close errors.
	     */
	    void cancel() {
	        try {
	            if (in != null) {
	                in.close();
	            }
	            if (out != null) {
	                out.close();
	            }
	        } catch (IOException ex) {
	        }
	    }
	}
	
	private void cancel() {
        // Dismisses the dialog only when it is showing, then closes the download thread's streams.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        if (thread != null) {
            thread.cancel();
        }
    }
}
