/*
 * Wrapper whose single info field holds an RdhdinfoDail detail record.
 */
package com.hh.food.model;

/**
 * 热点活动详情的返回
 */
public class Rdhdinfo {

	private RdhdinfoDail info;

	public RdhdinfoDail getInfo() {
		return info;
	}
}
