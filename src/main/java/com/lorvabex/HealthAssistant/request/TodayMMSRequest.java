/*
 * Request carrying one date string, stored as given without parsing.
 */
package com.lorvabex.HealthAssistant.request;

public class TodayMMSRequest extends BaseHttpRequest {
	private String date;

	public void setDate(String date) {
		this.date = date;
	}
}
