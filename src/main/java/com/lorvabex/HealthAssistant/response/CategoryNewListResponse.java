/*
 * Wraps a list of CategoryNewItem entries; the list stays null until setItems is called.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.CategoryNewItem;

import java.util.List;

public class CategoryNewListResponse extends BaseHttpResponse {

	private List<CategoryNewItem> items;

	public List<CategoryNewItem> getItems() {
		return items;
	}

	public void setItems(List<CategoryNewItem> items) {
		this.items = items;
	}

	
}
