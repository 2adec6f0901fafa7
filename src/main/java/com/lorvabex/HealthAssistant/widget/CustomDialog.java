/*
 * Dialog themed with the app's CustomDialog style. The constructors may register a cancel listener
 * or add a content view sized to wrap its content. setmListener and the listener constructor both
 * store the listener in mListener and register it, and cancel only hands off to Dialog.
 */
package com.lorvabex.HealthAssistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.lorvabex.HealthAssistant.R;

/**
 * 自定义的dialog
 *
 */
public class CustomDialog extends Dialog{
	private DialogInterface.OnCancelListener mListener;
	public CustomDialog(Context context){
		super(context, R.style.CustomDialog);
	}
	
	public CustomDialog(Context context, DialogInterface.OnCancelListener listener){
		this(context);
		mListener = listener;
		setOnCancelListener(listener);
	}
	
	public CustomDialog(Context context, View contentView){
		this(context);
		addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void cancel() {
		super.cancel();
	}

	public void setmListener(DialogInterface.OnCancelListener mListener) {
		this.mListener = mListener;
		setOnCancelListener(mListener);
	}
	
	
}
