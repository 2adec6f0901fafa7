/*
 * Response carrying one page of InformationItem entries; page, pagesize and pagecount can be set,
 * but only the list has a getter.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.InformationItem;

import java.util.List;

public class InfoListResponse extends BaseHttpResponse {
	/**
	 * Null until setInfoList is called, and returned by reference.
	 */
	private List<InformationItem> infoList;
	private int page;
	private int pagesize;
	private int pagecount;

	public List<InformationItem> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<InformationItem> infoList) {
		this.infoList = infoList;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
}
