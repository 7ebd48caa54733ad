/*
 * Plain holder of user account data in public fields with no accessors or annotations.
 */
package com.mineren.weijuxing.pojo;

public class UserInfo {
	public int id;
	public String username;
	public int status;
	public String last_login_time;
	public String last_login_ip;
	public int role_id;
	public int roledesc_id;
	public String create_time;
	public String update_time;
	public String info;
	public String remark;
	public String email;
	public String user_img;
	public String nickname;
	public int score;
	public int vip;
	public int sex;
	public int history_score;
	public float over;
	public String mobile;
	/**
	 * Boxed, so it can be null, unlike the int fields that default to 0.
	 */
	public Long birthday;
	public String area;
	public String addr;
	public String intro;
	public String bind_account;
}
