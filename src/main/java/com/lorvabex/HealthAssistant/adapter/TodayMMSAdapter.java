/*
 * Fills the grid cells for the day's messages. Each cell inflates once and keeps its two TextViews
 * in a ViewHolder tag, so recycled cells only get new text.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.response.TodayMMSresponseItem;

import java.util.List;

/**
 * Grid of the day's messages: each today_mms_item cell shows the column name (lmlx) over the
 * message text (lmnr). The list is the fragment's own, which it refills before notifying.
 */
public class TodayMMSAdapter extends BaseListAdapter<TodayMMSresponseItem> {

	public TodayMMSAdapter(Activity context, List<TodayMMSresponseItem> list) {
		// The list passed here is the one the adapter reads from. The fragment later changes that
		// same list and then calls notifyDataSetChanged.
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, like the other list adapters. The grid sizes the cell
			// itself.
			convertView = getInflater().inflate(R.layout.today_mms_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.subtitle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read straight from the shared list, so the item always reflects the fragment's latest
		// refill.
		TodayMMSresponseItem item = getItemList().get(position);
		holder.title.setText(item.getLmlx());
		holder.content.setText(item.getLmnr());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
	}
}
