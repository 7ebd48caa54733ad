/*
 * Gson fills one goods entry of OrderList.orderitem by matching the field names goodname, intro
 * and img.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;

/**
 * 订单中的一件商品
 */
public class Orderitem {
	@Expose
	private String goodname;
	@Expose
	private String intro;
	@Expose
	private String img;

	public String getGoodname() {
		return goodname;
	}

	public String getIntro() {
		return intro;
	}

	public String getImg() {
		return img;
	}
}
