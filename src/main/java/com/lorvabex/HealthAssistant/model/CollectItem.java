/*
 * Holder for one saved entry from a server list, plus a boolean delete flag that starts false on
 * every new instance and is changed only through setDelete.
 */
package com.lorvabex.HealthAssistant.model;

/**
 * 收藏，对应 item 结点；bid 为文章 id。delete 只在本地标记待删除。
 */
public class CollectItem {
	private String tid;
	private String id;
	private String bid;
	private String bt;
	private String jj;
	private String img;
	private String key;
	private String rq;
	/**
	 * A primitive, so it cannot be null; isDelete returns false until setDelete(true) is called.
	 */
	private boolean delete;

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getJj() {
		return jj;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRq(String rq) {
		this.rq = rq;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
