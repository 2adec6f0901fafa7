/*
 * Plain mutable record pairing a remote image address with the local file path it was saved to;
 * callers fill and read every field, and nothing here is checked or derived.
 */
package com.lorvabex.HealthAssistant.local;

/**
 * 表 filemanagerinfo 的一行：网络图片地址与本地文件的对应关系
 */
public class FileManager {
	private long id;
	private String httpUrl;
	private String localUrl;
	/**
	 * Both times stay 0 on a new instance until a caller sets them.
	 */
	private long firstTime;
	private long lastTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public long getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
