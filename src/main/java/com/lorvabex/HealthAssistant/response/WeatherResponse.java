/*
 * Response adding a list of WeatherItem entries to the base header; the list is null until set and
 * is returned by reference.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.WeatherItem;

import java.util.List;

public class WeatherResponse extends BaseHttpResponse {
	private List<WeatherItem> list;

	public List<WeatherItem> getList() {
		return list;
	}

	public void setList(List<WeatherItem> list) {
		this.list = list;
	}
}
