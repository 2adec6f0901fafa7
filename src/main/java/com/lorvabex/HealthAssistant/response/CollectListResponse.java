/*
 * Response carrying one page of CollectItem entries plus page, pagesize and pagecount; page and
 * pagecount can be read back, but pagesize can only be set.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.CollectItem;

import java.util.List;

public class CollectListResponse extends BaseHttpResponse {
	private List<CollectItem> collectList;
	private int page;
	private int pagesize;
	/**
	 * Ints left at 0 when never set, so code comparing page with pagecount sees 0 and 0 on an
	 * unfilled response.
	 */
	private int pagecount;

	public List<CollectItem> getCollectList() {
		return collectList;
	}

	public void setCollectList(List<CollectItem> collectList) {
		this.collectList = collectList;
	}

	public int getPage() {
		return page;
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
