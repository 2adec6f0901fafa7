/*
 * Plain mutable holder for one item node of an information feed, with one String field per child
 * tag. Nothing here parses, validates or converts, so whatever fills it must call the setter that
 * matches each tag name. toString prints all eight fields, which helps when logging parsed
 * results.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 资讯，对应数据中的一个 item 结点：
 *     <item>
 *     <id></id>
 *     <bt></bt>
 *     <zz></zz>
 *     <rq></rq>
 *     <gy></gy>
 *     <zxp></zxp>
 *     <bigpic></bigpic>
 *     <kzbq></kzbq>
 *     </item>
 * @ClassName: InformationItem
 */
public class InformationItem {
	/**
	 * Every field starts null and stays null until its setter runs, so a tag missing from the data
	 * reads back as null rather than as an empty string.
	 */
	private String id;
	private String bt;
	private String zz;
	private String rq;
	private String gy;
	private String zxp;
	private String bigpic;
	private String kzbq;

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

	public String getKzbq() {
		return kzbq;
	}

	public void setKzbq(String kzbq) {
		this.kzbq = kzbq;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	@Override
	public String toString() {
		return "InformationItem [id=" + id + ", bt=" + bt + ", zz=" + zz
				+ ", rq=" + rq + ", gy=" + gy + ", zxp=" + zxp
				+ ", bigpic=" + bigpic + ", kzbq=" + kzbq + "]";
	}
}
