/*
 * Request that sends tel, resolu and systype as child elements of item. Each is a String, so every
 * value is sent exactly as set, after escaping.
 */
package com.lorvabex.HealthAssistant.request;

public class MianImageListRequest extends BaseHttpRequest {
	private String tel;
	private String resolu;
	private String systype;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getResolu() {
		return resolu;
	}

	public void setResolu(String resolu) {
		this.resolu = resolu;
	}

	public String getSystype() {
		return systype;
	}

	public void setSystype(String systype) {
		this.systype = systype;
	}
	
	
}
