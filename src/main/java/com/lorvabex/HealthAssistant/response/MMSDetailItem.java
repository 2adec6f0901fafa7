/*
 * Standalone holder, not a subclass of BaseHttpResponse, so it carries no header; type is kept as
 * a string and must be compared as text.
 */
package com.lorvabex.HealthAssistant.response;

/**
 * 彩信内容片段：type 为 1 时 xx 是图片地址，否则为文字。
 */
public class MMSDetailItem {
	private String id;
	private String type;
	private String xx;

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getXx() {
		return xx;
	}

	public void setXx(String xx) {
		this.xx = xx;
	}
}
