/*
 * Shows the about screen, with the label text followed by the current version from VersionInfo,
 * and looks up the call image view. launch opens it from a given context, and the back button
 * handled in onClickButton closes it like a back press.
 */
package com.lorvabex.HealthAssistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.util.VersionInfo;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
	private ImageView call12580;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView info = (TextView)findViewById(R.id.about_versioninfo);
		// The version follows the label text, which ends with its own space.
		info.setText(new StringBuilder(getString(R.string.version_info_eng)).append(VersionInfo.getCurrentVersion(this)).toString());
		call12580=(ImageView) findViewById(R.id.call_yidong);
		setPakeNumber("p1-22-4");
	}

	public static void launch(final Context context) {
		Intent i = new Intent(context, AboutActivity.class);
		context.startActivity(i);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClickButton(View v) {
		super.onClickButton(v);
		int viewId=v.getId();
		// Base handling runs first, then the back button closes the screen.
		if (viewId==R.id.back_btn) {
			super.onBackPressed();
		} 
	}
}
