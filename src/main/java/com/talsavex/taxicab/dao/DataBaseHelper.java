/*
 * Creates the two SQLite tables, start and end, that store sites keyed by the millisecond time
 * they were saved. StartDataBase and EndDataBase both open it under the same name and version.
 */
package com.talsavex.taxicab.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	
	/**
	 * These column and table names must match the literals in the SQL in onCreate.
	 */
	public static final String TIME = "time";
	public static final String SITE = "site";
	
	public static final String TB_NAME_S = "start";
	public static final String TB_NAME_E = "end";

	public DataBaseHelper(Context context,  String name,  SQLiteDatabase.CursorFactory factory,  int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS start ( time INTEGER PRIMARY KEY NOT NULL, site  TEXT NOT NULL );");
		db.execSQL("CREATE TABLE IF NOT EXISTS end ( time INTEGER PRIMARY KEY NOT NULL, site  TEXT NOT NULL );");
	}

	/**
	 * Does nothing when the version rises, so tables from an earlier version are kept unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	

}
