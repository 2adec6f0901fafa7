/*
 * Response carrying account fields name, tel, gender, sr, orderid, day and city, each with a
 * getter and setter; it adds no logic to the base header.
 */
package com.lorvabex.HealthAssistant.response;

public class LoginResponse extends BaseHttpResponse {
	private String name;
	private String tel;
	/**
	 * gender and day are ints, so a value that was never set reads as 0 and cannot be told apart
	 * from a real 0.
	 */
	private int gender;
	private String sr;
	private String orderid;
	private int day;
	private String city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getSr() {
		return sr;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
