/*
 * Mutable holder for one entry inside a category group, with ids, names, image addresses, flags
 * and an order value all kept as strings exactly as received; CategoryNewItem keeps these in its
 * sitem list.
 */
package com.lorvabex.HealthAssistant.model;

public class CategoryNewSItem {
	private String sid;
	private String name;
	private String simg;
	private String bimg;
	private String isgz;
	private String isvip;
	private String isedit;
	/**
	 * Kept as a string, so sorting by it compares text unless a caller parses it first: "10" sorts
	 * before "9" as text.
	 */
	private String ordered;
	private String mtype;
	private String murl;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public String getBimg() {
		return bimg;
	}

	public void setBimg(String bimg) {
		this.bimg = bimg;
	}

	public String getIsgz() {
		return isgz;
	}

	public void setIsgz(String isgz) {
		this.isgz = isgz;
	}

	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public void setIsedit(String isedit) {
		this.isedit = isedit;
	}

	public String getOrdered() {
		return ordered;
	}

	public void setOrdered(String ordered) {
		this.ordered = ordered;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getMurl() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}
}
