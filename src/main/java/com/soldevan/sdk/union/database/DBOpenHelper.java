/*
 * Opens the user-info SQLite file and defines its single user table. The database is at version 2,
 * whose tel column is part of the table on a fresh create. A version 1 file gets the column added
 * by onUpgrade instead.
 */
package com.soldevan.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldevan.sdk.union.common.Log;

public class DBOpenHelper extends SQLiteOpenHelper{

	public static String DBNAME = "soldevan_game_user_info.db";

	private static int VERSION = 2; //数据库版本
	
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With VERSION at 2 the tel column is part of the created table, so onUpgrade never needs
		// to run on a new install.
		String sql = "CREATE TABLE user( "
				   + "id varchar(100) NULL,"
				   + "name varchar(100) NULL,"
				   + "pass varchar(100) NULL,"
                   + "status VARCHAR(100) NULL,"
                   + "time VARCHAR(100) NULL,"
                   + "normalPass VARCHAR(100) NULL,"
                   + "reserved1 VARCHAR(100) NULL,"
                   + "reserved2 VARCHAR(100) NULL,"
                   + "reserved3 VARCHAR(100) NULL"
                   + (VERSION == 2 ?  ", tel VARCHAR(100) NULL" : "")
                   + ")";
		db.execSQL(sql);
	}
	
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.d("The Database Needs To Be Updated,　oldVersion : " + oldVersion + ", newVersion : " + newVersion);
    	// Only the step from below 2 to 2 or higher is handled; any error from the ALTER is caught
    	// and not rethrown.
    	if (newVersion >= 2 && oldVersion < 2) {
			try {
				String sql = "ALTER TABLE user ADD COLUMN tel varchar(100) NULL";
				db.execSQL(sql);
				Log.d("The Database Updated Version : 2");
			} catch (Exception e) {
				e.getStackTrace();
			}
    	}
    }

}
