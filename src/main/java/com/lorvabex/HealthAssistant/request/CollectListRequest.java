/*
 * Paged request carrying tid, tel, pagesize and page; the two ints stay 0 unless set, and no
 * bounds are checked here.
 */
package com.lorvabex.HealthAssistant.request;

public class CollectListRequest extends BaseHttpRequest {
	private String tid;
	private String tel;
	private int pagesize;
	private int page;

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
