/*
 * Maps Chinese weather phrases to drawable ids for small weather icons. A static table filled once
 * at class load holds the exact phrases, including transitional ones such as 小雨转中雨 that share the
 * icon of the condition they end in. GetWeatherImg looks a phrase up and falls back to the icon
 * used for 多云.
 */
package com.lorvabex.HealthAssistant.local;

import com.lorvabex.HealthAssistant.R;

import java.util.HashMap;

/**
 * 
 * 天气映射
 *
 */
public class WeatherIconMap {

	// 天气图标
	private static final HashMap<String, Integer> smallRicon = new HashMap<String, Integer>();
	static {
		smallRicon.put("晴", R.drawable.ico_weather_ld10);
		smallRicon.put("晴天", R.drawable.ico_weather_ld10);
		smallRicon.put("多云", R.drawable.ico_weather_ld11);
		smallRicon.put("阴", R.drawable.ico_weather_ld12);
		smallRicon.put("阵雨", R.drawable.ico_weather_ld13);
		smallRicon.put("雷阵雨", R.drawable.ico_weather_ld14);
		smallRicon.put("雷阵雨伴有冰雹", R.drawable.ico_weather_ld15);
		smallRicon.put("雨夹雪", R.drawable.ico_weather_ld16);
		smallRicon.put("小雨", R.drawable.ico_weather_ld17);
		smallRicon.put("中雨", R.drawable.ico_weather_ld18);
		smallRicon.put("小雨转中雨", R.drawable.ico_weather_ld18);
		smallRicon.put("中雨转大雨", R.drawable.ico_weather_ld19);
		smallRicon.put("大雨", R.drawable.ico_weather_ld19);
		smallRicon.put("暴雨", R.drawable.ico_weather_ld20);
		smallRicon.put("大雨转暴雨", R.drawable.ico_weather_ld20);
		smallRicon.put("大暴雨", R.drawable.ico_weather_ld21);
		smallRicon.put("暴雨转大暴雨", R.drawable.ico_weather_ld21);
		smallRicon.put("特大暴雨", R.drawable.ico_weather_ld22);
		smallRicon.put("大暴雨转特大暴雨", R.drawable.ico_weather_ld22);
		smallRicon.put("阵雪", R.drawable.ico_weather_ld23);
		smallRicon.put("小雪", R.drawable.ico_weather_ld24);
		smallRicon.put("中雪", R.drawable.ico_weather_ld25);
		smallRicon.put("小雪转中雪", R.drawable.ico_weather_ld25);
		smallRicon.put("大雪", R.drawable.ico_weather_ld26);
		smallRicon.put("中雪转大雪", R.drawable.ico_weather_ld26);
		smallRicon.put("暴雪", R.drawable.ico_weather_ld27);
		smallRicon.put("大雪转暴雪", R.drawable.ico_weather_ld27);
		smallRicon.put("雾", R.drawable.ico_weather_ld28);
		smallRicon.put("冻雨", R.drawable.ico_weather_ld29);
		smallRicon.put("沙尘暴", R.drawable.ico_weather_ld30);
		smallRicon.put("浮尘", R.drawable.ico_weather_ld39);
		smallRicon.put("扬沙", R.drawable.ico_weather_ld40);
		smallRicon.put("强沙尘暴", R.drawable.ico_weather_ld41);
		smallRicon.put("夜间多云", R.drawable.ico_weather_ld42);
		smallRicon.put("夜间晴", R.drawable.ico_weather_ld43);
		smallRicon.put("未知天气", R.drawable.ico_weather_ld44);
	}

	/**
	 * 根据天气文本读取图标，读取不了默认图标
	 * @param KeyStr
	 * @return int
	 */
	public static int GetWeatherImg(String KeyStr) {
		// Lookup needs the exact string with no trimming; an unknown or null key, or a stored
		// value of 0, yields the 多云 icon. For example "晴" gives ico_weather_ld10, while " 晴" with
		// a leading space gives ico_weather_ld11.
		int result = 0;
		if (smallRicon.containsKey(KeyStr)) {
			result = smallRicon.get(KeyStr);
		}
		if (result == 0) {
			result = R.drawable.ico_weather_ld11;
		}
		return result;
	}
	
	
	
}
