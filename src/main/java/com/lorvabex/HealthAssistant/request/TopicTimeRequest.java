/*
 * Request carrying one time string, kept as given without parsing.
 */
package com.lorvabex.HealthAssistant.request;

public class TopicTimeRequest extends BaseHttpRequest {
	private String time;

	public void setTime(String time) {
		this.time = time;
	}
}
