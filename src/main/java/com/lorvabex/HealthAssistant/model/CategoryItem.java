/*
 * Holder for one category node that the parser fills through setters only; it has no getters and
 * no logic, and every field stays null until set.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 栏目，对应 item 结点；zxp 结点填入 isdefault。
 */
public class CategoryItem {
	private String id;
	private String bt;
	private String ishot;
	private String isvip;
	private String isdefault;
	private String type;

	public void setId(String id) {
		this.id = id;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public void setType(String type) {
		this.type = type;
	}
}
