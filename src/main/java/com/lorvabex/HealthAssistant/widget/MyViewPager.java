/*
 * A plain ViewPager subclass with the two standard constructors. It behaves exactly like
 * ViewPager.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 各翻页界面（layout viewpager 的 pager）使用的 ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
