/*
 * Entry cover screen: unless the intent carries isfirst=1, it forwards straight to
 * NewHomeActivity, marking that intent isfirst=1, and finishes. Otherwise it shows a CoverView,
 * registers itself as the view's Cover, and answers its callbacks by showing guide tips, showing a
 * save toast, or closing with a cover_out transition. Every finish sets the static coverFlag.
 */
package com.lorvabex.HealthAssistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvabex.HealthAssistant.model.Cover;
import com.lorvabex.HealthAssistant.widget.CoverView;

public class CoverActivity extends Activity implements Cover {
	private CoverView view;
	private TextView guideTip;
	private Animation anmitip;
	public static boolean coverFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null intent or a missing extra counts as not first, which takes the forward branch.
		boolean isFrist = isFirst(getIntent());

		if (!isFrist) {
			Intent intent = new Intent(this, NewHomeActivity.class);
			intent.putExtra("isfirst", 1);
			startActivity(intent);
			finish();
		} else {

			setContentView(R.layout.cover);

			view = (CoverView) findViewById(R.id.coverimg);

			view.setCover(this);
			// A flag extra of 1 opens the cover by scrolling right away.
			if (isOpenScroll(getIntent())) {
				view.openCoverByScroll();
			}

			guideTip = (TextView) findViewById(R.id.guidemsg);

			anmitip = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.gradientanmi);
			// The tip is visible only while the gradient animation runs; at its end the tip is
			// hidden and the animation cleared, so tip can start it again.
			anmitip.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					guideTip.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					guideTip.setVisibility(View.INVISIBLE);
					guideTip.clearAnimation();
				}
			});
		}

	}

	private boolean isFirst(Intent intent) {
		return intent != null && intent.getIntExtra("isfirst", 0) == 1;
	}

	private boolean isOpenScroll(Intent intent) {
		return intent != null && intent.getIntExtra("flag", 0) == 1;
	}

	@Override
	public void finish() {

		super.finish();
		coverFlag = true;
	}

	@Override
	public void colse() {
		this.finish();
		overridePendingTransition(R.anim.pager_anima_null, R.anim.cover_out);
		// The Thread is used only as a Runnable: its run is posted to the view's thread after 2000
		// ms, which gives the exit transition time before resources are recycled.
		view.postDelayed(new Thread() {
			@Override
			public void run() {
				view.recycleResours();
			};
		}, 2000);
	}

	@Override
	public void tip(int count) {
		// A count of 1 selects guide_msg_scroll; any other count selects guide_msg_scrollone.
		if (count == 1) {
			guideTip.setText(R.string.guide_msg_scroll);
		} else {
			guideTip.setText(R.string.guide_msg_scrollone);
		}
		guideTip.setVisibility(View.VISIBLE);
		guideTip.startAnimation(anmitip);

	}

	@Override
	public void saveIcon() {
		Toast.makeText(this, R.string.guide_msg_saveimg, Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onBackPressed() {
		colse();

	}

}
