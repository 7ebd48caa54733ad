package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Banner：id 为通告 id（首页、通告页）或用户 id（秀场），type 为说明文字
 */
public class BannerList {

	private String id;
	private String title;
	@SerializedName("pic_url")
	private String picUrl;
	private String type;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getType() {
		return type;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<BannerList>>() {
		}.getType();
	}
}
