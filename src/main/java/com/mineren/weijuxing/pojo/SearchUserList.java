/*
 * Gson fills one user search result by matching these field names exactly, including the spelling
 * is_foucs. The is_actor, is_like and is_foucs flags stay strings, so callers compare them with
 * "1". specialty is raw JSON text that must be parsed separately.
 */
package com.mineren.weijuxing.pojo;

/**
 * 搜索到的用户；is_foucs 为 1 表示已关注，specialty 为特长的 JSON 文本
 */
public class SearchUserList {

	private String user_id;
	private String nickname;
	private String img;
	private String gender;
	private String is_actor;
	private String is_like;
	private String is_foucs;
	private String specialty;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getGender() {
		return gender;
	}

	public String getIs_actor() {
		return is_actor;
	}

	public String getIs_like() {
		return is_like;
	}

	public String getIs_foucs() {
		return is_foucs;
	}

	public String getSpecialty() {
		return specialty;
	}
}
