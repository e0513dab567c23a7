/*
 * Holds a single content string with its getter and setter.
 */
package com.hh.food.model;

/**
 * 关于我们、联系我们、服务中心的内容
 */
public class AboutUs {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
