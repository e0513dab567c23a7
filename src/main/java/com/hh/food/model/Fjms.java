/*
 * Read-only record of a merchant for a listing: id, name, image URL, star rating, address and
 * distance, all strings with getters only.
 */
package com.hh.food.model;

/**
 * 附近美食
 */
public class Fjms {

	private String merchantid;
	private String merchantname;
	private String imageurl;
	private String star;
	private String merchantadress;
	private String distance;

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

	public String getDistance() {
		return distance;
	}
}
