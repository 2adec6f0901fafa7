/*
 * Request whose five fields all go into item. c defaults to 2 and s to 0, so both always carry a
 * number even when never set.
 */
package com.lorvabex.HealthAssistant.request;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewUserBehaviorRequest extends BaseHttpRequest {
	  private String tel;
	  private String imsi;
	  private int c=2;
	  private String t;
	  private int s;

	  public NewUserBehaviorRequest(){
		  // t is stamped once, at construction, in yyyy-MM-dd HH:mm:ss form using the default time
		  // zone; setT replaces it.
		  SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date   curDate   =   new   Date();   
			this.t = formatter.format(curDate);
	  }
	  
	public int getC() {
		return c;
	}
	public String getTel() {
		return tel;
	}
	
	public String getImsi() {
		return imsi;
	}
	

	  public void setTel(String tel) {
		this.tel = tel;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getT() {
		return this.t;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

}
