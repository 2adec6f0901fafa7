/*
 * Holder for one launch image entry; only url and time can be read back, while id, name and
 * imagedes have setters but no getters, and time is kept as an opaque string.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 启动图，对应 item 结点：imagename 填入 name，imageurl 填入 url；time 为图片版本标记。
 */
public class MainImageListItem {
	private String id;
	private String name;
	private String url;
	private String imagedes;
	private String time;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagedes(String imagedes) {
		this.imagedes = imagedes;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
