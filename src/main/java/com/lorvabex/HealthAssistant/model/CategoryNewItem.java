/*
 * Category group holding a title and its list of entries; the list is stored and returned by
 * reference, so changes made through getSitem change this object.
 */
package com.lorvabex.HealthAssistant.model;

import java.util.List;

/**
 * 栏目分组（id 1 专题、2 资讯），sitem 为组内栏目。
 */
public class CategoryNewItem {
	private String id;
	private String bt;
	private List<CategoryNewSItem> sitem;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public List<CategoryNewSItem> getSitem() {
		return sitem;
	}

	public void setSitem(List<CategoryNewSItem> sitem) {
		this.sitem = sitem;
	}
}
