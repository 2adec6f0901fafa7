/*
 * Builds AlertDialog and Dialog instances from a context and a message, a view or an item list,
 * but does not show them, so callers must call show() on the result. The confirm-button variants
 * wire the confirm button to the given listener, and every variant except the one-button,
 * item-list and plain-Dialog ones also adds a cancel button. Titles are R.string.prompt unless a
 * title string is passed.
 */
package com.lorvabex.HealthAssistant.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.lorvabex.HealthAssistant.R;

public class DialogBuilder {

	/**
	 * 构建提示对话框
	 */
	public static AlertDialog buildDialog(final Context context,
			String message, final DialogInterface.OnClickListener positiveBtnListener) {
		// A null cancel listener still closes the dialog, because AlertDialog buttons dismiss it
		// after their click is handled.
		return new AlertDialog.Builder(context)
				.setTitle(R.string.prompt)
				.setMessage(message)
				.setPositiveButton(R.string.confirm,
						positiveBtnListener)
				.setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * 构建提示对话框
	 */
	public static AlertDialog buildDialog(final Context context, String title,
			String message, final DialogInterface.OnClickListener positiveBtnListener) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.confirm,
						positiveBtnListener)
				.setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * 构建提示对话框
	 */
	public static AlertDialog buildDialog(final Context context, View view,
			final DialogInterface.OnClickListener positiveBtnListener) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.prompt)
				.setView(view)
				.setPositiveButton(R.string.confirm,
						positiveBtnListener)
				.setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * 构建提示对话框
	 */
	public static AlertDialog buildDialogWithOneBtn(final Context context,
			View view, final DialogInterface.OnClickListener positiveBtnListener) {
		// Only a confirm button is added here; there is no cancel button.
		return new AlertDialog.Builder(context).setTitle(R.string.prompt)
				.setView(view)
				.setPositiveButton(R.string.confirm, positiveBtnListener)
				.create();
	}

	/**
	 * 构建提示对话框
	 */
	public static AlertDialog buildDialog(final Context context, String title,
			View view, final DialogInterface.OnClickListener positiveBtnListener) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.confirm,
						positiveBtnListener)
				.setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * 构建提示对话框
	 */
	public static AlertDialog buildDialog(final Context context,
			String message,
			final DialogInterface.OnClickListener positiveBtnListener,
			final DialogInterface.OnClickListener negativeBtnListener) {
		// Unlike the other message variants, the cancel button runs negativeBtnListener, which may
		// be null.
		return new AlertDialog.Builder(context)
				.setTitle(R.string.prompt)
				.setMessage(message)
				.setPositiveButton(R.string.confirm,positiveBtnListener)
				.setNegativeButton(R.string.cancel, negativeBtnListener)
				.create();
	}

	/**
	 * 构建提示对话框
	 */
	public static AlertDialog buildDialog(final Context context, String title,
			String[] items, DialogInterface.OnClickListener itemListener) {
		// Shows items as a tappable list with no buttons; tapping one calls itemListener with that
		// item's index.
		AlertDialog ad = new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(items, itemListener).create();
		// Lets a tap outside the list close the dialog, since it has no cancel button.
		ad.setCanceledOnTouchOutside(true);
		return ad;
	}
	
	
	public static Dialog buildDialog( Context context,
			 View view) {
		// A plain Dialog in the MyDialog style, so no buttons are added and any controls must come
		// from the view.
		Dialog dialog=new Dialog(context,R.style.MyDialog);
		// FILL_PARENT makes the view fill the dialog window in both directions.
		dialog.addContentView(view,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		return dialog;
	}
	
	

}
