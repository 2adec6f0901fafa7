/*
 * Base for list adapters that load pages on demand. It registers itself with a PageableListView;
 * when the view asks for more, it marks the view as loading and calls the subclass's loadNext.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.widget.PageableListView;

import java.util.ArrayList;

public abstract class PagerableListAdapter<T> extends
		BaseListAdapter<T> {

	protected BaseHttpRequest mRequest;
	protected PageableListView pageableListView;
	/**
	 * Paging state for subclasses, starting at page 1 with a page size of 10.
	 */
	protected int page = 1;
	protected int pagesize = 10;

	public PagerableListAdapter(Activity context,
			BaseHttpRequest request, PageableListView listView) {
		super(context);
		mRequest = request;
		this.pageableListView = listView;
		this.mListView = listView;

		// The listener field is already set at this point, because field initializers run after
		// super(context) and before the rest of this body.
		pageableListView.setLoadMoreListener(listener);

		itemList = new ArrayList<T>();
	}

	private PageableListView.LoadMoreListener listener = new PageableListView.LoadMoreListener() {
		@Override
		public void startLoad() {
			pageableListView.setLoading(true);

			loadNext();
		}
	};

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent) ;

	public abstract void loadNext();
}
