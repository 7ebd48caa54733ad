/*
 * Holds one group entry that Gson decodes and that also implements Serializable, so instances can
 * go through Java object serialization. Five fields are mapped from snake_case keys. add and
 * ishost are declared after their accessors and keep their own names as JSON keys. getListType
 * returns the ArrayList type Gson needs for a JSON array.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyGroupList implements Serializable{
	/**
	 * Fixes the serialization stream version; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5758077321575145900L;

	@Expose
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("group_name")
    private String groupName;
    @Expose
    @SerializedName("group_num")
    private String groupNum;
    @Expose
    @SerializedName("group_img")
    private String groupImg;
    @Expose
	@SerializedName("huanxin_id")
	private String huanxinId;

    public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public String getIshost() {
		return ishost;
	}

	public void setIshost(String ishost) {
		this.ishost = ishost;
	}

	@Expose
	private String add;

	/**
	 * Has no SerializedName, so Gson reads this from the key ishost, not from is_host as
	 * MyGroupInfo does.
	 */
	@Expose
	private String ishost;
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

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public static Type getListType() {
        return new TypeToken<ArrayList<MyGroupList>>() {
        }.getType();
    }

}
