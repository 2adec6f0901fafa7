/*
 * Request carrying city and an int days that stays 0 unless set.
 */
package com.lorvabex.HealthAssistant.request;

public class WeatherRequest extends BaseHttpRequest {
	private String city;
	private int days;

	public void setCity(String city) {
		this.city = city;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
