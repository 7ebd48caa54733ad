/*
 * Recursively deletes everything inside the app's databases directory, its cache directory or a
 * given directory, keeping that directory itself.
 */
package com.mineren.weijuxing.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据库、内部缓存与指定目录下的文件
 */
public class DataCleanManager {

	/** 删除 /data/data/包名/databases 下的数据库文件 */
	public static void cleanDatabases(Context context) {
		deleteFilesIn(new File(context.getApplicationInfo().dataDir, "databases"));
	}

	/** 删除 /data/data/包名/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/** 删除指定目录下的内容 */
	public static void cleanCustomCache(File dir) {
		deleteFilesIn(dir);
	}

	private static void deleteFilesIn(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first because File.delete removes only empty
				// directories. Null listings and failed deletes are skipped without notice.
				deleteFilesIn(file);
			}
			file.delete();
		}
	}
}
