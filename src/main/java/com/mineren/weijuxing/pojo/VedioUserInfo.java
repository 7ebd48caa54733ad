/*
 * Gson fills the publisher or forwarder nested in SearchVedioInfo by exact field names. Only
 * is_foucs has a setter, so after a follow the shown flag can be set in place. forward_time is
 * epoch seconds held as text.
 */
package com.mineren.weijuxing.pojo;

/**
 * 视频的发布者（或转发者）；is_foucs 为 1 表示已关注，forward_time 为转发时间（秒）
 */
public class VedioUserInfo {

	private String user_id;
	private String nickname;
	private String img;
	private String is_actor;
	private String is_foucs;
	private String title;
	private String forward_time;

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

	public String getIs_foucs() {
		return is_foucs;
	}

	public void setIs_foucs(String is_foucs) {
		this.is_foucs = is_foucs;
	}

	public String getTitle() {
		return title;
	}

	public String getForward_time() {
		return forward_time;
	}
}
