/*
 * Request carrying tel, an id and a state string, all null until set; nothing here limits state to
 * particular values.
 */
package com.lorvabex.HealthAssistant.request;

public class ArticleSupportRequest extends BaseHttpRequest {
	private String tel;
	private String id;
	private String state;

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setState(String state) {
		this.state = state;
	}
}
