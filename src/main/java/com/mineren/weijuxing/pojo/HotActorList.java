package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 推荐艺人；flag 为 1 表示已关注，2 表示未关注
 */
public class HotActorList {

	private String nickname;
	private String img;
	private String gender;
	private String specialty;
	private String like_num;
	private Integer flag;
	@SerializedName("user_id")
	private String toUserId;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getGender() {
		return gender;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getLike_num() {
		return like_num;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<HotActorList>>() {
		}.getType();
	}
}
