/*
 * Gson maps one notice JSON object onto this holder. The SerializedName annotations bridge
 * snake_case keys such as post_id, add_time and film_end_time to camelCase fields, and fields
 * without an annotation must match their key exactly. Every value arrives as a String, including
 * times and status, so callers compare status with "2" as text and convert the second-based times
 * with a helper such as CommonUtil.timeStamp2Date.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 通告（我发布的、群主的、搜索到的）；时间为时间戳（秒），status 为 2 表示已结束
 */
public class MyNoticeInfo {

	@SerializedName("post_id")
	private String postId;
	private String title;
	private String img;
	private String type;
	private String target;
	private String province;
	private String city;
	private String status;
	private String phone;
	private String email;
	@SerializedName("contect_name")
	private String contectName;
	@SerializedName("add_time")
	private String addtime;
	@SerializedName("film_time")
	private String filmTime;
	@SerializedName("film_end_time")
	private String filmEndTime;

	public String getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStatus() {
		return status;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getContectName() {
		return contectName;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getFilmTime() {
		return filmTime;
	}

	public String getFilmEndTime() {
		return filmEndTime;
	}

	/**
	 * Returns the ArrayList type Gson needs to parse a whole JSON array of notices, because
	 * generics are erased at runtime.
	 */
	public static Type getListType() {
		return new TypeToken<ArrayList<MyNoticeInfo>>() {
		}.getType();
	}
}
