/*
 * Paged request carrying tel, typeid, pagesize and page, the same fields as InfoListRequest; ints
 * left unset stay 0.
 */
package com.lorvabex.HealthAssistant.request;

public class TopicListRequest extends BaseHttpRequest {
	private String tel;
	private String typeid;
	private int pagesize;
	private int page;

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
