/*
 * Request carrying tel and a page number; page stays 0 unless setPage is called.
 */
package com.lorvabex.HealthAssistant.request;

public class ActivityAreaRequest extends BaseHttpRequest {
	private String tel;
	private int page;

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
