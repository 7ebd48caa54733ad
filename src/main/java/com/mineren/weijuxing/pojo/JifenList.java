/*
 * Describes one task entry decoded by Gson. finish_type and point_task_id are mapped to camelCase
 * fields, and the other keys match the field names. The list type from getListType is what Gson
 * needs to decode an array of tasks.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JifenList {
   /**
    * point is kept as text, so any arithmetic on it needs parsing by the caller.
    */
   @Expose
    private String point;
    @Expose
    private String taskname;
    @Expose
    @SerializedName("finish_type")
    private String finishType;
    @Expose
    private String intro;
    /**
     * Boxed Integer that is null when isfinish is absent from the JSON, so unboxing it without a
     * check can throw a NullPointerException.
     */
    @Expose
    private Integer isfinish;
    @Expose
    @SerializedName("point_task_id")
    private String pointTaskId;
    @Expose
	private String img;

	public String getPointTaskId() {
		return pointTaskId;
	}

	public void setPointTaskId(String pointTaskId) {
		this.pointTaskId = pointTaskId;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getFinishType() {
		return finishType;
	}

	public void setFinishType(String finishType) {
		this.finishType = finishType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Integer getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(Integer isfinish) {
		this.isfinish = isfinish;
	}

	 public static Type getListType() {
	        return new TypeToken<ArrayList<JifenList>>() {
	        }.getType();
	    }

}
