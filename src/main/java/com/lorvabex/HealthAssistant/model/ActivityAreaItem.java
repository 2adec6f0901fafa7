/*
 * Mutable holder for one activity entry as parsed from the server; every field, state included, is
 * kept as the raw string, so callers compare state as text rather than as a number.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 活动：a1 id，a2 标题，a3 图片，a4 页面地址，a5 状态（0 未开始，1 进行中，2 已结束），a6 日期。
 */
public class ActivityAreaItem {
	/**
	 * All fields start null until the parser sets them.
	 */
	private String id;
	private String title;
	private String image;
	private String url;
	private String state;
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
