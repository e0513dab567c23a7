/*
 * Plain holder for a category's id and display name, both strings; CategoryAdapter shows the name.
 */
package com.hh.food.model;

/**
 * 商品分类
 */
public class Category {

	private String categoryid;
	private String categoryname;

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
