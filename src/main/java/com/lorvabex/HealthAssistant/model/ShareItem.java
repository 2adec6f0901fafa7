/*
 * Wraps one piece of share text that is fixed at construction.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 分享的内容：一段文字
 */
public class ShareItem {
	private String content;

	public ShareItem(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
