/*
 * Read-only article detail: id, title, summary, full content, avatar and creation time as strings;
 * RdhdinfoDail extends it unchanged, and Rdhdinfo wraps one under its info field.
 */
package com.hh.food.model;

/**
 * 美食文化详情
 */
public class MswhDetail {

	private String id;
	private String title;
	private String summary;
	private String content;
	private String avatar;
	private String createtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreatetime() {
		return createtime;
	}
}
