/*
 * Builds one TodayMMSFragment per day. The date string comes from dates at the pager position, and
 * the cached response comes from the map under position + 1.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvabex.HealthAssistant.response.TodayMMSResponse;
import com.lorvabex.HealthAssistant.widget.TodayMMSFragment;

import java.util.List;
import java.util.Map;

/**
 * Pager of the daily messages: one TodayMMSFragment per date, dates.get(i) for position i.
 */
public class TodayMMSPagerAdapter extends ContentsPagerAdapter<TodayMMSResponse> {

	/**
	 * Must hold at least pageCount entries. Position i always reads dates.get(i).
	 */
	private List<String> dates;

	public TodayMMSPagerAdapter(FragmentManager fm, List<String> dates,
			Map<Integer, TodayMMSResponse> contentsMap) {
		super(fm, contentsMap);
		this.dates = dates;
	}

	@Override
	public Fragment getItem(int position) {
		int page = position + 1;
		return new TodayMMSFragment(this, dates.get(position),
				getContentsMap().get(page), pageCount, page);
	}
}
