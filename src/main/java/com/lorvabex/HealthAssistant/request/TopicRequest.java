/*
 * Request carrying a single string id, null until setId is called.
 */
package com.lorvabex.HealthAssistant.request;

public class TopicRequest extends BaseHttpRequest {
	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
