/*
 * Binds each Category into a row with an icon, its name, a VIP badge and a checkbox, and reuses
 * rows through a ViewHolder kept in the view's tag. Toggling a checkbox writes the show flag
 * straight into the Category object in the list. The chosen state therefore lives in the data the
 * adapter was given, not in the row views.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.widget.HomeAsyncImageView;

import java.util.List;

public class CategoryListAdapter extends BaseListAdapter<Category> {
	private Context mContext;

	/**
	 * Caches the row's child views once per inflated row, so later binds skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		HomeAsyncImageView icon;
		TextView name;
		CheckBox checkBox;
		ImageView vipItem;
	}

	public CategoryListAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public CategoryListAdapter(Activity context, List<Category> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when the list has none to recycle; a recycled row already carries
		// its holder in the tag set below.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.add_category_item,
					null);

			holder = new ViewHolder();
			holder.icon = (HomeAsyncImageView) convertView
					.findViewById(R.id.category_item_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.category_item_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.category_item_checkbox);
			holder.vipItem = (ImageView)convertView
					.findViewById(R.id.item_vip);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Category category = getItemList().get(position);
		holder.icon.setDefaultImage(R.drawable.async_image_def);
		holder.icon.setImageUrl(category.getCategoryId(), 0, null, category.getSIcon());
		holder.name.setText(category.getName());
		// The badge is shown only for vip == 1; any other value, including 0, hides it with GONE
		// so it takes no space.
		if(category.getVip()==1){
			holder.vipItem.setVisibility(View.VISIBLE);
		}else{
			holder.vipItem.setVisibility(View.GONE);
		}
		
		// A required category is drawn checked whatever its show flag is. Unchecking it only
		// writes show = 2, so it appears checked again on the next bind. The listener of the
		// category this row showed before is removed first, so setting the state writes no flag.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (category.getShow() == 1
				|| category.getRequired() == 1)
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);

		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Maps the box state to show = 1 when checked and 2 when unchecked. The
						// captured category is the one bound in this call, not whatever the row
						// shows later.
						category.setShow(isChecked ? 1 : 2);
					}
				});

		return convertView;
	}
}
