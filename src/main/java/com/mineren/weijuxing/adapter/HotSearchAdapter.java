/*
 * Same keyword grid as GvSearchAdapter, overriding only the color resource applied when each cell
 * is created.
 */
package com.mineren.weijuxing.adapter;

import android.content.Context;

import com.mineren.weijuxing.R;

/**
 * 热门搜索网格：同搜索记录，关键词用醒目的颜色
 */
public class HotSearchAdapter extends GvSearchAdapter {

	public HotSearchAdapter(Context context) {
		super(context);
	}

	@Override
	protected int textColor() {
		return R.color.search_content_yellow;
	}
}
