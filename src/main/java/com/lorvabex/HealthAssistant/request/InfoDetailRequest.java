/*
 * Request carrying two strings; only id has a getter, so it is the one value that can be read back
 * from the request object.
 */
package com.lorvabex.HealthAssistant.request;

public class InfoDetailRequest extends BaseHttpRequest {
	private String id;
	private String tel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
