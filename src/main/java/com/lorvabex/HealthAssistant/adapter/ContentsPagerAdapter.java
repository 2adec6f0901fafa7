/*
 * Shared base for the fragment pagers. It holds the page count and the map of responses already
 * fetched, keyed by 1-based page number. Subclasses read that map in getItem and pass themselves
 * to each fragment.
 */
package com.lorvabex.HealthAssistant.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the pagers whose fragments share one map of fetched pages. Pages are numbered from 1:
 * pager position i shows page i + 1, cached under key i + 1.
 */
public abstract class ContentsPagerAdapter<R> extends FragmentStatePagerAdapter {

	/**
	 * Stays 0 until setPageCount is called, so the pager shows no pages before the first response
	 * tells it how many there are.
	 */
	protected int pageCount;
	private Map<Integer, R> contentsMap;

	public ContentsPagerAdapter(FragmentManager fm, Map<Integer, R> contentsMap) {
		super(fm);
		this.contentsMap = contentsMap;
	}

	public void setPageCount(int pageCount) {
		// Only stores the count. The pager sees a new count only after the caller also calls
		// notifyDataSetChanged.
		this.pageCount = pageCount;
	}

	/** A null map from the constructor is replaced by an empty one. */
	public Map<Integer, R> getContentsMap() {
		if (contentsMap == null) {
			contentsMap = new HashMap<Integer, R>();
		}
		return contentsMap;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
