/*
 * Request carrying one message string, null until setMsg is called.
 */
package com.lorvabex.HealthAssistant.request;

public class AdviseTellUsRequest extends BaseHttpRequest {
	private String msg;

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
