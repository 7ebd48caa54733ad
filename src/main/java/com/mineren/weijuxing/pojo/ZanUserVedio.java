/*
 * Carries just the cover image address v_img, bound by Gson from the key of the same name.
 */
package com.mineren.weijuxing.pojo;

/**
 * 点赞的人自己的视频
 */
public class ZanUserVedio {

	private String v_img;

	public String getV_img() {
		return v_img;
	}
}
