/*
 * An AsyncTask that runs one BaseHttpRequest through HttpRequester on a background thread, framed
 * by a loading dialog chosen by DialogMode. onPreExecute shows the dialog, doInBackground performs
 * the request, and onPostExecute dismisses the dialog. onPostExecute then passes a non-null result
 * to doStuffWithResult, and a null one to doNoResultReturned. Cancellation and the no-result path
 * show the failure toast only when a failure message exists and mShowFaildMessage is true.
 */
package com.lorvabex.HealthAssistant.async;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.util.NetworkChecker;
import com.lorvabex.HealthAssistant.util.ThreadCounter;
import com.lorvabex.HealthAssistant.widget.RequestDialog;

/**
 * Loading对话框显示网络加载
 * 
 */

@SuppressWarnings("rawtypes")
public abstract class DialogTask extends
		AsyncTask<BaseHttpRequest, Exception, Object> implements
		ResultProvider<Object> {

	public enum DialogMode {
		NORMAL, NO_TEXT, HIDDEN
	}

	protected static final String TAG = "LoadingDialog";
	/**
	 * Gates every failure toast; the HIDDEN-mode constructor turns it off.
	 */
	private boolean mShowFaildMessage = true;
	private DialogMode mMode = DialogMode.NORMAL;

	private String mTitleMsg;
	private String mLoadingMsg;

	private String mFailMsg;

	protected Context mContext;
	protected Dialog mProgressDialog;
	/**
	 * Takes string resource ids and resolves them right away with context.getString, leaving the
	 * mode at NORMAL.
	 */
	public DialogTask(Context context, int titleMsg, int loadingMsg, int failMsg) {
		this.mTitleMsg = context.getString(titleMsg);
		this.mContext = context;
		this.mLoadingMsg = context.getString(loadingMsg);
		this.mFailMsg = context.getString(failMsg);
	}
	public DialogTask(Context context, String failMsg) {
		this.mContext = context;
		this.mMode = DialogMode.NO_TEXT;
		this.mFailMsg = failMsg;
	}
	public DialogTask(Context context, String titleMsg, String loadingMsg, String failMsg) {
		this.mTitleMsg = titleMsg;
		this.mContext = context;
		this.mLoadingMsg = loadingMsg;
		this.mFailMsg = failMsg;
	}
	/**
	 * Sets no failure message, so showFailMsg never toasts unless a subclass supplies one.
	 */
	public DialogTask(Context context) {
		mContext = context;
		mMode = DialogMode.NO_TEXT;
	}
	/**
	 * With NORMAL passed here, the title and loading text stay null.
	 */
	public DialogTask(Context context, DialogMode showMode) {
		mContext = context;
		mMode = showMode;
		if (showMode == DialogMode.HIDDEN) {
			mShowFaildMessage = false;
		}
	}
	/**
	 * 在doInBackground之前执行
	 * 显示进度对话框
	 */
	@Override
	public void onPreExecute() {
		Log.i(TAG, "preexecute");
		try {
			if (mMode == DialogMode.NORMAL) {
				// The dialog is cancelable, and cancelling it cancels the task with interruption.
				mProgressDialog = ProgressDialog.show(mContext, mTitleMsg,
						mLoadingMsg, true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								DialogTask.this.cancel(true);
							}
						});
			} else if (mMode == DialogMode.NO_TEXT) {
				// The RequestDialog is built once and reused on later runs of onPreExecute.
				if (mProgressDialog == null) {
					mProgressDialog = new RequestDialog(mContext, "正在加载...");
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							DialogTask.this.cancel(true);
						}
					});
				}
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the dialog can't be shown, the task is marked cancelled without interrupting, so
			// AsyncTask calls onCancelled, which toasts, instead of onPostExecute.
			cancel(false);
		}
		super.onPreExecute();
	}
	/**
	 * 请求
	 */
	@Override
	protected Object doInBackground(BaseHttpRequest... params) {
		// Counted per class name and paired with decremen in onPostExecute.
		ThreadCounter.increment(this.getClass().toString());
		Object resp = null;
		try {
			// Only params[0] is sent. Any exception is swallowed and null is returned, which
			// onPostExecute routes to doNoResultReturned.
			resp = HttpRequester.doHttpRequest(params[0]);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}
	/**
	 * 返回结果，取消对话框，doStuffWithResult处理返回结果
	 */
	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		ThreadCounter.decremen(this.getClass().toString());
		Log.i(TAG, "onpostExecute result=" + result);
		try {
			// Errors from dismissing are ignored, so result handling always runs.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		if (result != null) {
			doStuffWithResult(result);
		} else {
			doNoResultReturned();
		}
	}
	/**
	 * 显示Toast
	 */
	protected void showFailMsg() {
		if (mFailMsg != null && mShowFaildMessage) {
			Toast.makeText(mContext, mFailMsg, 2000).show();
		}
	}
	
	@Override
	public void onCancelled() {
		showFailMsg();
		super.onCancelled();
	}
	/**
	 * 取消对话框显示
	 */
	@Override
	protected void onProgressUpdate(Exception... e) {
		// Any published exception cancels the task and closes the dialog. In HIDDEN mode there is
		// no dialog, so dismiss throws, the catch swallows it, and super is skipped.
		try {
			if (mShowFaildMessage && !NetworkChecker.isNetworkAvailable(mContext)) {
				
			}
			cancel(true);
			mProgressDialog.dismiss();
			super.onProgressUpdate(e);
		} catch (Exception e2) {
		}
	}
	/**
	 * 显示Toast
	 */
	protected void doNoResultReturned() {
		showFailMsg();
	}
	public final boolean isShowFaildMessage() {
		return mShowFaildMessage;
	}
	public final void setShowFaildMessage(boolean showFaildMessage) {
		this.mShowFaildMessage = showFaildMessage;
	}
	/**
	 * The mode only takes effect if it is set before execute, because onPreExecute is where it is
	 * read.
	 */
	public final void setMode(DialogMode mode) {
		this.mMode = mode;
	}
}
