/*
 * Holds only the cover image address v_img, which Gson fills through the field name.
 */
package com.mineren.weijuxing.pojo;

/**
 * 被点赞的我的视频
 */
public class ZanMyVedio {

	private String v_img;

	public String getV_img() {
		return v_img;
	}
}
