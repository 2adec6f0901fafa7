/*
 * Wraps the app's private ConfigurePreference file with typed getters and setters and owns the
 * UserSession built from the same context. Each getter supplies its own default for a missing key,
 * and every setter goes through one of the private put overloads, which commit at once.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfigure {
	private SharedPreferences sharedPreferences;
	private Context mContext;
	private UserSession session;
	public static final String CACHED_WEATHER = "cached_weather";
	public static final String SCREEN_LIGHT = "screen_light";
	public static final String LOGIN_STATUE = "islogin";
	public static final String FRIST_LAUNCH = "first_launch";
	public static final String TEXT_SIZE = "text_size";
	public static final String WEATHER_CITY = "weather_city";
	public static final String RECEIVE_TIME="receivertime";//推送消息最新消息时间
	public static final String HOMEPAGEIMAGE="homepageimage";//边往首页图片标识
	public static final String FIRST_BOOT="first_boot";//是否启动
	public static final String CATEGORY_TYPE_NAME="categorytypename";//保存模块类型的名称
	public static final String AUTO_CHECK_UPDATE= "checkUpdate";
	
	
	public AppConfigure(Context context) {
		mContext = context;
		sharedPreferences = mContext.getSharedPreferences("ConfigurePreference", Context.MODE_PRIVATE);
		session = new UserSession(context);
	}

	/**
	 * Returns -1 when the key is absent.
	 */
	public int getInt(String key) {
		return sharedPreferences.getInt(key, -1);
	}
	public UserSession getSession(){	
		return session;
	}
	/**
	 * Reads true until setLaunched stores false, so a fresh install counts as a first launch.
	 */
	public boolean isFristLaunch() {
		return sharedPreferences.getBoolean(FRIST_LAUNCH, true);
	}

	public void setLaunched() {
		put(FRIST_LAUNCH, false);
	}

	/**
	 * Defaults to 2 when never set.
	 */
	public int getTextSize() {
		return sharedPreferences.getInt(TEXT_SIZE, 2);

	}
	/*推送时间
	 */
	public String getReceiveInfoTime(){
		
		return sharedPreferences.getString(RECEIVE_TIME, "");
		
	}
	public void setReceiverTime(String time){
		put(RECEIVE_TIME, time);	
	}
	
	/**
	 * Both branches end by storing the new time through setReceiverTime.
	 */
	public void setReceiverTime(String time,boolean isclearOld){
		if (isclearOld) {
			String  mtime =  sharedPreferences.getString(RECEIVE_TIME, "");
			if(mtime.length()>0){
			sharedPreferences.edit().remove(RECEIVE_TIME);
			}
			setReceiverTime(time);
		}else{
			setReceiverTime(time);
		}
	}
	
	public void setMainPageImage(String uriandtime){
		put(HOMEPAGEIMAGE, uriandtime);
	}
	public String getMainPageImage(){
		return sharedPreferences.getString(HOMEPAGEIMAGE, "");
	}
	
	
	public void setFirstBoot(String uriandtime){
		put(FIRST_BOOT, uriandtime);
	}
	public String getFirstBoot(){
		return sharedPreferences.getString(FIRST_BOOT, "");
	}
	
	
	public void setTextSize(int size) {
		put(TEXT_SIZE, size);
	}
	
	
	
	/**
	 * Defaults to 127 when never set.
	 */
	public int getScreenLight(){
		return sharedPreferences.getInt(SCREEN_LIGHT, 127);
	}
	
	public void setScreenLight(int light){
		put(SCREEN_LIGHT, light);
	}
	public String getWeatherCity(){
		return sharedPreferences.getString(WEATHER_CITY, "太原");
	}
	public void setWeatherCity(String city){
		put(WEATHER_CITY, city);
	}

	/**
	 * commit writes synchronously, so the call blocks until the preference file is saved.
	 */
	private void put(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}



	private void put(String key, Integer value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}

	private void put(String key, Boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
	/**保存模块类型的名称
	 */
	public void putTypeName(String typeid,String name){
		// The key is the prefix, an underscore and the type id, e.g. type 3 is stored under
		// categorytypename_3; getTypeName returns null for an id never stored.
		put(CATEGORY_TYPE_NAME+"_"+typeid, name);
	}
	public String getTypeName(String typeid){
		return sharedPreferences.getString(CATEGORY_TYPE_NAME+"_"+typeid,null);
	}
}
