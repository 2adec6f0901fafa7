package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvabex.HealthAssistant.response.CollectListResponse;
import com.lorvabex.HealthAssistant.widget.CollectListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager of the collection list: one CollectListFragment per server page.
 */
public class CollectListPagerAdapter extends FragmentStatePagerAdapter {

	private int pageCount;
	private Map<Integer, CollectListResponse> contentsMap;

	public CollectListPagerAdapter(FragmentManager fm,
			Map<Integer, CollectListResponse> contentsMap) {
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
	public Map<Integer, CollectListResponse> getContentsMap() {
		if (contentsMap == null) {
			contentsMap = new HashMap<Integer, CollectListResponse>();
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
		return new CollectListFragment(this, getContentsMap().get(page),
				pageCount, page);
	}
}
