/*
 * Holds a banner's goods id, merchant id and image URL; its fields have getters only, with no
 * setters.
 */
package com.hh.food.model;

/**
 * 首页顶部广告
 */
public class Banner {

	private String goodsid;
	private String merchantid;
	private String ggimageurl;

	public String getGoodsid() {
		return goodsid;
	}

	public String getMerchantid() {
		return merchantid;
	}

	public String getGgimageurl() {
		return ggimageurl;
	}
}
