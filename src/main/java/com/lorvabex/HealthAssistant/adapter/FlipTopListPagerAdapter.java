/*
 * Builds one TopicListFragment per pager position for a paged topic list. Each fragment gets the
 * response cached under its 1-based page number (null when not yet fetched), the total page count,
 * and its page number.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvabex.HealthAssistant.response.TopicListResponse;
import com.lorvabex.HealthAssistant.widget.TopicListFragment;

import java.util.Map;

/**
 * Pager of a topic list: one TopicListFragment per server page.
 */
public class FlipTopListPagerAdapter extends ContentsPagerAdapter<TopicListResponse> {

	public FlipTopListPagerAdapter(FragmentManager fm, Map<Integer, TopicListResponse> contentsMap) {
		super(fm, contentsMap);
	}

	@Override
	public Fragment getItem(int position) {
		// The pager counts from 0 and the server pages from 1. For example, position 2 reads map
		// key 3 and is told it is page 3.
		int page = position + 1;
		return new TopicListFragment(this, getContentsMap().get(page),
				pageCount, page);
	}
}
