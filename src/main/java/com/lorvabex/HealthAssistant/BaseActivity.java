/*
 * Base screen for the app's pages: it adds slide-in and slide-out transitions to startActivity and
 * finish, turns the back key into finish, and closes the page on a downward swipe. Both animation
 * flags start true. pagerViewAnimaOut also gates the swipe, so a subclass that clears it stops
 * swipes from closing the page, while the back key sets it true again before finishing.
 */
package com.lorvabex.HealthAssistant;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class BaseActivity extends BehaviorActivity {
	
	private float downX;
	private float downY;
	private boolean pagerViewAnimaIn = true;
	private boolean pagerViewAnimaOut = true;
	
	/**
	 * Swipe thresholds in pixels; onCreate replaces these 40 defaults with a twelfth of screen
	 * width and a sixteenth of screen height.
	 */
	private float EventmarginX = 40.0f;
	private float EventmarginY = 40.0f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080x1920 screen this gives 90 px of sideways tolerance and a 120 px minimum drop.
        EventmarginX = dm.widthPixels / 12.0f; 
        EventmarginY = dm.heightPixels / 16f;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (pagerViewAnimaIn) {
			overridePendingTransition(R.anim.pager_in, R.anim.pager_anima_null);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		if (pagerViewAnimaOut) {
			overridePendingTransition(R.anim.pager_anima_null, R.anim.pager_out);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down action of the back key is consumed here; its up action falls through to
		// super.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			pagerViewAnimaOut = true;
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x, y;
		x = event.getX();
		y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		// With the 1080x1920 values, a press at (500, 300) lifted at (550, 450) moves 50 px
		// sideways and 150 px down, so it finishes; the event is still passed on to the views
		// afterwards.
		case MotionEvent.ACTION_UP:
			if (!pagerViewAnimaOut) {
				return super.dispatchTouchEvent(event);
			}
			// a mostly vertical downward swipe closes the page
			if (downX - x <= EventmarginX && downX + EventmarginX >= x && y - downY > EventmarginY) {
				finish();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Empty hook that subclasses override to handle button clicks by view id.
	 */
	public void onClickButton(View view) {};

	public boolean isPagerViewAnimaIn() {
		return pagerViewAnimaIn;
	}

	public void setPagerViewAnimaIn(boolean pagerViewAnimaIn) {
		this.pagerViewAnimaIn = pagerViewAnimaIn;
	}

	public boolean isPagerViewAnimaOut() {
		return pagerViewAnimaOut;
	}

	public void setPagerViewAnimaOut(boolean pagerViewAnimaOut) {
		this.pagerViewAnimaOut = pagerViewAnimaOut;
	}

	public void setPagerViewAnima(boolean pagerViewAnima) {
		this.pagerViewAnimaIn = pagerViewAnima;
		this.pagerViewAnimaOut = pagerViewAnima;
	}
	
}
