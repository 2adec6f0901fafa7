/*
 * Base response holding the parsed PacketHeader.
 */
package com.lorvabex.HealthAssistant.response;

/**
 * Http返回实体父类，持有 contentinfo 报文头。result 为 0 表示成功。
 */
public class BaseHttpResponse {
	private PacketHeader header;

	public PacketHeader getHeader() {
		return header;
	}

	public void setHeader(PacketHeader header) {
		this.header = header;
	}

	/**
	 * Reads through the header, so it throws NullPointerException if setHeader was never called.
	 */
	public int getResult() {
		return header.getResult();
	}
}
