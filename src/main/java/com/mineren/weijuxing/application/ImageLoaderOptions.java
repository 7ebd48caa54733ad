package com.mineren.weijuxing.application;

import com.mineren.weijuxing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项
 */
public class ImageLoaderOptions {

	/** 首页明星用户头像 */
	public static DisplayImageOptions homeuser_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morentupian02).showImageForEmptyUri(R.drawable.morentupian02)
			.showImageOnFail(R.drawable.morentupian02).cacheInMemory(true).cacheOnDisk(true).build();
}
