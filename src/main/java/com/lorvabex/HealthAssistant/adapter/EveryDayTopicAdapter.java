/*
 * Binds the day's topic articles into topic_item rows. getView inflates a row once and caches its
 * title, subtitle, date and image views in a ViewHolder stored as the row's tag. Recycled rows
 * skip findViewById and only get new text and a new image URL. The list is set later with
 * setItemList, because this constructor leaves it null.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.model.TopicListItem;
import com.lorvabex.HealthAssistant.widget.AsyncImageView;

/**
 * Articles of the day's topic, one topic_item row each. Row clicks are handled by the caller
 * through the position.
 */
public class EveryDayTopicAdapter extends BaseListAdapter<TopicListItem> {

	public EveryDayTopicAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent, so the layout's root layout_* attributes are not
			// applied against the ListView.
			convertView = getInflater().inflate(R.layout.topic_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.topic_title);
			holder.subTitle = (TextView) convertView
					.findViewById(R.id.topic_sub_title);
			holder.date = (TextView) convertView.findViewById(R.id.topic_date);
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.topic_image);

			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was first inflated, because
			// every row built here sets one.
			holder = (ViewHolder) convertView.getTag();
		}

		TopicListItem item = getItemList().get(position);
		holder.title.setText(item.getBt());
		holder.subTitle.setText(item.getGy());
		// The limit is set on every bind, not only at inflation, so a recycled row always shows
		// one subtitle line.
		holder.subTitle.setMaxLines(1);
		// kzbp holds the short label (kzbq), shown in the date slot as the article lists do.
		holder.date.setText(item.getKzbp());
		// The image view is given a URL rather than a bitmap. On a recycled row this replaces the
		// previous row's URL.
		holder.image.setImageUrl(item.getZxp());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView subTitle;
		TextView date;
		AsyncImageView image;
	}
}
