/*
 * Checks a server for a newer app version, asks the user to upgrade and installs the downloaded
 * APK. update(boolean) sends a CheckUpdateRequest and, from the response flags, shows either a
 * dismissible or a mandatory upgrade dialog. Accepting either dialog calls the private
 * update(String), which registers DownloadCompleteReceiver and then enqueues the file with the
 * system DownloadManager. The receiver looks up the download by lastDownloadId, opens a successful
 * APK only when its package name and signatures match the installed app, and then unregisters
 * itself. One instance holds the dialogs, the DownloadManager and the download ID across these
 * steps.
 */
package com.lorvabex.HealthAssistant.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.AppConfigure;
import com.lorvabex.HealthAssistant.request.CheckUpdateRequest;
import com.lorvabex.HealthAssistant.response.UpdateResponse;

import java.io.File;
import java.util.Arrays;

@TargetApi(9)
public class Updater implements NotifyFindVersion
{
	private Context context;
	private AlertDialog SuggestUpdateDialog;// 建议升级，可忽略
	private AlertDialog MustUpdateDialog;// 强制升级，您需要更新才能使用最新功能
	private ProgressDialog mProgressDialog = null;

	protected static String mCurrentVersion;
	protected static String mVersionUpdateContent;
	public static String mNewVersion;
	public static String mVersionUrl;
	private static final String TAG = "Updater";
	/**
	 * Broadcast actions sent by IsOldVersion and IsNewVersion, but only while isOnlineInstall is
	 * true.
	 */
	public static String OLDVERSION = "oldversion_brocast";
	public static String NEWVERSION = "newversion_brocast";

	/**
	 * 更新控制标志位，当isOnlineInstall 为true时，直接上提示更新界面，当isOnlineInstall为
	 * false时，在后台自动检测更新，有的话就提示更新，没有的话就不管了
	 */
	private boolean isOnlineInstall;
	private android.app.DownloadManager downloadManager;
	private BroadcastReceiver receiver;

	public Updater(Context context)
	{
		this.context = context;
	}

	/**
	 * Stays -1 until startDownload enqueues a request; the completion receiver queries only this
	 * ID, whichever download's completion woke it.
	 */
	private long lastDownloadId = -1;

	/**
	 * 更新初始化
	 */
	public synchronized void update(final boolean Install)
	{
		// The spinner is created only for a manual check, which is why both callbacks below test
		// mProgressDialog for null before dismissing it.
		if(Install)
		{
			showUpdateDialog();
		}
		int isCheckUpdate = XMSApplication.getApplication().getConfigure().getInt(AppConfigure.AUTO_CHECK_UPDATE);
		// Kept for IsNewVersion and IsOldVersion, which broadcast only when it is true.
		isOnlineInstall = Install;
		// A check runs when AUTO_CHECK_UPDATE is -1 or 1, or whenever the user asked for one; e.g.
		// a stored 0 with Install false sends no request and shows nothing.
		if(isCheckUpdate == -1 || isCheckUpdate == 1 || Install)
		{
			CheckUpdateRequest request = new CheckUpdateRequest();
			request.setT("1");
			request.setV(VersionInfo.getCurrentVersion(context));
			DialogTaskExcutor.executeTask(context, request, new DialogTaskExcutor.TaskResultPicker()
			{
				@Override
				public void doStuffWithCorrectResult(Object result)
				{
					UpdateResponse response = (UpdateResponse) result;
					// 取消状态提示框
					if(mProgressDialog != null)
					{// 这里判断一下不空，因为我们有可能是不显示状态提示框的。
						mProgressDialog.dismiss();
					}
					// In the answer, c == 1 means a newer version exists, b == 1 makes it mandatory,
					// l is the download URL and r is the message shown.
					if(response.getUpdateFlag() == 1)
					{
						// 有新版本
						String url = response.getUrl();
						String message = response.getMessage();

						if(response.getMustUpdateFlag() == 1)
						{
							// 强制升级
							showMustUpdateDialog(url, message);
						}
						else
						{
							// 建议升级
							showSuggestUpdateDialog(url, message);
						}
					}
					else
					{
						// 已是最新版本
						if(Install)
						{
							ToastUtils.shortToast(context, "当前已经是最新版本");
						}
					}
				}

				@Override
				public void onError(Integer errorCodeResId)
				{
					super.onError(errorCodeResId);
					// The error path also dismisses the spinner, so a failed manual check does not
					// leave it on screen.
					if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
					}
				}

			}, DialogTask.DialogMode.HIDDEN);
		}
	}

	/**
	 * 显示检查更新提示框
	 */
	private void showUpdateDialog()
	{
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("正在检查新版本");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
	}

	/**
	 * 建议升级
	 * 
	 * @param url
	 * @param message
	 */
	private void showSuggestUpdateDialog(final String url, String message)
	{
		SuggestUpdateDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle("发现新版本").setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						update(url);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				}).create();
		SuggestUpdateDialog.show();
	}

	/**
	 * 强制升级
	 * 
	 * @param url
	 * @param message
	 */
	private void showMustUpdateDialog(final String url, String message)
	{
		MustUpdateDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle("发现新版本").setMessage(message)
				.setPositiveButton("马上更新", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						update(url);
					}
				}).setNegativeButton("结束程序", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Declining a mandatory upgrade only sends an Intent with action
						// "forcedownload"; this class takes no further action itself.
						dialog.dismiss();
						// 发送强制更新广播
						context.sendBroadcast(new Intent("forcedownload"));
					}
				}).create();

		// 防止出现“Unable to add window -- token null is not for an application”异常
		if(context != null && !((Activity) context).isFinishing())
		{
			MustUpdateDialog.show();
		}
	}

	/**
	 * 比较版本大小 True: 当前版本小于新版 false： 当前版本大于等于新版
	 * 
	 * @param oldversion
	 * @param newversion
	 * @return
	 */
	public boolean isNewVersion(String oldversion, String newversion)
	{
		boolean bIsNew = false;
		String[] old = oldversion.split("\\.");
		String[] news = newversion.split("\\.");
		// The shared leading segments are compared; when they are all equal, a longer new version
		// is newer. "1.2" against "1.2.1" gives true, and "1.9" against "1.10" gives true. A
		// non-numeric segment throws NumberFormatException.
		int length = old.length < news.length ? old.length : news.length;
		for (int i = 0; i < length; i++)
		{
			int o = Integer.parseInt(old[i]);
			int n = Integer.parseInt(news[i]);
			if(o < n)
			{
				bIsNew = true;
				break;
			}
			if(o > n)
			{
				break;
			}
			// Reached only when every earlier pair was equal, since any difference breaks out of
			// the loop first.
			if(i == length - 1 && news.length > old.length)
			{
				bIsNew = true;
			}
		}

		return bIsNew;
	}

	private void startDownload(String path)
	{
		Uri resource = Uri.parse(path);
		// The public Downloads directory is created first, so the destination set below exists.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(resource);
		request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_MOBILE | android.app.DownloadManager.Request.NETWORK_WIFI);
		// The name after the last '/' gets the current time in milliseconds as a prefix; e.g. a
		// URL ending in /app.apk is saved as <millis>app.apk.
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		request.setTitle(context.getString(R.string.app_name));
		request.setDescription(System.currentTimeMillis() + fileName);

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + fileName);
		request.setShowRunningNotification(true);
		// Needs downloadManager to be set by update(String) beforehand; otherwise this line throws
		// NullPointerException.
		lastDownloadId = downloadManager.enqueue(request);
	}

	/**
	 * 应用程序更新
	 * 
	 * @param url
	 */
	private void update(String url)
	{
		downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
		// The receiver is registered before the download is enqueued, so a completion broadcast
		// cannot arrive unheard.
		context.registerReceiver(receiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		startDownload(url);
	}

	/**
	 * All three listener callbacks return false; the two version callbacks broadcast only when the
	 * last update call passed true.
	 */
	@Override
	public boolean FindVersionError()
	{
		return false;
	}

	@Override
	public boolean IsNewVersion()
	{
		// 最新版本,发广播
		if(this.isOnlineInstall)
		{
			context.sendBroadcast(new Intent(NEWVERSION));
		}
		return false;
	}

	@Override
	public boolean IsOldVersion()
	{

		if(isOnlineInstall)
		{
			context.sendBroadcast(new Intent(OLDVERSION));
		}
		return false;

	}

	class DownloadCompleteReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Any completion broadcast triggers one lookup of lastDownloadId and then unregisters
			// this receiver, whether or not that download succeeded.
			if(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
			{
				android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
				query.setFilterById(lastDownloadId);
				Cursor cursor = downloadManager.query(query);
				if(cursor.moveToFirst())
				{
					int columnIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
					if(android.app.DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex))
					{
						String uriString = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
						Log.e("file local url:", uriString);
						openFile(uriString, "application/vnd.android.package-archive");
					}
				}
				cursor.close();
				context.unregisterReceiver(this);
			}
		}

		private void openFile(String uriString, String type)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(uriString.substring("file://".length()));
			// The installer is launched only for an existing file that isSignedAsInstalledApp
			// accepts; otherwise nothing happens.
			if(file.exists() && isSignedAsInstalledApp(file))
			{
				intent.setDataAndType(Uri.fromFile(file), type);
				context.startActivity(intent);
			}
		}

		private boolean isSignedAsInstalledApp(File apk)
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects archives that cannot be parsed, that carry no signatures or that declare
			// another package name, before any certificates are compared.
			if(archive == null || archive.signatures == null || archive.signatures.length == 0 || !context.getPackageName().equals(archive.packageName))
			{
				return false;
			}
			try
			{
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				// Arrays.equals needs the same signatures in the same order; a missing installed
				// package returns false below.
				return Arrays.equals(archive.signatures, installed.signatures);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				return false;
			}
		}
	}
}
