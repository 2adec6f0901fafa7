/*
 * Builds one MMSDetailFragment per message. The fragment takes the message id from mmids, the
 * column id from ids, and the title from titles, all at the same pager position. It also gets the
 * response cached under position + 1.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvabex.HealthAssistant.response.MMSDetailResponse;
import com.lorvabex.HealthAssistant.widget.MMSDetailFragment;

import java.util.List;
import java.util.Map;

/**
 * Pager of message details: position i shows mmids.get(i) in column ids.get(i), with
 * titles.get(i) as its title when titles are given.
 */
public class MMSDetailPagerAdapter extends ContentsPagerAdapter<MMSDetailResponse> {

	/**
	 * Column ids, parallel to mmids. Both lists must hold at least pageCount entries.
	 */
	private List<String> ids;
	private List<String> mmids;
	/**
	 * May be null. Then every fragment gets a null title. When it is not null, it must be as long
	 * as the other two lists.
	 */
	private List<String> titles;

	public MMSDetailPagerAdapter(FragmentManager fm, List<String> ids,
			List<String> mmids,
			List<String> titles,
			Map<Integer, MMSDetailResponse> contentsMap) {
		super(fm, contentsMap);
		this.ids = ids;
		this.mmids = mmids;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		int page = position + 1;
		return new MMSDetailFragment(this, mmids.get(position),
				ids.get(position), titles == null ? null : titles.get(position),
				getContentsMap().get(page), pageCount, page);
	}
}
