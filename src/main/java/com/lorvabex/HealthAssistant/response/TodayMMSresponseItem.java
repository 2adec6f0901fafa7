/*
 * Holds five string values for one entry of a TodayMMSResponse list; lmlx, lmnr and nums are
 * declared after their accessors.
 */
package com.lorvabex.HealthAssistant.response;

public class TodayMMSresponseItem {
private String id;
private String mmid;

public String getMmid() {
	return mmid;
}
public void setMmid(String mmid) {
	this.mmid = mmid;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getLmlx() {
	return lmlx;
}
public void setLmlx(String lmlx) {
	this.lmlx = lmlx;
}
public String getLmnr() {
	return lmnr;
}
public void setLmnr(String lmnr) {
	this.lmnr = lmnr;
}
public String getNums() {
	return nums;
}
public void setNums(String nums) {
	this.nums = nums;
}
private String lmlx;
private String lmnr;
/**
 * Stored as a String, not a number, so arithmetic with it needs parsing first.
 */
private String nums;

}
