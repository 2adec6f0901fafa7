/*
 * Request with two single-letter string parameters, t and v, each null until set.
 */
package com.lorvabex.HealthAssistant.request;

public class CheckUpdateRequest extends BaseHttpRequest {
	private String t;
	private String v;

	public void setT(String t) {
		this.t = t;
	}

	public void setV(String v) {
		this.v = v;
	}
}
