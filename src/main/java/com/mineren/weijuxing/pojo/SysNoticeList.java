/*
 * Gson reads an announcement's content, and add_time into addTime. Because add_time may be seconds
 * or date text, a display can check CommonUtil.isDigit first, since timeStamp2Date returns "" for
 * non-digit input.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 系统（得奖）公告：内容与发布时间（秒级时间戳或日期文字）
 */
public class SysNoticeList {
	@Expose
	private String content;
	@Expose
	@SerializedName("add_time")
	private String addTime;

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<SysNoticeList>>() {
		}.getType();
	}
}
