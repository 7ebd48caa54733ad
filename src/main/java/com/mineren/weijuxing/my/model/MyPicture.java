/*
 * Gson model for one picture entry with its id, name and image string. It also has a TypeToken
 * helper for parsing a JSON array of pictures.
 */
package com.mineren.weijuxing.my.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyPicture {

    @Expose
    @SerializedName("pic_id")
    private String picId;
    @Expose
    @SerializedName("pic_name")
    private Object picName;
    @Expose
    private String img;

    /**
     * 
     * @return
     *     The picId
     */
    public String getPicId() {
        return picId;
    }

    /**
     * 
     * @param picId
     *     The pic_id
     */
    public void setPicId(String picId) {
        this.picId = picId;
    }

    /**
     * 
     * @return
     *     The picName
     */
    public Object getPicName() {
        return picName;
    }

    /**
     * 
     * @param picName
     *     The pic_name
     */
    public void setPicName(Object picName) {
        this.picName = picName;
    }

    /**
     * 
     * @return
     *     The img
     */
    public String getImg() {
        return img;
    }

    /**
     * 
     * @param img
     *     The img
     */
    public void setImg(String img) {
        this.img = img;
    }
	/**
	 * Gives Gson the type ArrayList<MyPicture>, which a plain Class object cannot express.
	 */
	public static Type getListType() {
		Type type = new TypeToken<ArrayList<MyPicture>>() {
		}.getType();
		return type;
	}

}
