/*
 * Builds one TopicFragment per day. The date comes from dates at the pager position. The cached
 * TopicResponse, or null, comes from key position + 1, along with the page count and page number.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvabex.HealthAssistant.response.TopicResponse;
import com.lorvabex.HealthAssistant.widget.TopicFragment;

import java.util.List;
import java.util.Map;

/**
 * Pager of the daily topics: one TopicFragment per date, dates.get(i) for position i.
 */
public class TopicPagerAdapter extends ContentsPagerAdapter<TopicResponse> {

	/**
	 * One date per page. The list must be at least pageCount long.
	 */
	private List<String> dates;

	public TopicPagerAdapter(FragmentManager fm, List<String> dates,
			Map<Integer, TopicResponse> contentsMap) {
		super(fm, contentsMap);
		this.dates = dates;
	}

	@Override
	public Fragment getItem(int position) {
		int page = position + 1;
		return new TopicFragment(this, dates.get(position),
				getContentsMap().get(page), pageCount, page);
	}
}
