/*
 * Gson model for a person's profile details: height, weight, blood type, birthplace, former name
 * and birthday. Every field is a plain string read straight from JSON.
 */
package com.mineren.weijuxing.my.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyStarInfo {

	@Expose
	private String height;
	@Expose
	private String weight;
	/**
	 * The JSON key blood_type fills the field booldType, and the getter and setter keep that
	 * spelling.
	 */
	@Expose
	@SerializedName("blood_type")
	private String booldType;
	@Expose
	private String birthplace;
	@Expose
	private String oldname;
	@Expose
	private String birthday;
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBooldType() {
		return booldType;
	}
	public void setBooldType(String booldType) {
		this.booldType = booldType;
	}
	public String getBirthplace() {
		return birthplace;
	}
	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}
	public String getOldname() {
		return oldname;
	}
	public void setOldname(String oldname) {
		this.oldname = oldname;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
}
