/*
 * Carries one topic's string fields plus a count and a list of TopicListItem entries, each reached
 * through plain accessors.
 */
package com.lorvabex.HealthAssistant.response;

import com.lorvabex.HealthAssistant.model.TopicListItem;

import java.util.ArrayList;

public class TopicResponse extends BaseHttpResponse {

		/**
		 * Stored as a String even though it holds a count, so callers must parse it before doing
		 * arithmetic.
		 */
		private String count;
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		
		public ArrayList<TopicListItem> getList() {
			return list;
		}
		public void setList(ArrayList<TopicListItem> list) {
			this.list = list;
		}
		private String id ;
		private String bt ;
		private String zz;
		private String rq;
		private String gy;
		private String zxp;
		private String kzbp ;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getBt() {
			return bt;
		}
		public void setBt(String bt) {
			this.bt = bt;
		}
		public String getZz() {
			return zz;
		}
		public void setZz(String zz) {
			this.zz = zz;
		}
		public String getRq() {
			return rq;
		}
		public void setRq(String rq) {
			this.rq = rq;
		}
		public String getGy() {
			return gy;
		}
		public void setGy(String gy) {
			this.gy = gy;
		}
		public String getZxp() {
			return zxp;
		}
		public void setZxp(String zxp) {
			this.zxp = zxp;
		}
		public String getKzbp() {
			return kzbp;
		}
		public void setKzbp(String kzbp) {
			this.kzbp = kzbp;
		}
		/**
		 * Not initialized, so getList returns null until setList is called; getter and setter hand
		 * over the same list object without copying.
		 */
		private ArrayList<TopicListItem> list;
	
	
}
