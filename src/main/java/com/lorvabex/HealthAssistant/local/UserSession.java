/*
 * Keeps the logged-in user's fields in a private SharedPreferences file, loading them into a User
 * with get and writing them back with update or put. The file handle sits in a static field that
 * the Context constructor sets, and the nested User reaches it through getPreferences. A
 * UserSession must therefore be built with a Context before User.setWifiloadimg, get, put, update
 * or clear can work.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 用户信息持久化管理
 * 
 * 
 */
public class UserSession {

	private final String USER_PREFERENCES = "userInfo";

	private final String USER_NAME = "KEY_name";
	private final String STATUS = "status";
	private final String TEL = "KEY_tel";
	private final String GENDER = "KEY_gender";
	private final String SR = "KEY_birth";
	private final String ORDERID = "KEY_orderid";
	private final String CITY = "KEY_city";
	private final String DAY = "KEY_day";

	// 开始接收短信
	public final static String RECEIVE = "receivemsm";

	public static final int VERIFIED = 1;
	public static final int NOT_VERIFIED = -1;

	private Context mContext;

	/**
	 * Shared by all instances and by User; each Context constructor call replaces it, and the
	 * no-argument constructor leaves it as it was.
	 */
	public static SharedPreferences preferences;

	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public static final String ISWIFILOADIMG = "iswifiloadimg";

	public UserSession() {
		;
	}

	public UserSession(Context context) {
		mContext = context;
		preferences = mContext.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	public static class User {
		private String username;
		private String sr;
		private String orderid;
		private String tel;
		private String city;
		private int status;
		private String gender;
		private String day;
		private String receiveMsm;
		private String wifiloadimg;

		public String getWifiloadimg() {
			return wifiloadimg;
		}

		/**
		 * Unlike the other setters, this one also writes the value to preferences and commits at
		 * once.
		 */
		public void setWifiloadimg(String wifiloadimg) {
			this.wifiloadimg = wifiloadimg;
			getPreferences().edit().putString(ISWIFILOADIMG, wifiloadimg)
					.commit();
		}

		/**
		 * Trims day in place, then treats "-1" and "0" as expired and any other positive integer
		 * as valid; for example " 30 " becomes "30" and returns true, while "-5" returns false. A
		 * null or non-numeric day throws.
		 */
		public boolean isEffictive() {
			day = day.trim();
			if (day.equals("-1") || day.equals("0")) {
				return false;
			} else {
				if (Integer.parseInt(day) > 0) {
					return true;
				}
			}
			return false;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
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

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * @return the receiveMsm
		 */
		public String getReceiveMsm() {
			return receiveMsm;
		}

		/**
		 * @param receiveMsm
		 *            the receiveMsm to set
		 */
		public void setReceiveMsm(String receiveMsm) {
			this.receiveMsm = receiveMsm;
		}
	}

	/**
	 * Missing entries fall back to defaults: -1 for status, "-1" for day (so isEffictive is
	 * false), "0" for gender and "1" for both the message and image flags. Setting wifiloadimg
	 * here also writes it back to storage.
	 */
	public User get() {
		User user = new User();
		user.setUsername(preferences.getString(USER_NAME, null));
		user.setSr(preferences.getString(SR, null));
		user.setCity(preferences.getString(CITY, null));
		user.setOrderid(preferences.getString(ORDERID, null));
		user.setTel(preferences.getString(TEL, null));
		user.setStatus(preferences.getInt(STATUS, -1));
		user.setDay(preferences.getString(DAY, "-1"));
		user.setGender(preferences.getString(GENDER, "0"));
		user.setReceiveMsm(preferences.getString(RECEIVE, "1"));
		user.setWifiloadimg(preferences.getString(ISWIFILOADIMG, "1"));
		return user;
	}

	public void put(String key, String value) {
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The five nullable text fields are written only when non-null and otherwise keep their stored
	 * values; status, gender, day, receive flag and image flag are always written, all in one
	 * commit.
	 */
	public void update(User user) {
		Editor editor = preferences.edit();
		if (user.getUsername() != null) {
			editor.putString(USER_NAME, user.getUsername());
		}
		if (user.getOrderid() != null) {
			editor.putString(ORDERID, user.getOrderid());
		}
		if (user.getSr() != null) {
			editor.putString(SR, user.getSr());
		}
		if (user.getTel() != null) {
			editor.putString(TEL, user.getTel());
		}
		if (user.getCity() != null) {
			editor.putString(CITY, user.getCity());
		}
		editor.putInt(STATUS, user.getStatus());
		editor.putString(GENDER, user.getGender());
		editor.putString(DAY, user.getDay());
		editor.putString(RECEIVE, user.getReceiveMsm());
		editor.putString(ISWIFILOADIMG, user.getWifiloadimg());
		editor.commit();
	}

	/**
	 * Removes every entry in the file, including the receive and image flags, so the next get
	 * returns the defaults.
	 */
	public void clear() {
		preferences.edit().clear().commit();
	}
}
