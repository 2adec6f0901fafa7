/*
 * A ViewPager subclass that adds only the code and XML constructors, so it can be named in layouts
 * and inflated with attributes.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 启动页的引导图 ViewPager（layout loading 的 guide_view_pager）
 */
public class IndicatableViewPager extends ViewPager {

	public IndicatableViewPager(Context context) {
		super(context);
	}

	public IndicatableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
