/*
 * Holds a page of ActivityAreaItem entries together with a page count, each read and written
 * through plain accessors.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.ActivityAreaItem;

import java.util.List;

public class ActivityAreaResponse extends BaseHttpResponse {

	
	
	/**
	 * Stays null until setItems is called; pagecount defaults to 0.
	 */
	private List<ActivityAreaItem> items;
	private int pagecount;

	public List<ActivityAreaItem> getItems() {
		return items;
	}

	public void setItems(List<ActivityAreaItem> items) {
		this.items = items;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
	
}
