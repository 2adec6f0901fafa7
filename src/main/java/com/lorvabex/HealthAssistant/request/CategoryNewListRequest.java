/*
 * Request carrying only tel, null until setTel is called.
 */
package com.lorvabex.HealthAssistant.request;

public class CategoryNewListRequest extends BaseHttpRequest {
	private String tel;

	public void setTel(String tel) {
		this.tel = tel;
	}
}
