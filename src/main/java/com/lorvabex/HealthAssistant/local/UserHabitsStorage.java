/*
 * Wraps one private SharedPreferences file for app-wide flags and settings, with typed put
 * overloads that each commit synchronously and getters with fixed defaults. The public key
 * constants name the entries callers read and write, and the date and lock helpers build on the
 * same put and get calls.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserHabitsStorage {

	private static final String COLLECTOR_NAME = "HEALTH_MANAGER_COLLECTOR";
	public static final String AUTO_CHECK_UPDATE = "checkUpdate";
	public static final String APP_UPDATE_TIME = "appUpdateTime";
	public static final String FIRST_STARTUP_BOOLEAN_FLAG = "start_up";

	public static final String FIRST_ORDER = "first_order";

	public static final String FIRST_REGISTER = "first_register";

	public static final String TYPEID = "typeid";

	public static final String APP_START_TIME = "";

	public static final String IS_LOCK_PROFILE = "isLockProfile";
	public static final String PROFILE_LOCK_PASSWORD = "profileLockPassword";

	public static final String RECEIVE_SMS = "receiveSms";

	private SharedPreferences share;

	/**
	 * With a null context share stays null, and every later put or get call then throws
	 * NullPointerException.
	 */
	public UserHabitsStorage(Context context) {
		if (context != null) {
			share = context.getSharedPreferences(COLLECTOR_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Each put opens its own editor and commits at once, so consecutive puts are separate
	 * synchronous disk writes.
	 */
	public void put(String key, String value) {
		Editor editor = share.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void put(String key, long time) {
		Editor editor = share.edit();
		editor.putLong(key, time);
		editor.commit();
	}

	public void put(String key, int value) {
		Editor editor = share.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void put(String key, boolean value) {
		Editor editor = share.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as -1, so a stored -1 cannot be told apart from an absent entry.
	 */
	public int getInt(String key) {
		return share.getInt(key, -1);
	}

	/**
	 * Defaults to true, so a flag that was never written reads as on.
	 */
	public boolean getTrueBoolean(String key) {
		return share.getBoolean(key, true);
	}

	public String getString(String key) {
		return share.getString(key, null);
	}

	public long getLong(String key) {
		return share.getLong(key, -1);
	}

	/**
	 * 记录应用更新时间
	 */
	public void updateAppUpdateTime() {
		// Stores the current time as a formatted string in the default time zone, so readers get
		// text rather than a number.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		put(APP_UPDATE_TIME, df.format(new Date()));
	}
	/**
	 * 获取应用更新时间
	 */
	public String getAppUpdateTime() {
		return getString(APP_UPDATE_TIME);
	}

	/**
	 * 记录应用启动时间
	 */
	public void setAppStartTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		put(APP_START_TIME, df.format(new Date()));
	}


	public String getAppStartTime() {
		return getString(APP_START_TIME);
	}
	
	/**
	 * 判断档案信息上传密码指令是否开启
	 */
	public boolean isLockProfile() {
		// Defaults to true: until setLockProfile runs, the lock counts as enabled, and
		// clearLockPassword restores that default by removing the entry.
		return share.getBoolean(IS_LOCK_PROFILE, true);
	}

	/**
	 * 清除档案信息上传密码信息
	 */
	public void clearLockPassword() {
		Editor editor = share.edit();
		editor.remove(IS_LOCK_PROFILE);
		editor.remove(PROFILE_LOCK_PASSWORD);
		editor.commit();
	}

	/**
	 * 设置是否开启档案信息上传密码指令
	 */
	public void setLockProfile(boolean isLock) {
		put(IS_LOCK_PROFILE, isLock);
	}

	/**
	 * 获取档案信息上传密码设置信息
	 */
	public String getProfileLockPassword() {
		return share.getString(PROFILE_LOCK_PASSWORD, null);
	}

	/**
	 * 设置档案信息上传密码
	 */
	public void setProfileLockPassword( String pwd) {
		put(PROFILE_LOCK_PASSWORD, pwd);
	}
	

}
