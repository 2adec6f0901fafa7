/*
 * Builds one CollectListFragment per pager position. Each fragment gets the page's cached
 * response, or null if that page hasn't been fetched yet. It also gets the total page count and
 * its own 1-based page number.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvabex.HealthAssistant.response.CollectListResponse;
import com.lorvabex.HealthAssistant.widget.CollectListFragment;

import java.util.Map;

/**
 * Pager of the collection list: one CollectListFragment per server page.
 */
public class CollectListPagerAdapter extends ContentsPagerAdapter<CollectListResponse> {

	public CollectListPagerAdapter(FragmentManager fm, Map<Integer, CollectListResponse> contentsMap) {
		super(fm, contentsMap);
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 is page 1, so the map lookup and the page number use the same key.
		int page = position + 1;
		return new CollectListFragment(this, getContentsMap().get(page),
				pageCount, page);
	}
}
