/*
 * Plain bean with an id and a category name, both readable and writable through paired getters and
 * setters.
 */
package com.hh.food.model;

/**
 * 搜索的排序方式
 */
public class Category2 {

	private String id;
	private String categoryname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
