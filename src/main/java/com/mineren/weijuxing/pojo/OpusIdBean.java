/*
 * Holds one work_id string, readable as a public field or through accessors.
 */
package com.mineren.weijuxing.pojo;

/**
 * 获取作品id
 */
public class OpusIdBean {
	public String work_id;

	public String getWork_id() {
		return work_id;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

	
}
