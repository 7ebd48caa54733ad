package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 热门视频：封面、点赞数、文字和发布者（昵称、头像、是否艺人）
 */
public class HotVideos {
	@SerializedName("video_id")
	private String videoId;
	@SerializedName("v_img")
	private String img;
	@SerializedName("likes")
	private String like;
	private String content;
	private String username;
	private String uimg;
	@SerializedName("is_actor")
	private String isActor;

	public String getVideoId() {
		return videoId;
	}

	public String getImg() {
		return img;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getContent() {
		return content;
	}

	public String getUsername() {
		return username;
	}

	public String getUimg() {
		return uimg;
	}

	public String getIsActor() {
		return isActor;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<HotVideos>>() {
		}.getType();
	}
}
