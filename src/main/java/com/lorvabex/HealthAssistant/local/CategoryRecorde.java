/*
 * Plain holder for one row of the categoryrecord table, with constants naming that table and its
 * columns. CategoryDB fills it from a cursor and writes it back column by column.
 */
package com.lorvabex.HealthAssistant.local;

import android.provider.BaseColumns;

public class CategoryRecorde implements BaseColumns,Comparable<CategoryRecorde>{
	 public static final String TABLE_NAME = "categoryrecord";
	 public static final String CATEGORY_ID = "category_id";
	 public static final String CATEGORY_POSITION = "position";
	 public static final String CATEGORY_ORDERED = "oreded";
	 public static final String CATEGORY_TYPE= "type";
	 public static final String CATEGORY_USER_PHONE= "userphone";
	
	 
	 private String categoryId;
	 /**
	  * Stays -1 until setPosition is called; records read by CategoryDB always get it from the
	  * position column.
	  */
	 private int position=-1;
	 public int oreded;
	 private int type;
	 private String userPone;
	 
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUserPone() {
		return userPone;
	}
	public void setUserPone(String userPone) {
		this.userPone = userPone;
	}
	 public int getPosition() {
			return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getOreded() {
		return oreded;
	}
	public void setOreded(int oreded) {
		this.oreded = oreded;
	}
	@Override
		public int compareTo(CategoryRecorde another) {
		 return 0;
		}
	
}
