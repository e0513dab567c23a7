/*
 * Read-only merchant record with id, name, image URL, star rating and address; the same fields as
 * Fjms without the distance.
 */
package com.hh.food.model;

/**
 * 我的收藏
 */
public class Save {

	private String merchantid;
	private String merchantname;
	private String imageurl;
	private String star;
	private String merchantadress;

	public String getMerchantid() {
		return merchantid;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getStar() {
		return star;
	}

	public String getMerchantadress() {
		return merchantadress;
	}
}
