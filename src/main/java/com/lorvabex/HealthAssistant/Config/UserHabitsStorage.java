/*
 * Wraps one private SharedPreferences file, "HEALTH_MANAGER_COLLECTOR", behind typed put and get
 * methods keyed by the string constants declared here. Every write opens an editor and commits
 * synchronously. Each write changes one key, except clearLockPassword, which removes both lock
 * keys in one commit. Getters return fixed defaults when a key is missing: -1 for numbers, null
 * for strings and true for booleans.
 */
package com.lorvabex.HealthAssistant.Config;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserHabitsStorage {   
	private SharedPreferences share;

	private static final String COLLECTOR_NAME="HEALTH_MANAGER_COLLECTOR"; 
	/**
	 * 第一次打开应用程序
	 */
	public static final String FIRST_STARTUP_BOOLEAN_FLAG="start_up";

	public static final String RECEIVE_SMS = "receiveSms";

	public static final String AUTO_CHECK_UPDATE="checkUpdate";
	
	/**
	 * 频道
	 */
	public static final String TYPEID="typeid";
	public static final String APP_UPDATE_TIME="appUpdateTime";
	/**
	 * 是否锁定档案标志位
	 */
	public static final String  IS_LOCK_PROFILE="isLockProfile";
	/**
	 * 档案锁定密码
	 */
	public static final String PROFILE_LOCK_PASSWORD = "profileLockPassword";

	/**
	 * A null Context leaves share null, and every later method then throws NullPointerException,
	 * so callers must pass a real Context.
	 */
	public UserHabitsStorage(Context c){  
		if(c!=null){
			share=c.getSharedPreferences(COLLECTOR_NAME, Context.MODE_PRIVATE);
		}
	}  

	public void put(String key,String value){
		SharedPreferences.Editor edit=share.edit();
		edit.putString(key, value);
		// commit() writes on the calling thread and blocks until the file is stored.
		edit.commit();
	}

	public void put(String key,long value){
		SharedPreferences.Editor edit=share.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public void put(String key,int value){
		SharedPreferences.Editor edit=share.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public void put(String key,boolean value){
		SharedPreferences.Editor edit=share.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * -1 stands for a missing key, so a stored -1 cannot be told apart from an absent one.
	 */
	public int getInt(String key){
		return share.getInt(key, -1);
	}
	/**
	 * Returns true for an absent key, so a flag such as FIRST_STARTUP_BOOLEAN_FLAG reads true
	 * until something stores false.
	 */
	public boolean getTrueBoolean(String key){
		return share.getBoolean(key, true);
	}
	public String getString(String key){
		return share.getString(key, null);
	}
	public long getLong(String key){
		return share.getLong(key, -1);
	}
	public void updateAppUpdateTime(){
		// Stored as text in 24-hour yyyy-MM-dd HH:mm:ss form in the default time zone.
		// getAppUpdateTime reads it back and returns null before the first call.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
		put(APP_UPDATE_TIME, df.format(new Date()));// new Date()为获取当前系统时间
	}

	public String getAppUpdateTime(){
		return getString(APP_UPDATE_TIME);
	}

	/**
	 * Defaults to true, so the profile counts as locked until false is stored, and again after
	 * clearLockPassword removes the flag.
	 */
	public boolean isLockProfile(){
		return share.getBoolean(IS_LOCK_PROFILE,true);
	}

	/**
	 * Removes both keys in one commit so the flag and the password change together. Afterwards
	 * isLockProfile reads true and getProfileLockPassword returns null.
	 */
	public void clearLockPassword(){
		SharedPreferences.Editor edit=share.edit();
		edit.remove(IS_LOCK_PROFILE);
		edit.remove(PROFILE_LOCK_PASSWORD);
		edit.commit();
	}

	public void setLockProfile(boolean isLock){
		put(IS_LOCK_PROFILE,isLock);
	}

	public String getProfileLockPassword(){
		return share.getString(PROFILE_LOCK_PASSWORD,null);
	}

	public void setProfileLockPassword(String password) {
		put(PROFILE_LOCK_PASSWORD, password);
	}
}
