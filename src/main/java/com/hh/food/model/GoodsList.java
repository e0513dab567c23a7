/*
 * Read-only record of one goods item together with its merchant: goods, merchant and category ids,
 * both names, image URL, pay price and menu price, and the merchant's address and phone number.
 * Every field is a String, so prices and ids need parsing before any arithmetic or numeric
 * comparison.
 */
package com.hh.food.model;

/**
 * 商家某分类下的商品
 */
public class GoodsList {

	private String goodsid;
	private String merchantid;
	private String categoryid;
	private String goodsname;
	private String merchantname;
	private String imageurl;
	private String payprice;
	private String menuprice;
	private String merchantadress;
	private String merchantphonenumber;

	public String getGoodsid() {
		return goodsid;
	}

	public String getMerchantid() {
		return merchantid;
	}

	public String getCategoryid() {
		return categoryid;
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

	public String getMerchantadress() {
		return merchantadress;
	}

	public String getMerchantphonenumber() {
		return merchantphonenumber;
	}
}
