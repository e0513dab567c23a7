/*
 * Read-only record of a description, an integral value and a date, all as strings.
 */
package com.hh.food.model;

/**
 * 积分记录
 */
public class Integral {

	private String description;
	private String integral;
	private String date;

	public String getDescription() {
		return description;
	}

	public String getIntegral() {
		return integral;
	}

	public String getDate() {
		return date;
	}
}
