/*
 * Detail response for a merchant or goods item: a favourite-state string, the SpInfo detail, and
 * three lists of images, categories and comments. The getters return the stored list references
 * themselves.
 */
package com.hh.food.model;

import java.util.List;

/**
 * 商家、商品详情的返回
 */
public class ShopInfo {

	private String favoritestate;
	private SpInfo info;
	private List<Imagelist> imagelist;
	private List<Categorylist> categorylist;
	private List<Commentlist> commentlist;

	public String getFavoritestate() {
		return favoritestate;
	}

	public SpInfo getInfo() {
		return info;
	}

	public List<Imagelist> getImagelist() {
		return imagelist;
	}

	public List<Categorylist> getCategorylist() {
		return categorylist;
	}

	public List<Commentlist> getCommentlist() {
		return commentlist;
	}
}
