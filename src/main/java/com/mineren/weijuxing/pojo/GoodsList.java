package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 积分兑换商品：point 为所需积分（数字文字）
 */
public class GoodsList {
	@Expose
	@SerializedName("goods_id")
	private String goodsId;
	@Expose
	private String goodsname;
	@Expose
	private String img;
	@Expose
	private String intro;
	@Expose
	private String point;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getImg() {
		return img;
	}

	public String getIntro() {
		return intro;
	}

	public String getPoint() {
		return point;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<GoodsList>>() {
		}.getType();
	}
}
