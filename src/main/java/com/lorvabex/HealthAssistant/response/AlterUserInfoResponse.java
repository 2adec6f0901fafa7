/*
 * Carries msgcode, msgtips and results as plain strings on top of BaseHttpResponse, each with a
 * getter and setter.
 */
package com.lorvabex.HealthAssistant.response;

public class AlterUserInfoResponse extends BaseHttpResponse{
	/**
	 * Kept as a String here, while PacketHeader stores its msgcode as an int.
	 */
	private String msgcode;
    private String msgtips;
    private String results;
	public String getMsgcode() {
		return msgcode;
	}
	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}
	public String getMsgtips() {
		return msgtips;
	}
	public void setMsgtips(String msgtips) {
		this.msgtips = msgtips;
	}

	public String getResults() {
		return results;
	}
	public void setResults(String results) {
		this.results = results;
	}
}
