/*
 * Request carrying key, page, pagesize and tel; the two ints stay 0 unless set, and key is stored
 * exactly as given, with no trimming.
 */
package com.lorvabex.HealthAssistant.request;

public class SearchRequest extends BaseHttpRequest {
	private String key;
	private int page;
	private int pagesize;
	private String tel;

	public void setKey(String key) {
		this.key = key;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
