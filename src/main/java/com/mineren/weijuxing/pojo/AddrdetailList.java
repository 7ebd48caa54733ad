package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 确认订单时列出的收货地址；is_default 为 "1" 的是默认地址
 */
public class AddrdetailList {
	@Expose
	@SerializedName("addr_id")
	private String addrId;
	@Expose
	private String addr_area;
	@Expose
	private String addr;
	@Expose
	private String phone;
	@Expose
	@SerializedName("send_name")
	private String sendName;
	@Expose
	@SerializedName("is_default")
	private String isDefault;

	public String getAddrId() {
		return addrId;
	}

	public String getAddr_area() {
		return addr_area;
	}

	public String getAddr() {
		return addr;
	}

	public String getPhone() {
		return phone;
	}

	public String getSendName() {
		return sendName;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<AddrdetailList>>() {
		}.getType();
	}
}
