package com.mineren.weijuxing.pojo;

import java.io.Serializable;

/**
 * 第三方登录取得的资料，带到完善资料界面预填
 */
public class MyNewInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickname;
	private String img;
	private String gender;
	private String city;
	private String contry;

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

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContry() {
		return contry;
	}

	public void setContry(String contry) {
		this.contry = contry;
	}
}
