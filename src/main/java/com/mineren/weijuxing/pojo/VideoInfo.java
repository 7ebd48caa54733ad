/*
 * Describes one video item decoded by Gson. Each field is mapped from its JSON key through
 * SerializedName, and the user and the forwarding user arrive as nested MyInfo objects. Fields are
 * public and also have accessors. getListType gives Gson the ArrayList type for decoding a JSON
 * array of videos.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VideoInfo {
	// "video_id": "57047e8aeaa25",
	@Expose
	@SerializedName("video_id")
	public String videoId;
	@Expose
	@SerializedName("v_img")
	public String img;
	@Expose
	@SerializedName("v_url")
	public String url;
	// "likes": "1",
	@Expose
	@SerializedName("likes")
	public String like;
	// "forward": "0",
	@Expose
	@SerializedName("forward")
	public String forward;
	// "add_time": 1455787914,
	@Expose
	@SerializedName("add_time")
	public long addtime;
	// "videoplaytotal": "1",
	@Expose
	@SerializedName("videoplaytotal")
	public String playtotal;
	// "content": "开平",
	@Expose
	@SerializedName("content")
	public String content;
	
	/**
	 * video_time is kept as a String; any numeric use needs parsing by the caller.
	 */
	@Expose
	@SerializedName("video_time")
	public String videoTime;
	

	// "platform": "Q是我们未来的希望",
	@Expose
	@SerializedName("platform")
	public String platform;
	

	/**
	 * Gson decodes the userinfo object into a MyInfo using MyInfo's own field mappings, and a
	 * missing key leaves this null.
	 */
	@Expose
	@SerializedName("userinfo")
	public MyInfo userinfo;
	
	/**
	 * Filled from userforward. Its accessors are named setForwardInfo and getForwardInfo, which
	 * does not matter to Gson because it binds fields, not accessor names.
	 */
	@Expose
	@SerializedName("userforward")
	public MyInfo userforward;
	
	@Expose
	@SerializedName("shareurl")
	public String shareurl;
	
	
	/**
	 * is_like arrives as a String flag, so checks compare text rather than booleans.
	 */
	@Expose
	@SerializedName("is_like")
	public String isLike;
	
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	/**
	 * addtime is a primitive long, so a missing add_time key reads as 0.
	 */
	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getPlaytotal() {
		return playtotal;
	}

	public void setPlaytotal(String playtotal) {
		this.playtotal = playtotal;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	public void setUserinfo(MyInfo info){
		this.userinfo = info;
	}
	public MyInfo getUserinfo(){
		return this.userinfo;
	}
	
	public void setForwardInfo(MyInfo info){
		this.userforward = info;
	}
	public MyInfo getForwardInfo(){
		return this.userforward;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<VideoInfo>>() {
		}.getType();
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	
	

}
