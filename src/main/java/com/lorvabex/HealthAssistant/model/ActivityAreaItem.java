package com.lorvabex.HealthAssistant.model;

/**
 * 活动：a1 id，a2 标题，a3 图片，a4 页面地址，a5 状态（0 未开始，1 进行中，2 已结束），a6 日期。
 */
public class ActivityAreaItem {
	private String a1;
	private String a2;
	private String a3;
	private String a4;
	private String a5;
	private String a6;

	public String getA1() {
		return a1;
	}

	public void setA1(String a1) {
		this.a1 = a1;
	}

	public String getA2() {
		return a2;
	}

	public void setA2(String a2) {
		this.a2 = a2;
	}

	public String getA3() {
		return a3;
	}

	public void setA3(String a3) {
		this.a3 = a3;
	}

	public String getA4() {
		return a4;
	}

	public void setA4(String a4) {
		this.a4 = a4;
	}

	public String getA5() {
		return a5;
	}

	public void setA5(String a5) {
		this.a5 = a5;
	}

	public void setA6(String a6) {
		this.a6 = a6;
	}
}
