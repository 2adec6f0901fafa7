package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvabex.HealthAssistant.response.MMSDetailResponse;
import com.lorvabex.HealthAssistant.widget.MMSDetailFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager of message details: position i shows mmids.get(i) in column ids.get(i), with
 * titles.get(i) as its title when titles are given.
 */
public class MMSDetailPagerAdapter extends FragmentStatePagerAdapter {

	private int pageCount;
	private List<String> ids;
	private List<String> mmids;
	private List<String> titles;
	private Map<Integer, MMSDetailResponse> contentsMap;

	public MMSDetailPagerAdapter(FragmentManager fm, List<String> ids,
			List<String> mmids, List<String> titles,
			Map<Integer, MMSDetailResponse> contentsMap) {
		super(fm);
		this.ids = ids;
		this.mmids = mmids;
		this.titles = titles;
		this.contentsMap = contentsMap;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * The fragments cache each fetched page here; a null map from the constructor is replaced by
	 * an empty one.
	 */
	public Map<Integer, MMSDetailResponse> getContentsMap() {
		if (contentsMap == null) {
			contentsMap = new HashMap<Integer, MMSDetailResponse>();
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
		return new MMSDetailFragment(this, mmids.get(position),
				ids.get(position), titles == null ? null : titles.get(position),
				getContentsMap().get(page), pageCount, page);
	}
}
