/*
 * Shows information items with two row layouts. The first position gets a large header image with
 * a title, and every later position gets a compact row with a title, a one-line subtitle, tag text
 * and a thumbnail. Each layout has its own holder type, and the view type reported for a position
 * decides which holder a recycled row carries.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.model.InformationItem;
import com.lorvabex.HealthAssistant.widget.AsyncImageView;

public class InfoListAdapter extends BaseListAdapter<InformationItem> {
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public InfoListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is TYPE_1. Both values stay below the count of 2 returned by
		// getViewTypeCount, as ListView requires.
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		int type = getItemViewType(position);
		// The ListView recycles rows per view type, so a convertView passed for a type was built
		// by the same branch and the tag cast below matches.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = getInflater()
						.inflate(R.layout.topic_head_image, null);

				holder2 = new ViewHolder2();
				holder2.image = (AsyncImageView) convertView
						.findViewById(R.id.first_item_image);
				holder2.title = (TextView) convertView
						.findViewById(R.id.first_item_title);

				convertView.setTag(holder2);
				break;
			case TYPE_2:
				holder = new ViewHolder();
				convertView = getInflater().inflate(R.layout.topic_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.topic_title);
				holder.subTitle = (TextView) convertView
						.findViewById(R.id.topic_sub_title);
				holder.date = (TextView) convertView
						.findViewById(R.id.topic_date);
				holder.image = (AsyncImageView) convertView
						.findViewById(R.id.topic_image);

				convertView.setTag(holder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_2:
				holder = (ViewHolder) convertView.getTag();
				break;
			}

		}

		// Exactly one holder is non-null here: the one matching the type.
		switch (type) {
		case TYPE_1:
			final InformationItem item2 = getItemList().get(position);
			holder2.image.setImageUrl(item2.getBigpic());
			holder2.title.setText(item2.getBt());
			break;
		case TYPE_2:
			final InformationItem item = getItemList().get(position);
			holder.title.setText(item.getBt());
			holder.subTitle.setText(item.getGy());
            // This is set on every bind, so the subtitle is held to a single line.
            holder.subTitle.setMaxLines(1);
            holder.date.setText(item.getKzbq());
			holder.image.setImageUrl(item.getZxp());
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView subTitle;
		TextView date;
		AsyncImageView image;
	}

	static class ViewHolder2 {
		TextView title;
		AsyncImageView image;
	}

}
