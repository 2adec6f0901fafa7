/*
 * Response carrying one int days, 0 when never set.
 */
package com.lorvabex.HealthAssistant.response;

public class UserValidityResponse extends BaseHttpResponse {
	private int days;

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
