/*
 * Gson reads one points order, with order_id mapped through SerializedName and the nested item
 * list filled as Orderitem objects. The Expose markers only matter for a Gson built to require
 * them. The shared instance in CommonUtil is a plain Gson, so it binds every field regardless.
 * Status and price stay as text.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分订单：status 1 已下单、2 已发货、3 已完成、4 已取消；price 为花费的积分
 */
public class OrderList {
	@Expose
	@SerializedName("order_id")
	private String orderId;
	@Expose
	private String status;
	@Expose
	private String goodnum;
	@Expose
	private String price;
	@Expose
	private List<Orderitem> orderitem;

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}

	public String getGoodnum() {
		return goodnum;
	}

	public String getPrice() {
		return price;
	}

	public List<Orderitem> getOrderitem() {
		return orderitem;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<OrderList>>() {
		}.getType();
	}
}
