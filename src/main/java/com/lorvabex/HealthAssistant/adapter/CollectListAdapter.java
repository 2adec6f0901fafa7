/*
 * Lists collected items with a title, a subtitle, an image and a delete checkbox. One adapter-wide
 * flag decides whether every row shows its checkbox. The marked state is kept on each CollectItem,
 * so it survives row recycling, can be set for all items at once, and can be queried before
 * deleting.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.model.CollectItem;
import com.lorvabex.HealthAssistant.widget.AsyncImageView;

public class CollectListAdapter extends BaseListAdapter<CollectItem> {

	/**
	 * Shared by all rows; it is changed only through showCheck, which also redraws the list.
	 */
	private boolean SHOWCK = false;

	public CollectListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.collect_list_item,
					null);

			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.subTitle = (TextView) convertView
					.findViewById(R.id.item_sub_title);
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.item_image);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.collect_delete_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CollectItem item = getItemList().get(position);
		holder.title.setText(item.getBt());
		holder.subTitle.setText(item.getJj());
		holder.image.setImageUrl(item.getImg());
		// The previous item's listener must not see this item's state.
		holder.checkBox.setOnCheckedChangeListener(null);
		// The checked state is bound even while the box is hidden, so marks stay correct when the
		// boxes are shown again.
		holder.checkBox.setChecked(item.isDelete());

		if (SHOWCK) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						item.setDelete(isChecked);
					}
				});

		return convertView;
	}

	/**
	 * Marks every item, then redraws so the visible checkboxes pick up the new state from the
	 * data.
	 */
	public void markAllToDelete() {
		for (CollectItem item : getItemList()) {
			item.setDelete(true);
		}
		notifyDataSetChanged();
	}

	public void removeAllFromDelete() {
		for (CollectItem item : getItemList()) {
			item.setDelete(false);
		}
		notifyDataSetChanged();
	}

	public void showCheck(boolean isShow) {
		SHOWCK = isShow;
		notifyDataSetChanged();
	}

	/**
	 * Returns true as soon as one item is marked; an empty list, or one with no marks, gives
	 * false.
	 */
	public boolean showDelect() {
		for (CollectItem item : getItemList()) {
			if (item.isDelete()) {
				return true;
			}
		}
		return false;
	}

	static class ViewHolder {
		CheckBox checkBox;
		TextView title;
		TextView subTitle;
		AsyncImageView image;
	}

}
