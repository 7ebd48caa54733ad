package com.mineren.weijuxing.my.model;

/**
 * 作品的一张图片
 */
public class PousImg {

	private String img;

	public String getImg() {
		return img;
	}
}
