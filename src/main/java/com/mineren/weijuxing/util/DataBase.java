/*
 * Opens the app's SQLite file at version 1 and creates the search-record table the first time it
 * is opened.
 */
package com.mineren.weijuxing.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（搜索记录），首次打开应用时创建
 */
public class DataBase extends SQLiteOpenHelper {

	public static final String NAME = "weijuxing.db";
	public static final String TABLE_SEARCH = "search_record";

	public DataBase(Context context) {
		super(context, NAME, null, 1);
		// Opening and closing a writable database here makes onCreate run during construction
		// rather than at the first query.
		getWritableDatabase().close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// keyword is UNIQUE, so a plain insert of a keyword already stored fails with a constraint
		// conflict.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
