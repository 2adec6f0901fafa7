/*
 * Request carrying two string ids, id and mmid, both null until set.
 */
package com.lorvabex.HealthAssistant.request;

public class MMSDetailRequest extends BaseHttpRequest {
	private String id;
	private String mmid;

	public void setId(String id) {
		this.id = id;
	}

	public void setMmid(String mmid) {
		this.mmid = mmid;
	}
}
