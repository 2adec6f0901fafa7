/*
 * Shows confirm/cancel dialogs immediately. Every showDialog overload starts from
 * createDialogBuilder and then adds a message, a title or a view. The confirm button calls the
 * optional OnConfirmListener, and the title falls back to DEFAULT_TITLE.
 */
package com.lorvabex.HealthAssistant.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public final class DialogUtils {

	private final static String DEFAULT_TITLE = "提示";
	
	public static void showDialog(Context context, String message) {
		AlertDialog.Builder builder = createDialogBuilder(context, null, null);
		builder.setMessage(message);
		builder.create().show();
	}
	
	/**
	 * The title argument becomes the dialog title, and no message is set.
	 */
	public static void showDialog(Context context, String title, OnConfirmListener listener) {
		AlertDialog.Builder builder = createDialogBuilder(context, null, listener);
		builder.setTitle(title);
		builder.create().show();
	}
	
	public static void showDialog(Context context, View view, OnConfirmListener listener) {
		AlertDialog.Builder builder = createDialogBuilder(context, view, listener);
		builder.create().show();
	}
	
	public static void showDialog(Context context, View view, String title, OnConfirmListener listener) {
		AlertDialog.Builder builder = createDialogBuilder(context, view, listener);
		Dialog dialog = builder.create();
		// Set on the built dialog, replacing the builder's default; a null or empty title keeps
		// DEFAULT_TITLE.
		dialog.setTitle(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title);
		dialog.show();
	}
	
	public static AlertDialog.Builder createDialogBuilder(Context context, View view, final OnConfirmListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (view != null) {
			builder.setView(view);
		}
		// A null listener is allowed, and then the button only closes the dialog.
		builder.setPositiveButton("确认", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Every builder starts with this title, and callers may override it afterwards.
		builder.setTitle(DEFAULT_TITLE);
		return builder;
	}
	
	public interface OnConfirmListener {
		public void onConfirm();
	}
}
