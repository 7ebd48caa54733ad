/*
 * Carries the details of one group as parsed by Gson. Snake_case JSON keys are mapped to camelCase
 * fields through SerializedName, while nickname and auth keep their own names. getListType lets
 * Gson parse a JSON array straight into an ArrayList of these objects.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupInfoObj {

	@Expose
	private String nickname;
	@Expose
	@SerializedName("group_id")
	private String groupId;
	@Expose
	@SerializedName("group_name")
	private String groupName;
	@Expose
	@SerializedName("add_time")
	private String addTime;
	@Expose
	@SerializedName("group_img")
	private String groupImg;
	/**
	 * Typed Object, so Gson keeps whatever JSON shape arrives: a string, a number as Double, an
	 * object as a map or an array as a list. Callers must check the type before using it.
	 */
	@Expose
	@SerializedName("group_notice")
	private Object groupNotice;
	@Expose
	@SerializedName("post_id")
	private String postId;
	/**
	 * A boxed Integer stays null when the key is missing, where an int would read as 0.
	 */
	@Expose
	private Integer auth;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getGroupImg() {
		return groupImg;
	}

	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}

	public Object getGroupNotice() {
		return groupNotice;
	}

	public void setGroupNotice(Object groupNotice) {
		this.groupNotice = groupNotice;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public Integer getAuth() {
		return auth;
	}

	public void setAuth(Integer auth) {
		this.auth = auth;
	}

	/**
	 * 用于处理解析的类型转换
	 */
	public static Type getListType() {
		return new TypeToken<ArrayList<GroupInfoObj>>() {
		}
				.getType();
	}

	
}
