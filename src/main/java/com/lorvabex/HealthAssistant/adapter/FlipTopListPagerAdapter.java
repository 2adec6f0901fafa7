package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvabex.HealthAssistant.response.TopicListResponse;
import com.lorvabex.HealthAssistant.widget.TopicListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager of a topic list: one TopicListFragment per server page.
 */
public class FlipTopListPagerAdapter extends FragmentStatePagerAdapter {

	private int pageCount;
	private Map<Integer, TopicListResponse> contentsMap;

	public FlipTopListPagerAdapter(FragmentManager fm,
			Map<Integer, TopicListResponse> contentsMap) {
		super(fm);
		this.contentsMap = contentsMap;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * The fragments cache each fetched page here; a null map from the constructor is replaced by
	 * an empty one.
	 */
	public Map<Integer, TopicListResponse> getContentsMap() {
		if (contentsMap == null) {
			contentsMap = new HashMap<Integer, TopicListResponse>();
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
		return new TopicListFragment(this, getContentsMap().get(page),
				pageCount, page);
	}
}
