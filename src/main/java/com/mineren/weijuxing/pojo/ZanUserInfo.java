/*
 * Gson fills one liker by field name. is_actor is a text flag, and add_time is epoch seconds as a
 * string, ready for CommonUtil.timeStamp2Date.
 */
package com.mineren.weijuxing.pojo;

/**
 * 点赞的人；add_time 为点赞时间（秒）
 */
public class ZanUserInfo {

	private String user_id;
	private String nickname;
	private String img;
	private String is_actor;
	private String add_time;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getIs_actor() {
		return is_actor;
	}

	public String getAdd_time() {
		return add_time;
	}
}
