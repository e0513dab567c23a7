/*
 * Read-only record of a prize name and its creation time.
 */
package com.hh.food.model;

/**
 * 抽奖记录
 */
public class Testimonial {

	private String prizename;
	private String createtime;

	public String getPrizename() {
		return prizename;
	}

	public String getCreatetime() {
		return createtime;
	}
}
