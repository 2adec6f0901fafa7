package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorvabex.HealthAssistant.R;

/**
 * A checkbox that can be toggled by tapping or by sliding its knob.
 */
public class SlidableCheckBox extends LinearLayout {

	private static final String TAG = "CheckBox";
	private Scroller mScroller;
	private int mTouchState = TOUCH_STATE_REST;
	public static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_REST = 0;
	private boolean mChecked = false;
	private int mTouchSlop;
	/**
	 * Velocity in pixels per second that is considered to be a fling
	 */
	private static final int SNAP_VELOCITY = 120;

	/**
	 * Velocity tracker used when scrolling the layout
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * Last horizontal position where a motion event was detected
	 */
	private float mLastMotionX;
	private ImageView mChildView;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnPreCheckedListener mOnPreCheckedListener;
	public static final int CHECKBOX_STATE_NOT_CHECKED = 0;
	private static final int CHECKBOX_STATE_CHECKED = 1;
	private boolean mClicked = false;
	private boolean touchInside = false;
	int childWidth;

	public SlidableCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.checkbox_attr);
		mChecked = a.getBoolean(R.styleable.checkbox_attr_checked, false);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		Log.i(TAG, "touch slop:" + mTouchSlop);
		mChildView = new ImageView(context);
		mChildView.setImageResource(R.drawable.checkbox_left);
		addView(mChildView);
		// When a pre-check listener is set, a click toggles the box only if isStateChanged()
		// returns true.
		this.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mOnPreCheckedListener != null) {
					if (mOnPreCheckedListener.isStateChanged()) {
						setCheckedState();
					}
				} else {
					setCheckedState();
				}
			}
		});
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private void setCheckedState() {
		if (mChecked) {
			setChecked(false);
		} else {
			setChecked(true);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Convenience method for setting the checkbox state
	 * 
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		// The listener is notified on every call, even when the state does not change, and before
		// the knob starts moving.
		mChecked = checked;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
		}
		snapToCheckedState(checked ? CHECKBOX_STATE_CHECKED
				: CHECKBOX_STATE_NOT_CHECKED);
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i(TAG + "I", "onMeasure");
		int width = MeasureSpec.getSize(widthMeasureSpec);
		Log.e(TAG, "onMeasure width:" + width);
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// The knob image and position are re-applied on every measure, so a state set before sizes
		// were known still shows correctly.
		if (mChecked) {
			mChildView.setImageResource(R.drawable.checkbox_right);
			snapToCheckedState(CHECKBOX_STATE_CHECKED);
		} else {
			mChildView.setImageResource(R.drawable.checkbox_left);
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i(TAG + "I", "onLayout");
		if (changed) {
			int childLeft = 0;
			final View childView = getChildAt(0);

			// childWidth is only updated when the layout changes. It stays 0 until the first
			// layout, and the snap and drag calculations use it.
			childWidth = childView.getMeasuredWidth();
			final int childHeight = childView.getMeasuredHeight();
			childView.layout(childLeft, 0, childLeft + childWidth, childHeight);
		}
		if (mChecked) {
			mChildView.setImageResource(R.drawable.checkbox_right);
			snapToCheckedState(CHECKBOX_STATE_CHECKED);
		} else {
			mChildView.setImageResource(R.drawable.checkbox_left);
			scrollTo(0, 0);
		}
	}

	private void setCheckedByCurrentScroll() {
		// The knob's left edge is at -scrollX. The box is checked when the knob's center reaches
		// the middle. For example, with width 100, child 40 and scrollX -35, the center is
		// 35+20=55, which is at least 50, so it is checked.
		setChecked(-getScrollX() + childWidth / 2 >= getWidth() / 2);
	}

	/**
	 * Scrolls to the left or right side
	 */
	private void snapToCheckedState(int whichState) {
		// Unchecked ends at scrollX 0 and checked ends at scrollX -(width - childWidth). For
		// example, with width 100, child 40 and scrollX 0, snapping to checked gives delta -60 and
		// a 120 ms animation that ends at -60.
		int delta = -getScrollX();
		Log.i(TAG, "width:" + getWidth() + ",scroll x:" + getScrollX()
				+ ",delta:" + delta);
		if (whichState == CHECKBOX_STATE_CHECKED) {
			delta = -(getWidth() - delta - childWidth);
			mChildView.setImageResource(R.drawable.checkbox_right);
		} else {
			mChildView.setImageResource(R.drawable.checkbox_left);
		}
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Advances the snap animation one frame per redraw until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Handles taps and horizontal drags that toggle or slide the checkbox
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mClicked = true;
			// A press starts on the box, so a tap without moves still counts as inside.
			touchInside = true;
			Log.e(TAG, "event down!");
			// Stopping a running snap lets a new drag start from where the knob is now.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e(TAG, "action cancel");
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_UP:
			// A gesture still counted as a tap clicks the box, which toggles it as the pre-check
			// listener allows. Otherwise it settles by fling speed, or by knob position if the
			// fling is too slow.
			if (touchInside) {
				if (mClicked && mTouchState != TOUCH_STATE_SCROLLING) {
					performClick();
				} else {
					snapToDestination();
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean wasInside = touchInside;
			touchInside = false;
			int xDiff = (int) Math.abs(mLastMotionX - x);
			System.err.println("xdiff:" + xDiff);
			// Moving more than 2 px between samples stops this gesture from counting as a tap.
			if(xDiff > 2){
				mClicked = false;
			}
			for(int i=0;i<event.getPointerCount();i++){
				// The drag continues only while some pointer is strictly inside the bounds. A
				// pointer on an edge counts as outside.
				if(event.getX(i)>0 && event.getX(i)<getWidth() && event.getY(i)>0 && event.getY(i)<getHeight()){
					touchInside = true;
				}
			}
			if (touchInside) {
				// A finger moving right gives a negative deltaX, which lowers scrollX and moves
				// the knob to the right.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				Log.i(TAG, "last x:" + mLastMotionX + ",x:" + x + ", deltaX:"
						+ deltaX);
				// A step is applied only if it stays strictly inside the range -(width -
				// childWidth) to 0. A step that would reach or pass an end is dropped, not
				// clamped.
				if (getScrollX() + deltaX < 0
						&& getScrollX() + deltaX > -(getWidth() - childWidth)) {

					scrollBy(deltaX, 0);
				}
				// The image flips at half the travel. For example, with width 100 and child 40,
				// the right-hand image shows once scrollX+deltaX is -30 or lower.
				if (getScrollX() + deltaX > -(getWidth() - childWidth) / 2) {
					mChildView.setImageResource(R.drawable.checkbox_left);
				} else {
					mChildView.setImageResource(R.drawable.checkbox_right);
				}
				break;
			}
			// A move that leaves the bounds ends the drag and snaps to a state right away, once.
			if (wasInside) {
				snapToDestination();
			}
		}
		return true;
	}

	/**
	 * Start scrolling based on its velocity. 
	 */
	private void snapToDestination() {
		final VelocityTracker velocityTracker = mVelocityTracker;
		// Units of 1000 give pixels per second, which matches SNAP_VELOCITY.
		velocityTracker.computeCurrentVelocity(1000);

		final int velocityX = (int) velocityTracker.getXVelocity();
		Log.i(TAG, "velocityX :" + velocityX + ",checkd?" + mChecked);
		// A fling only toggles toward the opposite state: moving right checks and moving left
		// unchecks. For example, +150 px/s while unchecked checks the box.
		if (velocityX > SNAP_VELOCITY && !mChecked) {
			setChecked(true);
			Log.i(TAG, "velocityX :" + velocityX + ",checkd?" + mChecked);
		} else if (velocityX < -SNAP_VELOCITY && mChecked) {
			setChecked(false);
		} else {
			setCheckedByCurrentScroll();
		}
	}

	/**
	 * We need to intercept the touchevent, if the scrolling started
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.e(TAG, "onInterceptTouchEvent-slop:" + mTouchSlop);
		final int action = ev.getAction();
		// Once a drag is under way, every MOVE goes straight to onTouchEvent without checking the
		// slop again.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST))
			return true;

		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			mLastMotionX = x;
			/*
			 * If its scrolling we have to intercept
			 */
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			Log.i(TAG, "xdiff:" + xDiff);
			// Moving past the touch slop turns the gesture into a drag, and it no longer counts as
			// a tap.
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mClicked = false;
				System.err.println("click false;");
			}
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onAttachedToWindow() {
		Log.i(TAG, "AttachedToWindow:");
		super.onAttachedToWindow();
	}

	public static interface OnCheckedChangeListener {

		/**
		 * Called when the checked state of the checkbox has changed.
		 * 
		 * @param slideableCheckbox
		 *            The checkbox whose state has changed.
		 * @param isChecked
		 *            The new checked state of the checkbox.
		 */
		void onCheckedChanged(SlidableCheckBox slideableCheckbox, boolean isChecked);
	}

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return mOnCheckedChangeListener;
	}

	/**
	 * Register a callback to be invoked when the checked state of this button
	 * changes.
	 * 
	 * @param onCheckedChangeListener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	public static interface OnPreCheckedListener {

		boolean isStateChanged();
	}

	public OnPreCheckedListener getOnPreCheckedListener() {
		return mOnPreCheckedListener;
	}

	/**
	 * When the check box state change ,and need confirm with the &OnPreCheckedListener.isStateChanged(). 
	 * @param onPreCheckedListener
	 */
	public void setOnPreCheckedListener(
			OnPreCheckedListener onPreCheckedListener) {
		mOnPreCheckedListener = onPreCheckedListener;
	}
}
