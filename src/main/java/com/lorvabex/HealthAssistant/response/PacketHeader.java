/*
 * Holds the header values of a reply (message code, result, tip text and timestamp) plus the key
 * names those values sit under.
 */
package com.lorvabex.HealthAssistant.response;

public class PacketHeader {
	/**
	 * Key names for the header values; contentinfo has no matching field in this class.
	 */
	public static final String TAG_HEADER_MSGCODE = "msgcode";
	public static final String TAG_HEADER_CONTENTINFO = "contentinfo";
	public static final String TAG_HEADER_RESULT = "result";
	public static final String TAG_HEADER_MSGTIPS = "msgtips";
	public static final String TAG_HEADER_TIMESTAMP = "timestamp";

	/**
	 * Both ints start at -1, so a header whose code or result was never set reads as -1 rather
	 * than 0.
	 */
	private int msgcode = -1;
	private int result = -1;
	private String msgtips;
	private String timestamp;

	public int getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(int msgcode) {
		this.msgcode = msgcode;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsgtips() {
		return msgtips;
	}

	public void setMsgtips(String msgtips) {
		this.msgtips = msgtips;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "PacketHeader [msgcode=" + msgcode + ", result=" + result
				+ ", msgtips=" + msgtips + ", timestamp=" + timestamp + "]";
	}

}
