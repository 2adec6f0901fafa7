/*
 * Plain holder for one weather item node, with every value kept as the raw String from the data.
 * The Javadoc sample shows the tag names and example contents, and date is the one field with no
 * tag in that sample. toString lists all twelve fields with date last, which helps when logging.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 天气，对应数据中的一个 item 结点：
 *     <item>
 *     <cs>北京</cs>
 *     <wd>30</wd>
 *     <wdms>晴转多云</wdms>
 *     <fl>无持续风向</fl>
 *     <sszs>闷热 请注意防暑</sszs>
 *     <jy>多喝水 注意防晒</jy>
 *     <zwxzs>长时间在户外 应该采取防晒措施</zwxzs>
 *     <xczs>洗车指数三：较适宜 洗车应选无雨的天气，但风力较大和路面较脏时会影响洗车护车效果</xczs>
 *     <lyzs>适宜旅游 该天气类型比较适宜旅游 您在出行时注意增减衣服 适时添加防晒用品</lyzs>
 *     <clzs>晨练指数是一 不宜晨练</clzs>
 *     <lszs>较适宜 天气较好 较适宜晾晒此时水分蒸发速度较快</lszs>
 *     </item>
 * @ClassName: WeatherItem 
 */
public class WeatherItem {
	/**
	 * This field is not among the sample's tags, so it stays null unless setDate is called.
	 */
	private String date;
	private String cs;
	/**
	 * The value is kept as text, as in the sample value 30, so parse it before comparing or doing
	 * arithmetic.
	 */
	private String wd;
	private String wdms;
	private String fl;
	private String sszs;
	private String jy;
	private String zwxzs;
	private String xczs;
	private String lyzs;
	private String clzs;
	/**
	 * All twelve fields start null, so an absent tag reads back as null rather than as an empty
	 * string.
	 */
	private String lszs;



	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCs() {
		return cs;
	}

	public void setCs(String cs) {
		this.cs = cs;
	}

	public String getWd() {
		return wd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public String getWdms() {
		return wdms;
	}

	public void setWdms(String wdms) {
		this.wdms = wdms;
	}

	public String getFl() {
		return fl;
	}

	public void setFl(String fl) {
		this.fl = fl;
	}

	public String getSszs() {
		return sszs;
	}

	public void setSszs(String sszs) {
		this.sszs = sszs;
	}

	public String getJy() {
		return jy;
	}

	public void setJy(String jy) {
		this.jy = jy;
	}

	public String getZwxzs() {
		return zwxzs;
	}

	public void setZwxzs(String zwxzs) {
		this.zwxzs = zwxzs;
	}

	public String getXczs() {
		return xczs;
	}

	public void setXczs(String xczs) {
		this.xczs = xczs;
	}

	public String getLyzs() {
		return lyzs;
	}

	public void setLyzs(String lyzs) {
		this.lyzs = lyzs;
	}

	public String getClzs() {
		return clzs;
	}

	public void setClzs(String clzs) {
		this.clzs = clzs;
	}

	public String getLszs() {
		return lszs;
	}

	public void setLszs(String lszs) {
		this.lszs = lszs;
	}

	@Override
	public String toString() {
		return "WeatherItem [cs=" + cs + ", wd=" + wd + ", wdms="
				+ wdms + ", fl=" + fl + ", sszs=" + sszs
				+ ", jy=" + jy + ", zwxzs=" + zwxzs + ", xczs="
				+ xczs + ", lyzs=" + lyzs + ", clzs="
				+ clzs + ", lszs=" + lszs
				+ ", date=" + date + "]";
	}
}
