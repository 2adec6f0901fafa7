/*
 * Turns timestamps into relative Chinese labels, and formats or parses dates through one shared
 * static SimpleDateFormat. Each method calls applyPattern before using it, so no pattern carries
 * over from the previous call.
 */
package com.lorvabex.HealthAssistant.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil
{

	private static SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 将毫秒时间戳格式化为距今的时间描述
	 * 
	 * @param interval 毫秒时间戳
	 * @return
	 */
	public static String formarInterval(long interval)
	{
		long day = 0;
		long hour = 0;
		long min = 0;
		// Zero or negative input returns "无" without reading the clock.
		if(interval <= 0)
		{
			return "无";
		}
		else
		{
			Date mDate = new Date();
			mDate.getMonth();
			
			long curtime = mDate.getTime();
			// Elapsed seconds; e.g. 90 minutes ago gives 5400, which is above 3600 and below
			// 86400, so the result is "1小时前". A future timestamp gives a negative value and lands
			// in the first branch.
			long theTime = (curtime - interval) / 1000;
			System.out.println(theTime);
			if(theTime <= 60)
			{
				return "刚刚";
			}
			else if(theTime <= 60 * 60)
			{
				min = theTime / 60;
				return min + "分钟前";
			}
			else if(theTime < 60 * 60 * 24)
			{
				hour = theTime / 3600;
				return hour + "小时前";
			}
			else if(theTime < 60 * 60 * 24 * 7)
			{
				day = theTime / 3600 / 24;
				return day + "天前";
			}
			else if(theTime < 60 * 60 * 24 * 30)
			{
				// Whole weeks for 7 to 29 days; e.g. 10 days is 864000 s, and 864000/3600/24/7 =
				// 1.
				return theTime / 3600 / 24 / 7 + "周前";
			}
			else
			{
				return "一个月以前";
			}
		}
	}

	public static Date parseDateFromString(String str)
	{
		// Stays null when parsing fails, because the catch swallows the error.
		Date dateFromString = null;
		try
		{
			formater.applyPattern("yyyy-MM-dd HH:mm:ss");
			dateFromString = formater.parse(str);
		}
		catch (Throwable t)
		{

		}
		return dateFromString;
	}

	public static String format(Date date)
	{
		formater.applyPattern("yyyy-MM-dd");
		return formater.format(date);
	}

	public static String format(Date date, String pattern)
	{
		formater.applyPattern(pattern);
		return formater.format(date);
	}

	public static String formatToSeconds(Date date)
	{
		formater.applyPattern("yyyy-MM-dd HH:mm:ss");
		return formater.format(date);
	}

	public static String format2CN(Date date)
	{
		String str = null;
		try
		{
			formater.applyPattern("yyyy年MM月dd日");
			str = formater.format(date);
		}
		catch (Throwable t)
		{

		}
		return str;
	}
}
