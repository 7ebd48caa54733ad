/*
 * Wraps every server reply: Gson fills flag, info and the raw data object, and the helpers below
 * read into data. Each helper returns null unless data exists, has the key and holds the expected
 * JSON shape. For example, {"data":{"list":{}}} gives a null list rather than an exception.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

/**
 * 服务器统一返回结构：flag（"success" 为成功）、info（提示文字）、data（list 列表、obj 对象、count 总数）
 */
public class ResultInfo {

	@Expose
	private String flag;
	@Expose
	public String info;
	@Expose
	private JsonObject data;

	public String getFlag() {
		return flag;
	}

	public String getInfo() {
		return info;
	}

	public JsonObject getData() {
		return data;
	}

	/** data.list，不是数组时为 null */
	public JsonArray getDataList() {
		return data != null && data.has("list") && data.get("list").isJsonArray() ? data.getAsJsonArray("list") : null;
	}

	/** data.obj，不是对象时为 null */
	public JsonObject getDataObj() {
		return data != null && data.has("obj") && data.get("obj").isJsonObject() ? data.getAsJsonObject("obj") : null;
	}

	/** 后台总数 data.count */
	public String getDataCount() {
		// getAsString turns a numeric count such as 12 into "12" and passes a string count through
		// unchanged.
		return data != null && data.has("count") && !data.get("count").isJsonNull() ? data.get("count").getAsString() : null;
	}
}
