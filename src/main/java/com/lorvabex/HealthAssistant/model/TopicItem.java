/*
 * Plain mutable holder for one item under a pra node. It has the same String fields as
 * InformationItem, except that the last tag is kzbp rather than kzbq. Code that fills it by tag
 * name must use kzbp here, and toString lists all eight fields.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 专题，对应数据节点下 pra 的 item：<item> <id></id> <bt></bt>
 * <zz></zz> <rq></rq> <gy></gy> <zxp></zxp>
 * <bigpic></bigpic> <kzbp></kzbp> </item>
 * 
 * @ClassName: TopicItem
 */
public class TopicItem {

	/**
	 * All fields default to null until set, so an absent tag reads back as null.
	 */
	private String id;
	private String bt;
	private String zz;
	private String rq;
	private String gy;
	private String zxp;
	private String kzbp;
	private String bigpic;

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getZz() {
		return zz;
	}

	public void setZz(String zz) {
		this.zz = zz;
	}

	public String getRq() {
		return rq;
	}

	public void setRq(String rq) {
		this.rq = rq;
	}

	public String getGy() {
		return gy;
	}

	public void setGy(String gy) {
		this.gy = gy;
	}

	public String getZxp() {
		return zxp;
	}

	public void setZxp(String zxp) {
		this.zxp = zxp;
	}

	public String getKzbp() {
		return kzbp;
	}

	public void setKzbp(String kzbp) {
		this.kzbp = kzbp;
	}

	@Override
	public String toString() {
		return "TopicItem [id=" + id + ", bt=" + bt + ", zz=" + zz
				+ ", rq=" + rq + ", gy=" + gy + ", zxp=" + zxp
				+ ", kzbp=" + kzbp + ", bigpic=" + bigpic + "]";
	}

}
