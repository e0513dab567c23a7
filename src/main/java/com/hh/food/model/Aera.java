/*
 * Area record stored by ORMLite in table aera, with aeraid as the primary key. Only fields marked
 * @DatabaseField are persisted. equals and hashCode both use aeraid alone, so collection
 * operations treat two objects with the same id as one area whatever their names.
 */
package com.hh.food.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 地区（省、市、区县），表aera；列顺序与CacheDaoHelper.queryAeras按下标读取的一致
 */
@DatabaseTable(tableName = "aera")
public class Aera {

	/**
	 * id = true makes ORMLite identify rows by this value.
	 */
	@DatabaseField(id = true)
	private long aeraid;
	@DatabaseField
	private String aeraname;
	// 6位行政区划代码，市级以00结尾
	@DatabaseField
	private String aeracode;
	// 拼音首字母（小写）
	@DatabaseField
	private String initial;
	// 上级地区id，省为0
	@DatabaseField
	private long parentid;
	// 首页区县弹框中是否选中（不存库）
	private boolean select;

	public long getAeraid() {
		return aeraid;
	}

	public void setAeraid(long aeraid) {
		this.aeraid = aeraid;
	}

	public String getAeraname() {
		return aeraname;
	}

	public void setAeraname(String aeraname) {
		this.aeraname = aeraname;
	}

	public String getAeracode() {
		return aeracode;
	}

	public void setAeracode(String aeracode) {
		this.aeracode = aeracode;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	// 同一地区（同id）视为相等，城市列表据此去掉与定位城市重复的一项
	@Override
	public boolean equals(Object o) {
		return o instanceof Aera && ((Aera) o).aeraid == aeraid;
	}

	@Override
	public int hashCode() {
		// The cast keeps only the low 32 bits of the id. Example: ids 1 and 4294967297 share hash
		// 1 but stay unequal.
		return (int) aeraid;
	}
}
