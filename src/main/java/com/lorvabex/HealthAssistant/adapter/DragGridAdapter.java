/*
 * Feeds a grid of home categories in which items can be swapped by position, and closable items
 * can be removed from both the database and the backing list. Each cell is chosen by the category
 * name: a "+" add cell, an invisible "none" filler, two named categories drawn on a red
 * background, or an ordinary icon with an optional VIP badge. The list passed to the constructor
 * is stored as is, so swaps and removals change the caller's list too.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.local.Category;
import com.lorvabex.HealthAssistant.local.CategoryDB;
import com.lorvabex.HealthAssistant.local.CategoryUtils;

import java.util.ArrayList;

public class DragGridAdapter extends BaseAdapter {
	private ArrayList<Category> listData;
	private Context context;
	private View.OnClickListener btnDeleteOnClickListener;

	/**
	 * constructor
	 * 
	 * @param mContext
	 * @param list
	 */
	public DragGridAdapter(Context mContext, ArrayList<Category> list) {
		this.context = mContext;
		this.listData = list;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes whenever a swap or removal moves it.
		return position;
	}

	/**
	 * exchange two datas
	 * 
	 * @param dragPostion
	 *            the start position
	 * @param dropPosition
	 *            the end position
	 */
	public void exchange(int dragPostion, int dropPosition) {
		// Swaps by insert-then-remove. For [A, B, C] with exchange(0, 2): add(0, C) gives [C, A,
		// B, C], remove(1) gives [C, B, C], add(2, A) gives [C, B, A, C], and remove(3) gives [C,
		// B, A]. Equal positions leave the list unchanged.
		Object dragObject = getItem(dragPostion);
		Object dropObject = getItem(dropPosition);
		listData.add(dragPostion, (Category) dropObject);
		listData.remove(dragPostion + 1);
		listData.add(dropPosition, (Category) dragObject);
		listData.remove(dropPosition + 1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is not reused, so each cell
		// starts from the layout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.home_item,
				null);

		ImageView cateIcon = (ImageView) view.findViewById(R.id.cate_icon);
		ImageView closeIcon = (ImageView) view
				.findViewById(R.id.cate_close_icon);
		ImageView vipIcon = (ImageView) view.findViewById(R.id.vip);
		final Category currentcategory = listData.get(position);
		RelativeLayout itemContainer = (RelativeLayout) view
				.findViewById(R.id.home_item_container);

		if (currentcategory.getName().equals("+")) {

			vipIcon.setVisibility(View.INVISIBLE);
			itemContainer.setBackgroundResource(R.drawable.blue);
			cateIcon.setBackgroundResource(R.drawable.icon_add);
		} else if (currentcategory.getName().equals("none")) {
			itemContainer.setBackgroundColor(Color.TRANSPARENT);
			// INVISIBLE rather than GONE keeps the filler's space in the grid.
			itemContainer.setVisibility(View.INVISIBLE);
		} else if (currentcategory.getName().equals("收藏")) {
			itemContainer.setBackgroundResource(R.drawable.red_bg);
			vipIcon.setVisibility(View.GONE);
			cateIcon.setImageResource(CategoryUtils
					.getHomeIcon(currentcategory.getName()));
		}else if(currentcategory.getName().equals("今日专题")){
			itemContainer.setBackgroundResource(R.drawable.red_bg);
			vipIcon.setVisibility(View.GONE);
			cateIcon.setImageResource(CategoryUtils
					.getHomeIcon(currentcategory.getName()));
		} else {
			cateIcon.setImageResource(CategoryUtils
					.getHomeIcon(currentcategory.getName()));
            if(currentcategory.getVip()==1){
            	vipIcon.setVisibility(View.VISIBLE);
            }else{
            	vipIcon.setVisibility(View.GONE);
            }
		}
		if (currentcategory.getClose() == 1) {
			closeIcon.setVisibility(View.VISIBLE);
			closeIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deletes the stored record first, then drops the item at the position
					// captured when this cell was built. The delete listener must be registered
					// before any close icon is clicked.
					CategoryDB.getInstance(context).deleteRecord(
							currentcategory.getCategoryId());
					listData.remove(position);
					btnDeleteOnClickListener.onClick(v); // 调用接口重载的onClick方法

				}
			});
		} else {
			closeIcon.setVisibility(View.GONE);
		}

		return view;
	}

	public void setBtnDeleteOnClickListener(
			View.OnClickListener btnDeleteOnClickListener) {
		this.btnDeleteOnClickListener = btnDeleteOnClickListener;
	}
}
