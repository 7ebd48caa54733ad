package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 群成员：用户ID、是否群主（"1"是）、群名片或昵称、头像
 */
public class GroupInfoList {

	@SerializedName("user_id")
	private String userId;
	@SerializedName("is_host")
	private String isHost;
	private String nickname;
	private String img;

	public String getUserId() {
		return userId;
	}

	public String getIs_host() {
		return isHost;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<GroupInfoList>>() {
		}.getType();
	}
}
