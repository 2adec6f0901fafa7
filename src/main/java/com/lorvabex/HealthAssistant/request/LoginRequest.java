/*
 * The base class writes the nort and pwd fields as <nort> and <pwd> text elements inside item.
 */
package com.lorvabex.HealthAssistant.request;

public class LoginRequest extends BaseHttpRequest {
    private String nort;
    private String pwd;

	public String getNort() {
		return nort;
	}

	public void setNort(String nort) {
		this.nort = nort;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}


    
    
}
