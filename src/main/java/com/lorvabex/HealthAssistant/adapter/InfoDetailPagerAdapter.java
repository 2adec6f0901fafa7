/*
 * Builds one InfoDetailFragment per article. The article id comes from ids, indexed by pager
 * position. The cached response comes from the map, under position + 1.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvabex.HealthAssistant.response.InfoDetailResponse;
import com.lorvabex.HealthAssistant.widget.InfoDetailFragment;

import java.util.List;
import java.util.Map;

/**
 * Pager of article details: one InfoDetailFragment per article id, ids.get(i) for position i.
 */
public class InfoDetailPagerAdapter extends ContentsPagerAdapter<InfoDetailResponse> {

	private List<String> ids;

	public InfoDetailPagerAdapter(FragmentManager fm, List<String> ids,
			Map<Integer, InfoDetailResponse> contentsMap) {
		super(fm, contentsMap);
		this.ids = ids;
	}

	@Override
	public Fragment getItem(int position) {
		int page = position + 1;
		// ids must hold at least pageCount entries, since every position up to pageCount - 1
		// indexes it directly.
		return new InfoDetailFragment(this, ids.get(position),
				getContentsMap().get(page), pageCount, page);
	}
}
