package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvabex.HealthAssistant.response.TodayMMSResponse;
import com.lorvabex.HealthAssistant.widget.TodayMMSFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager of the daily messages: one TodayMMSFragment per date, dates.get(i) for position i.
 */
public class TodayMMSPagerAdapter extends FragmentStatePagerAdapter {

	private int pageCount;
	private List<String> dates;
	private Map<Integer, TodayMMSResponse> contentsMap;

	public TodayMMSPagerAdapter(FragmentManager fm, List<String> dates,
			Map<Integer, TodayMMSResponse> contentsMap) {
		super(fm);
		this.dates = dates;
		this.contentsMap = contentsMap;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * The fragments cache each fetched page here; a null map from the constructor is replaced by
	 * an empty one.
	 */
	public Map<Integer, TodayMMSResponse> getContentsMap() {
		if (contentsMap == null) {
			contentsMap = new HashMap<Integer, TodayMMSResponse>();
		}
		return contentsMap;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * Pages are numbered from 1: pager position i shows page i + 1, cached under key i + 1.
	 */
	@Override
	public Fragment getItem(int position) {
		int page = position + 1;
		return new TodayMMSFragment(this, dates.get(position),
				getContentsMap().get(page), pageCount, page);
	}
}
