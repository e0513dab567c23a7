/*
 * ORMLite row holding one cached text value under a string key that serves as the table's primary
 * id.
 */
package com.hh.food.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 接口返回数据的缓存，key为请求地址和参数的md5
 */
@DatabaseTable(tableName = "commoncache")
public class CommonCache {

	@DatabaseField(id = true)
	private String key;
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String value;

	/**
	 * ORMLite needs a no-argument constructor to build rows when reading.
	 */
	CommonCache() {
	}

	public CommonCache(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
