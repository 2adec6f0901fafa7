/*
 * Request with one field, conid, which the base class writes as a <conid> element.
 */
package com.lorvabex.HealthAssistant.request;

public class ArticleidRequest extends BaseHttpRequest {
	private String conid;

	public String getConid() {
		return conid;
	}

	public void setConid(String conid) {
		this.conid = conid;
	}

	
}
