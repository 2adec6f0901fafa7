/*
 * Null-tolerant string checks and an HTML entity decoder that applies its replace calls in a fixed
 * order.
 */
package com.lorvabex.HealthAssistant.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 或 "" 时返回 true
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 或去掉首尾空白后为空时返回 true
	 */
	public static boolean isNullWithTrim(String str) {
		// trim removes only characters up to U+0020, so a string made of full-width spaces is not
		// treated as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 将转义过的 HTML 还原（&lt; &gt; &quot; &#39; &nbsp; &amp;），null 原样返回
	 */
	public static String decodeHtml(String str) {
		if (str == null) {
			return null;
		}
		// &amp; 最后还原，避免 "&amp;lt;" 被还原两次
		return str.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&apos;", "'").replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}

	/**
	 * 同 decodeHtml，用于日志输出
	 */
	public static String decodeHtmlWithMask(String str) {
		// Adds no masking of its own; the output is identical to decodeHtml.
		return decodeHtml(str);
	}
}
