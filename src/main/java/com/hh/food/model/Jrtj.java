/*
 * Read-only goods summary: goods and merchant ids, both names, image URL, pay price and menu
 * price, all as strings. Tjsp extends it without adding fields.
 */
package com.hh.food.model;

/**
 * 今日推荐、最近浏览的商品
 */
public class Jrtj {

	private String goodsid;
	private String merchantid;
	private String goodsname;
	private String merchantname;
	private String imageurl;
	private String payprice;
	private String menuprice;

	public String getGoodsid() {
		return goodsid;
	}

	public String getMerchantid() {
		return merchantid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getPayprice() {
		return payprice;
	}

	public String getMenuprice() {
		return menuprice;
	}
}
