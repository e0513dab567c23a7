/*
 * Read-only merchant summary with id, name, image URL and description, all strings exposed through
 * getters only.
 */
package com.hh.food.model;

/**
 * 品牌商家
 */
public class Ppsj {

	private String merchantid;
	private String merchantname;
	private String imageurl;
	private String merchantdescription;

	public String getMerchantid() {
		return merchantid;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getMerchantdescription() {
		return merchantdescription;
	}
}
