/*
 * Request carrying tel, an int isfav flag, an int tid and a string id; unlike CollectListRequest,
 * tid here is an int.
 */
package com.lorvabex.HealthAssistant.request;

public class CollectSetRequest extends BaseHttpRequest {
	private String tel;
	private int isfav;
	private int tid;
	private String id;

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setId(String id) {
		this.id = id;
	}
}
