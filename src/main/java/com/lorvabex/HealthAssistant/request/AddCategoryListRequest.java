/*
 * Request whose tel, tids and bids fields become <tel>, <tids> and <bids> elements inside item. An
 * unset field still appears, as an empty element.
 */
package com.lorvabex.HealthAssistant.request;

public class AddCategoryListRequest extends BaseHttpRequest {
	private String tel;
	private String tids;
	private String bids;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTids() {
		return tids;
	}

	public void setTids(String tids) {
		this.tids = tids;
	}

	public String getBids() {
		return bids;
	}

	public void setBids(String bids) {
		this.bids = bids;
	}
	
	
	
}
