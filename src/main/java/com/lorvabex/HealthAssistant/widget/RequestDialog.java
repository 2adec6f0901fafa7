/*
 * A loading overlay dialog: it inflates a layout with a spinning icon and a cancel area, starts
 * the rotation when shown, and on cancel stops the rotation and finishes the Activity it was built
 * with. Both constructors run init, so the views exist before show or cancel is called.
 */
package com.lorvabex.HealthAssistant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvabex.HealthAssistant.R;

/**
 * 浮层
 */
public class RequestDialog extends CustomDialog{
	
	private ImageView loadingIcon;
	private String title;
	private LinearLayout cancleLayout;
	private Context mContext;

	public RequestDialog(Context context,String title) {
		super(context);
		this.title=title;
		init(context);
		// The context given to either constructor must be an Activity, because cancel casts it and
		// finishes it. Tapping the cancel area also goes through cancel, so it closes the screen
		// too.
		this.mContext=context;
	}

	public RequestDialog(Context context, DialogInterface.OnCancelListener listener) {
		super(context, listener);
		init(context);
		this.mContext=context;
	}
	
	private void init(Context context){
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.request_dialog, null);
		loadingIcon = (ImageView)view.findViewById(R.id.loading_icon);
		
		cancleLayout = (LinearLayout)view.findViewById(R.id.load_cancle);
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		cancleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestDialog.this.cancel();
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
		loadingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_image));
	}
	
	@Override
	public void cancel() {
		super.cancel();
		loadingIcon.clearAnimation();
		Activity act = (Activity)mContext;
		act.finish();
	}
}
