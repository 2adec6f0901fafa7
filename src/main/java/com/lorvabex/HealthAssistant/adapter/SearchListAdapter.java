/*
 * Shows search results as compact rows with a title, a one-line subtitle, trimmed date text and a
 * thumbnail, reusing rows through a ViewHolder kept in the tag.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.model.InformationItem;
import com.lorvabex.HealthAssistant.widget.AsyncImageView;

public class SearchListAdapter extends BaseListAdapter<InformationItem> {

	public SearchListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.topic_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.topic_title);
			holder.subTitle = (TextView) convertView
					.findViewById(R.id.topic_sub_title);
			holder.date = (TextView) convertView.findViewById(R.id.topic_date);
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.topic_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InformationItem item = getItemList().get(position);
		holder.title.setText(item.getBt());
		holder.subTitle.setText(item.getGy());
        holder.subTitle.setMaxLines(1);
        // When the date text holds a space, only the characters from index 5 up to the first space
        // are shown. For example, with the first space at index 10, characters 5 to 9 are shown.
        // Text with no space is shown whole.
        if (item.getRq().contains(" ")){
            holder.date.setText(item.getRq().substring(5, item.getRq().indexOf(" ")));
        } else {
            holder.date.setText(item.getRq());
        }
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
