/*
 * Gson reads a recommended user and maps is_foucs and user_id onto isFocus and userId. The
 * remaining fields bind by name. The setters let code flip isFocus between "1" and "0" after a
 * follow request, or build entries by hand, without parsing again. getListType returns the
 * ArrayList type Gson needs for a whole array.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 推荐用户；isFocus 为 "1" 表示已关注，"0" 表示未关注
 */
public class StarUserList {

	private String nickname;
	private String username;
	private String img;
	@SerializedName("is_foucs")
	private String isFocus;
	@SerializedName("user_id")
	private String userId;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<StarUserList>>() {
		}.getType();
	}
}
