/*
 * Read-only detail of a merchant or goods item: merchant and goods identity, pay and menu price,
 * star rating, both descriptions, address, phone, coordinates and a company URL. One class covers
 * both detail kinds, and every value, the coordinates included, is kept as a string.
 */
package com.hh.food.model;

/**
 * 商家、商品详情
 */
public class SpInfo {

	private String merchantid;
	private String merchantname;
	private String goodsid;
	private String goodsname;
	private String payprice;
	private String menuprice;
	private String star;
	private String goodsdescription;
	private String merchantdescription;
	private String merchantadress;
	private String merchantphonenumber;
	/**
	 * Latitude and longitude arrive as strings; parse them first wherever they are used as
	 * numbers, for example to build a map route.
	 */
	private String lat;
	private String lng;
	private String companyurl;

	public String getMerchantid() {
		return merchantid;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getPayprice() {
		return payprice;
	}

	public String getMenuprice() {
		return menuprice;
	}

	public String getStar() {
		return star;
	}

	public String getGoodsdescription() {
		return goodsdescription;
	}

	public String getMerchantdescription() {
		return merchantdescription;
	}

	public String getMerchantadress() {
		return merchantadress;
	}

	public String getMerchantphonenumber() {
		return merchantphonenumber;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getCompanyurl() {
		return companyurl;
	}
}
