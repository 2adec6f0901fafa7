/*
 * Response carrying one page of TopicItem entries with page, pagesize and pagecount; page and
 * pagecount have getters, so a caller can compare them to tell whether more pages follow.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.TopicItem;

import java.util.List;

public class TopicListResponse extends BaseHttpResponse {
	private List<TopicItem> list;
	private int page;
	private int pagesize;
	private int pagecount;

	public List<TopicItem> getList() {
		return list;
	}

	public void setList(List<TopicItem> list) {
		this.list = list;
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
