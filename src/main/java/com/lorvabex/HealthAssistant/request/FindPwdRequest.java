/*
 * Request carrying tel, an optype code and vcode; optype stays 0 unless set, and the strings stay
 * null.
 */
package com.lorvabex.HealthAssistant.request;

public class FindPwdRequest extends BaseHttpRequest {
	private String tel;
	private int optype;
	private String vcode;

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setOptype(int optype) {
		this.optype = optype;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
