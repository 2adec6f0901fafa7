/*
 * Sends utype and nortorimsi inside item. utype is a primitive int, so an unset value is written
 * as 0.
 */
package com.lorvabex.HealthAssistant.request;

public class UserValidityRequest extends BaseHttpRequest {
    private int utype;
    private String nortorimsi;
    
	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public String getNortorimsi() {
		return nortorimsi;
	}

	public void setNortorimsi(String nortorimsi) {
		this.nortorimsi = nortorimsi;
	}

    
}
