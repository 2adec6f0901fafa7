/*
 * Response for one item, holding id, xx, share, title, isSupport and surl as strings plus an int
 * isfav that has a setter only; every string is null until set.
 */
package com.lorvabex.HealthAssistant.response;

/**
 * 资讯详情；isz 结点填入 isSupport（1 已赞）。
 */
public class InfoDetailResponse extends BaseHttpResponse {
	private String id;
	private int isfav;
	private String xx;
	private String share;
	private String title;
	/**
	 * A String rather than an int, so a missing value stays null instead of 0; compare it as text
	 * with equals.
	 */
	private String isSupport;
	private String surl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public String getXx() {
		return xx;
	}

	public void setXx(String xx) {
		this.xx = xx;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}
}
