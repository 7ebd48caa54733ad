package com.mineren.weijuxing.my.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 大图浏览的数据：图片列表、当前位置、类型（456 网络地址，123 本地路径）
 */
public class ImageData implements Serializable {

	private final ArrayList<String> images;
	private final int position;
	private final int type;

	public ImageData(ArrayList<String> images, int position, int type) {
		this.images = images;
		this.position = position;
		this.type = type;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}
}
