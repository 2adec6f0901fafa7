/*
 * Request bundling many short-named usage parameters with two list-derived strings:
 * setPathFromList and setArticleIdFromList flatten caller lists through join into comma-separated
 * text stored in p and a.
 */
package com.lorvabex.HealthAssistant.request;

import java.util.List;

/**
 * 用户行为统计。p 为页面访问记录（页面标识|进入时间|离开时间），a 为浏览过的文章 id，均以逗号分隔。
 */
public class UserBehaviorRequest extends BaseHttpRequest {
	private int r;
	private String etime;
	private String stime;
	private String v;
	private int c;
	private String t;
	private String e;
	private String o;
	private int u;
	private int d;
	private String f;
	private int m;
	private String imsi;
	private String s;
	private String p;
	private String a;

	public void setR(int r) {
		this.r = r;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setE(String e) {
		this.e = e;
	}

	public void setO(String o) {
		this.o = o;
	}

	public void setU(int u) {
		this.u = u;
	}

	public void setD(int d) {
		this.d = d;
	}

	public void setF(String f) {
		this.f = f;
	}

	public void setM(int m) {
		this.m = m;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setPathFromList(List<String> pathList) {
		this.p = join(pathList);
	}

	public void setArticleIdFromList(List<String> articleIdList) {
		this.a = join(articleIdList);
	}

	/**
	 * Puts a comma only between items, so ["x", "y", "z"] gives "x,y,z" and an empty list gives an
	 * empty string; items are not escaped, a null item is appended as the text "null", and a null
	 * list throws NullPointerException.
	 */
	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			// The test is on the builder length rather than the index, so leading empty items add
			// no comma: ["", "b"] gives "b", not ",b".
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
