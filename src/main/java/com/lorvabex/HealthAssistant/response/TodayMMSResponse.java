/*
 * Carries a reply made of seven string fields and a list of TodayMMSresponseItem entries, each
 * exposed through a plain getter and setter.
 */
package com.lorvabex.HealthAssistant.response;

import java.util.ArrayList;

public class TodayMMSResponse extends BaseHttpResponse {
private String nlsj;
private String glsj;
private String xq;
private String ztbt;
private String ztnr;
private String image;
/**
 * Held as a String, so any numeric use needs parsing by the caller.
 */
private String cout;
/**
 * Starts as an empty list, so getItems never returns null unless setItems is passed null.
 */
private ArrayList<TodayMMSresponseItem> items = new ArrayList<TodayMMSresponseItem>();

	public String getNlsj() {
	return nlsj;
}
public void setNlsj(String nlsj) {
	this.nlsj = nlsj;
}
public String getGlsj() {
	return glsj;
}
public void setGlsj(String glsj) {
	this.glsj = glsj;
}
public String getXq() {
	return xq;
}
public void setXq(String xq) {
	this.xq = xq;
}
public String getZtbt() {
	return ztbt;
}
public void setZtbt(String ztbt) {
	this.ztbt = ztbt;
}
public String getZtnr() {
	return ztnr;
}
public void setZtnr(String ztnr) {
	this.ztnr = ztnr;
}
public String getImage() {
	return image;
}
public void setImage(String image) {
	this.image = image;
}
public String getCout() {
	return cout;
}
public void setCout(String cout) {
	this.cout = cout;
}
	public ArrayList<TodayMMSresponseItem> getItems() {
	return items;
}
public void setItems(ArrayList<TodayMMSresponseItem> items) {
	this.items = items;
}


}
