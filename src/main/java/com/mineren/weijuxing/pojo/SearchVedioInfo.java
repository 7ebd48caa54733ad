/*
 * Gson maps one video, including two nested VedioUserInfo objects: userinfo for the publisher and
 * userforward for a forwarder. Only likes and is_like have setters, so a like toggle can be shown
 * locally without reloading the item. likes is text and must be parsed before any arithmetic.
 * getListType gives the array type for parsing a page of videos.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 视频：add_time 为发布时间（秒），video_time 为时长（秒），is_like 为 1 表示已点赞
 */
public class SearchVedioInfo {

	private String video_id;
	private String content;
	private String v_img;
	private String v_url;
	private String video_time;
	private String add_time;
	private String likes;
	private String is_like;
	private String shareurl;
	private VedioUserInfo userinfo;
	private VedioUserInfo userforward;

	public String getVideo_id() {
		return video_id;
	}

	public String getContent() {
		return content;
	}

	public String getV_img() {
		return v_img;
	}

	public String getV_url() {
		return v_url;
	}

	public String getVideo_time() {
		return video_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public String getShareurl() {
		return shareurl;
	}

	public VedioUserInfo getUserinfo() {
		return userinfo;
	}

	public VedioUserInfo getUserforward() {
		return userforward;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<SearchVedioInfo>>() {
		}.getType();
	}
}
