/*
 * Request holding two strings, istip and tel, each null until its setter is called.
 */
package com.lorvabex.HealthAssistant.request;

public class AcceptMsmRequest extends BaseHttpRequest {
	private String istip;
	private String tel;

	public void setIstip(String istip) {
		this.istip = istip;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
