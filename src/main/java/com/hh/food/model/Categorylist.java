/*
 * Read-only holder for a category's id, name and icon strings; it exposes getters only and has no
 * setters.
 */
package com.hh.food.model;

/**
 * 商家的商品分类
 */
public class Categorylist {

	private String categoryid;
	private String categoryname;
	private String categoryicon;

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getCategoryicon() {
		return categoryicon;
	}
}
