/*
 * Holds one image URL string, exposed through a getter only.
 */
package com.hh.food.model;

/**
 * 商家、商品的图片
 */
public class Imagelist {

	private String imageurl;

	public String getImageurl() {
		return imageurl;
	}
}
