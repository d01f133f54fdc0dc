/*
 * Keeps a history of destination sites in the end table of TaxiDB: putEndSite stores a site
 * stamped with the current time, and getEndSites returns the recent ones, newest first, without
 * repeats.
 */
package com.talsavex.taxicab.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class EndDataBase {
	
	private SQLiteDatabase db;

	public EndDataBase(Context context){
		
		// Same name and version as StartDataBase, so both share one database file; the first open
		// runs DataBaseHelper.onCreate.
		DataBaseHelper dbHelper = new DataBaseHelper(context, "TaxiDB", null, 2);
		db = dbHelper.getWritableDatabase();
		
	}
	

	
	public ArrayList<String> getEndSites(){
		String site;
		ArrayList<String> sites = new ArrayList<String>();
		// 最近的 15 条，新的在前
		Cursor cursor = db.rawQuery("select * from end order by time desc limit 15", null);
		// Example: stored rows A, B, A, newest first, give [A, B].
		while (cursor.moveToNext()) {
			site = cursor.getString(cursor.getColumnIndex(DataBaseHelper.SITE));
			
			// Duplicate sites are dropped, so fewer than 15 may come back.
			if(!sites.contains(site))
			sites.add(site);
		}
		cursor.close();
		return sites;
	}
	
	
	
	public void putEndSite(String site){
		Calendar calendar = Calendar.getInstance();
		long localTime=calendar.getTimeInMillis();
		ContentValues values = new ContentValues();
		// The time is the primary key, so two sites saved in the same millisecond collide, and
		// insert then returns -1 without storing the second.
		values.put("time", localTime);
		values.put("site", site);
		try{	
			db.insert(DataBaseHelper.TB_NAME_E, null, values);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
