/*
 * Read-only search hit carrying both goods and merchant fields in one class: goods and merchant
 * ids and names, image URL, pay price, star rating and distance, all as strings.
 */
package com.hh.food.model;

/**
 * 搜索结果，商品或商家
 */
public class SearchResult {

	private String goodsid;
	private String merchantid;
	private String goodsname;
	private String merchantname;
	private String imageurl;
	private String payprice;
	private String star;
	private String distance;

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

	public String getStar() {
		return star;
	}

	public String getDistance() {
		return distance;
	}
}
