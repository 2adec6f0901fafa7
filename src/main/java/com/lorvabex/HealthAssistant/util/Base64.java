/*
 * Thin wrapper that hands both directions to android.util.Base64, so its behaviour matches the
 * platform codec.
 */
package com.lorvabex.HealthAssistant.util;

/**
 * 标准 Base64 编解码（接口报文 xmlstr 及返回内容使用）
 */
public class Base64 {

	/**
	 * 编码为标准 Base64 字符串（不换行）
	 */
	public static String encodeBytes(byte[] source) {
		// A null source goes straight to the platform call, with no check here.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码 Base64 内容，忽略其中的空白和换行；内容非法时抛出 IllegalArgumentException
	 */
	public static byte[] decode(byte[] source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}
}
