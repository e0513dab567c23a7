/*
 * Read-only record of one comment: the merchant's name, the text, a star rating and the creation
 * time, all kept as strings.
 */
package com.hh.food.model;

/**
 * 我的评论
 */
public class Comment {

	private String merchantname;
	private String content;
	private String star;
	private String createtime;

	public String getMerchantname() {
		return merchantname;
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
