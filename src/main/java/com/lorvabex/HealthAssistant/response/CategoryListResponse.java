/*
 * Response adding a category list to the base header; the list is null until set and is returned
 * by reference.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.CategoryItem;

import java.util.List;

public class CategoryListResponse extends BaseHttpResponse {
	private List<CategoryItem> categoryList;

	public List<CategoryItem> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryItem> categoryList) {
		this.categoryList = categoryList;
	}
}
