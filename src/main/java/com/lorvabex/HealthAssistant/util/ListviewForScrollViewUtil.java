/*
 * Sums the measured height of every adapter row plus the dividers between them and writes the
 * total into the ListView's layout params, so the list lays out at full height with nothing to
 * scroll.
 */
package com.lorvabex.HealthAssistant.util;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 中嵌套 ListView 时，按全部行的高度设置 ListView 的高度
 */
public class ListviewForScrollViewUtil {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// 已知宽度时按宽度测量，多行文字的行高才准确
		int widthSpec = listView.getWidth() > 0 ? MeasureSpec.makeMeasureSpec(
				listView.getWidth(), MeasureSpec.AT_MOST) : MeasureSpec.UNSPECIFIED;
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 5 rows of 100 px with 2 px dividers give 500 + 2*4 =
		// 508, and Math.max keeps an empty adapter at 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}
}
