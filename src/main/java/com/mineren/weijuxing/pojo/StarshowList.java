/*
 * Gson reads one star entry, mapping user_id and is_foucs onto userId and isFoucs, and getListType
 * gives the ArrayList type for parsing an array. No setters exist, so the follow state is whatever
 * the server last returned.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 明星（艺人）；isFoucs 为 "1" 表示已关注，"0" 表示未关注，type 为职业
 */
public class StarshowList {

	@SerializedName("user_id")
	private String userId;
	private String nickname;
	private String img;
	private String type;
	@SerializedName("is_foucs")
	private String isFoucs;

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getIsFoucs() {
		return isFoucs;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<StarshowList>>() {
		}.getType();
	}
}
