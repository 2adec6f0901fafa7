/*
 * A GridView that, once expanded, measures itself tall enough for all of its rows instead of
 * fitting its parent's height, so an enclosing scroll view does the scrolling. setExpanded
 * requests a new layout so the change takes effect at once.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView：展开时显示全部行，不再自己滚动
 */
public class ExpandableHeightGridView extends GridView {
	private boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// 以最大高度测量，得到全部行的高度
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			// The size is shifted right by two because MeasureSpec keeps the mode in the top two
			// bits. AT_MOST lets the grid choose the height its rows need, up to that bound.
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
