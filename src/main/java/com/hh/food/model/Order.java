/*
 * Read-only order record: order id, goods name, merchant name, number, amount and creation time,
 * all strings, so number and amount need parsing before any arithmetic.
 */
package com.hh.food.model;

/**
 * 我的订单
 */
public class Order {

	private String orderid;
	private String goodsname;
	private String merchantname;
	private String number;
	private String amount;
	private String createtime;

	public String getOrderid() {
		return orderid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getNumber() {
		return number;
	}

	public String getAmount() {
		return amount;
	}

	public String getCreatetime() {
		return createtime;
	}
}
