/*
 * Read-only article summary: id, title, summary, avatar image and creation time, all strings; Rdhd
 * extends it with no fields of its own.
 */
package com.hh.food.model;

/**
 * 美食文化
 */
public class Mswh {

	private String articleid;
	private String title;
	private String summary;
	private String avatar;
	private String createtime;

	public String getArticleid() {
		return articleid;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreatetime() {
		return createtime;
	}
}
