/*
 * Holds one group record decoded by Gson. group_id, group_img, group_name, group_num, is_host and
 * huanxin_id are mapped to camelCase fields, while add keeps its own name. getListType gives Gson
 * the generic list type, so a JSON array becomes an ArrayList of these records.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyGroupInfo {
    @Expose
    private String add;
    @Expose
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("group_img")
    private String groupImg;
    @Expose
    @SerializedName("group_name")
    private String groupName;
    /**
     * group_num arrives as text; parse it before using it as a number.
     */
    @Expose
    @SerializedName("group_num")
    private String groupNum;
    /**
     * Read from the key is_host. MyGroupList has a field of the same name read from the key
     * ishost, so the two classes do not accept the same JSON for this flag.
     */
    @Expose
    @SerializedName("is_host")
    private String ishost;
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
        return new TypeToken<ArrayList<MyGroupInfo>>() {
        }.getType();
    }

}
