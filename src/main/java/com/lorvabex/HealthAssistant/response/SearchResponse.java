/*
 * Response carrying one page of InformationItem results with paging numbers; page and pagesize can
 * only be set, while the list and pagecount can be read.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.InformationItem;

import java.util.List;

public class SearchResponse extends BaseHttpResponse {
	private List<InformationItem> list;
	private int page;
	private int pagesize;
	/**
	 * Stays 0 when never set.
	 */
	private int pagecount;

	public List<InformationItem> getList() {
		return list;
	}

	public void setList(List<InformationItem> list) {
		this.list = list;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
}
