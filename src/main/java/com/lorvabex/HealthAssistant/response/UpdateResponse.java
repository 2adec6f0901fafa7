/*
 * Response carrying two int flags, updateFlag and mustUpdateFlag, plus version, message and url
 * strings; version can only be set, and the rest can be read back.
 */
package com.lorvabex.HealthAssistant.response;

public class UpdateResponse extends BaseHttpResponse {
	/**
	 * Both flags read 0 when never set, so an unfilled response raises neither.
	 */
	private int updateFlag;
	private String version;
	private int mustUpdateFlag;
	private String message;
	private String url;

	public int getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getMustUpdateFlag() {
		return mustUpdateFlag;
	}

	public void setMustUpdateFlag(int mustUpdateFlag) {
		this.mustUpdateFlag = mustUpdateFlag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
