/*
 * Gson binds a notice list entry straight from the snake_case field names, since no SerializedName
 * is used here. Renaming a field therefore leaves it null after parsing. film_end_time and
 * add_time are typed Object, so Gson keeps whatever JSON type arrives, such as a String or a
 * Double for a bare number. Callers must convert those two values themselves.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 通告列表项；type 1 电视剧、2 网络剧、3 微电影、4 电影，时间为秒级时间戳
 */
public class NoticeList {

	private String post_id;
	private String title;
	private String target;
	private String film_time;
	private Object film_end_time;
	private Object add_time;
	private String province;
	private String city;
	private String img;
	private String type;

	public static Type getListType() {
		return new TypeToken<ArrayList<NoticeList>>() {
		}.getType();
	}

	public String getPostId() {
		return post_id;
	}

	public String getTitle() {
		return title;
	}

	public String getTarget() {
		return target;
	}

	public String getFilmTime() {
		return film_time;
	}

	public Object getFilmEndTime() {
		return film_end_time;
	}

	public Object getAddTime() {
		return add_time;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}
}
