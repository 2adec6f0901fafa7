/*
 * Request carrying orderid, an int optype and tel; optype stays 0 unless setOptype is called.
 */
package com.lorvabex.HealthAssistant.request;

public class OrderRequest extends BaseHttpRequest {
	private String orderid;
	private int optype;
	private String tel;

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOptype(int optype) {
		this.optype = optype;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
