/*
 * Gson model for one work entry: ids, name, intro, add time, an untyped work time and a list of
 * images. JSON snake_case keys are mapped to camelCase fields through SerializedName. getListType
 * lets callers parse a JSON array of entries into ArrayList<PousInfo>.
 */
package com.mineren.weijuxing.my.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PousInfo {

    /**
     * Without SerializedName, Gson would look for a key named workId and leave this field null for
     * the work_id key.
     */
    @Expose
    @SerializedName("work_id")
    private String workId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    private String workname;
    @Expose
    private String intro;
    @Expose
    @SerializedName("add_time")
    private String addTime;
    @Expose
    @SerializedName("work_time")
    private Object workTime;
    @Expose
    private java.util.List<PousImg> img = new ArrayList<PousImg>();

    /**
     * 
     * @return
     *     The workId
     */
    public String getWorkId() {
        return workId;
    }

    /**
     * 
     * @param workId
     *     The work_id
     */
    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return
     *     The workname
     */
    public String getWorkname() {
        return workname;
    }

    /**
     * 
     * @param workname
     *     The workname
     */
    public void setWorkname(String workname) {
        this.workname = workname;
    }

    /**
     * 
     * @return
     *     The intro
     */
    public String getIntro() {
        return intro;
    }

    /**
     * 
     * @param intro
     *     The intro
     */
    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * 
     * @return
     *     The addTime
     */
    public String getAddTime() {
        return addTime;
    }

    /**
     * 
     * @param addTime
     *     The add_time
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * 
     * @return
     *     The workTime
     */
    public Object getWorkTime() {
        return workTime;
    }

    /**
     * 
     * @param workTime
     *     The work_time
     */
    public void setWorkTime(Object workTime) {
        this.workTime = workTime;
    }

    /**
     * 
     * @return
     *     The img
     */
    public java.util.List<PousImg> getImg() {
        return img;
    }

    /**
     * 
     * @param img
     *     The img
     */
    public void setImg(java.util.List<PousImg> img) {
        this.img = img;
    }
    /**
     * An anonymous TypeToken subclass keeps the generic type ArrayList<PousInfo> available at
     * runtime for Gson.
     */
    public static Type getListType() {

		Type type = new TypeToken<ArrayList<PousInfo>>() {
		}.getType();
		return type;
	}

}
