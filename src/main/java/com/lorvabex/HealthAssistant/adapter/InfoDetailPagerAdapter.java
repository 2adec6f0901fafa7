package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvabex.HealthAssistant.response.InfoDetailResponse;
import com.lorvabex.HealthAssistant.widget.InfoDetailFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager of article details: one InfoDetailFragment per article id, ids.get(i) for position i.
 */
public class InfoDetailPagerAdapter extends FragmentStatePagerAdapter {

	private int pageCount;
	private List<String> ids;
	private Map<Integer, InfoDetailResponse> contentsMap;

	public InfoDetailPagerAdapter(FragmentManager fm, List<String> ids,
			Map<Integer, InfoDetailResponse> contentsMap) {
		super(fm);
		this.ids = ids;
		this.contentsMap = contentsMap;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * The fragments cache each fetched page here; a null map from the constructor is replaced by
	 * an empty one.
	 */
	public Map<Integer, InfoDetailResponse> getContentsMap() {
		if (contentsMap == null) {
			contentsMap = new HashMap<Integer, InfoDetailResponse>();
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
		return new InfoDetailFragment(this, ids.get(position),
				getContentsMap().get(page), pageCount, page);
	}
}
