package com.lorvabex.HealthAssistant.response;

public class UpdateResponse extends BaseHttpResponse {
	private int c;
	private String v;
	private int b;
	private String r;
	private String l;

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setV(String v) {
		this.v = v;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}
}
