/*
 * Response carrying a single string id that can be read back after parsing.
 */
package com.lorvabex.HealthAssistant.response;

public class ArticleidResponse extends BaseHttpResponse {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
