package com.mineren.weijuxing.my.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 举报理由
 */
public class ReportReason {

	public String report_id;
	public String report_type;
	private String report_content;

	public String getReport_content() {
		return report_content;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<ReportReason>>() {
		}.getType();
	}
}
