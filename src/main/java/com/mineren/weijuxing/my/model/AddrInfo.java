package com.mineren.weijuxing.my.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 收货地址；is_default 为 "1" 的是默认地址。可放进 Intent 传给编辑界面
 */
public class AddrInfo implements Serializable {

	@Expose
	@SerializedName("addr_id")
	private String addrId;
	@Expose
	@SerializedName("addr_area")
	private String addrArea;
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

	public String getAddrArea() {
		return addrArea;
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
		return new TypeToken<ArrayList<AddrInfo>>() {
		}.getType();
	}
}
