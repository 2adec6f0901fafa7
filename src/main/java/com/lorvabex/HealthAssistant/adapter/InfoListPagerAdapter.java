package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvabex.HealthAssistant.response.InfoListResponse;
import com.lorvabex.HealthAssistant.widget.InfoListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager of an article list: one InfoListFragment per server page.
 */
public class InfoListPagerAdapter extends FragmentStatePagerAdapter {

	private int pageCount;
	private Map<Integer, InfoListResponse> contentsMap;

	public InfoListPagerAdapter(FragmentManager fm,
			Map<Integer, InfoListResponse> contentsMap) {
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
	public Map<Integer, InfoListResponse> getContentsMap() {
		if (contentsMap == null) {
			contentsMap = new HashMap<Integer, InfoListResponse>();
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
		return new InfoListFragment(this, getContentsMap().get(page),
				pageCount, page);
	}
}
