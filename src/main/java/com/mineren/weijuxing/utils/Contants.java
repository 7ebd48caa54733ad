package com.mineren.weijuxing.utils;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Contants {

	/** 保存图片的目录 */
	public static final String SAVE_PIC_PATH = new File(
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "weijuxing").getAbsolutePath();
}
