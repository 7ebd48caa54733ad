package com.mineren.weijuxing.fragment;

/**
 * 首页顶部轮播图的一项
 */
public class PagerBean {

	private String id;
	private String title;
	private String pic_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}
}
