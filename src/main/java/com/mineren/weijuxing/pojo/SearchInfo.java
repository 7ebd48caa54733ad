/*
 * Holds a single search keyword. It is filled either by Gson from a JSON array through getListType
 * or by setKeyword when built from local records.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 搜索关键词（热门搜索和本地搜索记录）
 */
public class SearchInfo {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<SearchInfo>>() {
		}.getType();
	}
}
