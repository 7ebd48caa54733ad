/*
 * Gson fills a searched notice by matching the snake_case field names exactly, and the getters
 * keep those underscores. All three times are strings of epoch seconds, ready for
 * CommonUtil.timeStamp2Date. There is no getListType here, so code that parses an array of these
 * needs its own TypeToken.
 */
package com.mineren.weijuxing.pojo;

/**
 * 搜索到的通告；add_time、film_time、film_end_time 为时间戳（秒），type 为通告类型编号
 */
public class PostInfo {

	private String post_id;
	private String title;
	private String img;
	private String type;
	private String target;
	private String province;
	private String city;
	private String add_time;
	private String film_time;
	private String film_end_time;

	public String getPost_id() {
		return post_id;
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

	public String getAdd_time() {
		return add_time;
	}

	public String getFilm_time() {
		return film_time;
	}

	public String getFilm_end_time() {
		return film_end_time;
	}
}
