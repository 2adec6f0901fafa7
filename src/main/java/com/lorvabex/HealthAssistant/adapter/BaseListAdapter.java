/*
 * Common base for the list adapters. It builds a LayoutInflater from the activity once, so
 * subclasses can share it through getInflater. It stores the row list by reference, so subclasses
 * read rows with getItemList().get(position). A null list reads as an empty list, so nothing is
 * drawn before setItemList is called.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Base of the list adapters: holds the activity's inflater and the row list. setItemList keeps
 * the caller's list instance, so a caller that changes its list and then calls
 * notifyDataSetChanged sees the change.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> itemList;
	protected ListView mListView;
	private LayoutInflater mInflater;

	public BaseListAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
	}

	public BaseListAdapter(Activity context, List<T> list) {
		this(context);
		itemList = list;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public List<T> getItemList() {
		return itemList;
	}

	public void setItemList(List<T> list) {
		itemList = list;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the ListView never calls getView. Subclasses can
		// therefore index the list without a null check.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList == null ? null : itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when rows are inserted or removed above it.
		return position;
	}
}
