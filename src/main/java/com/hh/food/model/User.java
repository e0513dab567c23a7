/*
 * ORMLite-mapped row for the logged-in user, keyed by id, with phone number, hashed password,
 * nickname, avatar, integral and favourite count stored as string columns. Only nickname, avatar
 * and favourite have setters, so those are the only fields that can be changed after loading.
 */
package com.hh.food.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录用户，字段名与服务器返回的user一致
 */
@DatabaseTable(tableName = "user")
public class User {

	/**
	 * The id is the primary key, so the table holds at most one row per user id.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String phonenumber;
	// md5后的密码
	@DatabaseField
	private String password;
	@DatabaseField
	private String nickname;
	// 头像地址
	@DatabaseField
	private String avatar;
	// 积分
	@DatabaseField
	private String integral;
	// 收藏数
	@DatabaseField
	private String favorite;

	public String getId() {
		return id;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIntegral() {
		return integral;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
}
