/*
 * Models one entry in a focus list decoded by Gson. is_actor, is_foucs, like_num and user_id are
 * mapped through SerializedName, while the other keys match the field names. Flags and counts all
 * arrive as Strings, so any comparison is on text. getListType supplies the generic list type for
 * decoding an array.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyFocusList {
    @Expose
	private String age;
    @Expose
	private String gender;
    /**
     * img and nickname are typed Object, so Gson stores whatever JSON form arrives, for example a
     * string or null, and callers must check before casting.
     */
    @Expose
	private Object img;
    @Expose
	@SerializedName("is_actor")
	private String isActor;
    @Expose
	@SerializedName("is_foucs")
	private String isFoucs;
    @Expose
	@SerializedName("like_num")
	private String likeNum;
    @Expose
	private Object nickname;
    @Expose
	@SerializedName("user_id")
	private String userId;
    public String getIsFoucs() {
        return isFoucs;
    }

    public void setIsFoucs(String isFoucs) {
        this.isFoucs = isFoucs;
    }


    public Object getNickname() {
        return nickname;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIsActor() {
		return isActor;
	}

	public void setIsActor(String isActor) {
		this.isActor = isActor;
	}

	public Object getImg() {
		return img;
	}

	public void setImg(Object img) {
		this.img = img;
	}


    /**
     * Returns the captured ArrayList<MyFocusList> type for Gson.
     */
    public static Type getListType() {
        return new TypeToken<ArrayList<MyFocusList>>() {
        }.getType();
    }

}
