/*
 * Holds the user's point total as text, which Gson reads from the key point.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;

/**
 * 我的积分总数（文字）
 */
public class MyjifenInfo {
	@Expose
	private String point;

	public String getPoint() {
		return point;
	}
}
