/*
 * Plain stand-in for the ShareSDK library's cn.sharesdk.framework.Platform, with only the
 * members the app calls. There is no social network behind it: a share is handed to the
 * platform's client app (ACTION_SEND with the text) when that app is installed, and fails
 * otherwise.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	/** The action reported to the listener for a share. */
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	/** Package of the platform's client app. */
	private final String clientPackage;
	private PlatformActionListener listener;

	protected Platform(Context context, String name, String clientPackage) {
		this.context = context;
		this.name = name;
		this.clientPackage = clientPackage;
	}

	public String getName() {
		return name;
	}

	/** True when the platform's client app is installed. */
	public boolean isValid() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Hands the text to the client app. The result reaches the listener later on the main
	 * thread, so a listener set right after this call still gets it.
	 */
	public void share(final ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				if (!isValid()) {
					error = new IllegalStateException(name + " client " + clientPackage + " is not installed");
				} else {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setPackage(clientPackage);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_SUBJECT, params.title);
					send.putExtra(Intent.EXTRA_TEXT, params.text);
					send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(send);
					} catch (RuntimeException e) {
						error = e;
					}
				}
				if (listener == null) {
					return;
				}
				if (error != null) {
					listener.onError(Platform.this, ACTION_SHARE, error);
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	public static class ShareParams {
		public String title;
		public String text;
		/** 1: plain text. */
		public int shareType;
	}
}
