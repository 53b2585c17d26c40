/*
 * Holds one goodie record as a plain mutable data object with no logic of its own. It offers an
 * empty constructor, an id-only constructor and a constructor that fills every field, plus a
 * getter and setter for each field. Every field is a boxed type that can be null, except
 * goodieListId, which is a primitive long.
 */
package com.s2m.md.meinmd.dao;

public class Goodie {

	private Long id;
	private Integer uid;
	private String code;
	private String infotitle;
	private String infotext;
	private String sharetext;
	private String fetchtitle;
	private String fetchtext;
	private String goodieType;
	private Long validTo;
	private Boolean restricted;
	/**
	 * The array is assigned and returned as the same reference, so any change a caller makes to it
	 * after passing it in or reading it out is visible through this object.
	 */
	private byte[] image;
	/**
	 * Being a primitive, this is 0 after the empty or id-only constructor, while every boxed field
	 * starts as null.
	 */
	private long goodieListId;

	public Goodie() {
	}

	public Goodie(Long id) {
		this.id = id;
	}

	/**
	 * Assigns every field in parameter order. Seven of the parameters are Strings, so swapping two
	 * adjacent text arguments still compiles without any error.
	 */
	public Goodie(Long id, Integer uid, String code, String infotitle,
			String infotext, String sharetext, String fetchtitle,
			String fetchtext, String goodieType, Long validTo,
			Boolean restricted, byte[] image, long goodieListId) {
		this.id = id;
		this.uid = uid;
		this.code = code;
		this.infotitle = infotitle;
		this.infotext = infotext;
		this.sharetext = sharetext;
		this.fetchtitle = fetchtitle;
		this.fetchtext = fetchtext;
		this.goodieType = goodieType;
		this.validTo = validTo;
		this.restricted = restricted;
		this.image = image;
		this.goodieListId = goodieListId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInfotitle() {
		return infotitle;
	}

	public void setInfotitle(String infotitle) {
		this.infotitle = infotitle;
	}

	public String getInfotext() {
		return infotext;
	}

	public void setInfotext(String infotext) {
		this.infotext = infotext;
	}

	public String getSharetext() {
		return sharetext;
	}

	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}

	public String getFetchtitle() {
		return fetchtitle;
	}

	public void setFetchtitle(String fetchtitle) {
		this.fetchtitle = fetchtitle;
	}

	public String getFetchtext() {
		return fetchtext;
	}

	public void setFetchtext(String fetchtext) {
		this.fetchtext = fetchtext;
	}

	public String getGoodieType() {
		return goodieType;
	}

	public void setGoodieType(String goodieType) {
		this.goodieType = goodieType;
	}

	public Long getValidTo() {
		return validTo;
	}

	public void setValidTo(Long validTo) {
		this.validTo = validTo;
	}

	public Boolean getRestricted() {
		return restricted;
	}

	public void setRestricted(Boolean restricted) {
		this.restricted = restricted;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public long getGoodieListId() {
		return goodieListId;
	}

	public void setGoodieListId(long goodieListId) {
		this.goodieListId = goodieListId;
	}

}
