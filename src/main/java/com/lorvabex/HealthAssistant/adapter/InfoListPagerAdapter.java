/*
 * Builds one InfoListFragment per pager position for a paged article list. Each fragment gets the
 * cached response for its 1-based page (or null), the page count, and its page number.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvabex.HealthAssistant.response.InfoListResponse;
import com.lorvabex.HealthAssistant.widget.InfoListFragment;

import java.util.Map;

/**
 * Pager of an article list: one InfoListFragment per server page.
 */
public class InfoListPagerAdapter extends ContentsPagerAdapter<InfoListResponse> {

	public InfoListPagerAdapter(FragmentManager fm, Map<Integer, InfoListResponse> contentsMap) {
		super(fm, contentsMap);
	}

	@Override
	public Fragment getItem(int position) {
		// Same numbering as the other pagers: position 0 reads and reports page 1.
		int page = position + 1;
		return new InfoListFragment(this, getContentsMap().get(page),
				pageCount, page);
	}
}
