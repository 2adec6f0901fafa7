/*
 * Request with two int fields, optype and gender, and four string fields; ints left unset stay 0,
 * strings stay null, and none is checked here.
 */
package com.lorvabex.HealthAssistant.request;

public class AlterUserInfoRequest extends BaseHttpRequest {
	private int optype;
	private String number;
	private String sr;
	private int gender;
	private String opwd;
	private String npwd;

	public void setOptype(int optype) {
		this.optype = optype;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setOpwd(String opwd) {
		this.opwd = opwd;
	}

	public void setNpwd(String npwd) {
		this.npwd = npwd;
	}
}
