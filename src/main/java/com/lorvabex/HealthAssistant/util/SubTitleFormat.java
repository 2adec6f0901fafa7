/*
 * Cuts text to at most 25 characters and always appends "...", even to short strings; null input
 * throws.
 */
package com.lorvabex.HealthAssistant.util;

public class SubTitleFormat
{
	private static int SUBSIZE = 25;
	public static String FormatSub(String str)
	{
		String result;
		if(str.length() > SUBSIZE)
		{
			result = str.substring(0, SUBSIZE) + "...";
		}
		else
		{
			result = str + "...";
		}
		return result;
	}
}
