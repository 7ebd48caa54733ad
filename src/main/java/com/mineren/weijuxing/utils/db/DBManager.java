/*
 * Stores search keywords in a local SQLite table and reads them back with the newest first. Each
 * method opens a writable database through DataBase, performs one operation and closes it again,
 * so no connection is kept open between calls.
 */
package com.mineren.weijuxing.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.pojo.SearchInfo;
import com.mineren.weijuxing.util.DataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索记录（DataBase 的 search_record 表），最近搜索的在前
 */
public class DBManager {

	private static SQLiteDatabase db() {
		return new DataBase(MyApplication.application).getWritableDatabase();
	}

	/** 保存关键词；已有的只更新时间 */
	public static void addSearchRecord(SearchInfo info) {
		ContentValues values = new ContentValues();
		values.put("keyword", info.getKeyword());
		values.put("time", System.currentTimeMillis());
		SQLiteDatabase db = db();
		// With CONFLICT_REPLACE, a row that clashes on a unique column is deleted and inserted
		// again, and it takes the current time.
		db.insertWithOnConflict(DataBase.TABLE_SEARCH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public static List<SearchInfo> backQuerySearch() {
		List<SearchInfo> list = new ArrayList<SearchInfo>();
		SQLiteDatabase db = db();
		// Searches with the same time are ordered by the higher _id, so the list order stays
		// stable for searches saved in the same millisecond.
		Cursor c = db.query(DataBase.TABLE_SEARCH, new String[] { "keyword" }, null, null, null, null, "time DESC, _id DESC");
		while (c.moveToNext()) {
			SearchInfo info = new SearchInfo();
			info.setKeyword(c.getString(0));
			list.add(info);
		}
		c.close();
		db.close();
		return list;
	}

	public static void deleteAllSearch() {
		SQLiteDatabase db = db();
		db.delete(DataBase.TABLE_SEARCH, null, null);
		db.close();
	}
}
