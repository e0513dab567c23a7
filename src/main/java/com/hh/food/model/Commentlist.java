/*
 * Read-only comment record with nickname, text, star rating and creation time, all strings; being
 * Serializable with only String fields, it can pass through Java serialization.
 */
package com.hh.food.model;

import java.io.Serializable;

/**
 * 商家、商品的评论
 */
public class Commentlist implements Serializable {

	private String nickname;
	private String content;
	private String star;
	private String createtime;

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getStar() {
		return star;
	}

	public String getCreatetime() {
		return createtime;
	}
}
