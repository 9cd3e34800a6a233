/*
 * Reads and writes rows of the user table through DBOpenHelper. checkUserInfo turns each row into
 * a map with the stored fields, a formatted copy of time and an info string taken from the
 * isMoveYhInfo shared preferences by account name. save, delete and update change rows directly
 * with SQL, binding the values as arguments.
 */
package com.soldevan.sdk.union.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.util.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonService {

	private DBOpenHelper dbOpenHelper;

	public PersonService(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	public List<Map<String, Object>> checkUserInfo(String tableName, String column, String value) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// With no column, all rows are returned newest first by rowid. With a column, this cursor
		// is closed and replaced by an equality filter that has no ORDER BY. tableName and column
		// go into the SQL text as given, and only value is bound.
		Cursor rawQuery = db.rawQuery("select * from " + tableName + " ORDER by rowid desc", null);
		
		if (!TextUtils.isEmpty(column)) {
			rawQuery.close();
			rawQuery = db.rawQuery("select * from " + tableName + " WHERE " + column + " = ?", new String[] { String.valueOf(value) });
		}
		
		while (rawQuery.moveToNext()) {
			Map<String, Object> item = new HashMap<String, Object>();
			
			String id = rawQuery.getString(rawQuery.getColumnIndex("id"));
			String name = rawQuery.getString(rawQuery.getColumnIndex("name"));
			String pass = rawQuery.getString(rawQuery.getColumnIndex("pass"));
			String loginUserNormalPass = rawQuery.getString(rawQuery.getColumnIndex("normalPass"));
			String status = rawQuery.getString(rawQuery.getColumnIndex("status"));
			String time = rawQuery.getString(rawQuery.getColumnIndex("time"));
			
			item.put("id", id);
			item.put("name", name);
			item.put("pass", pass);
			item.put("status", status);
			item.put("time", time);
			item.put("normalPass", loginUserNormalPass);
			// Long.valueOf throws NumberFormatException if a row's time is null or not numeric,
			// and that stops the whole call.
			item.put("time_2", Time.formatTime(Long.valueOf(time)));
			item.put("info", "");
			
			// 读取该用户在isMoveYhInfo中保存的信息，有则放入info
			SharedPreferences sharedPreferences = UnionSDK.getInstance().getInitContext()
					.getSharedPreferences("isMoveYhInfo", Context.MODE_APPEND);
			if (sharedPreferences != null) {
				String temp = sharedPreferences.getString(name, "");
				if (!TextUtils.isEmpty(temp)) {
					item.put("info", temp);
				}
			}
			
			result.add(item);
		}
		rawQuery.close();
		return result;
	}
	
	public void delete(String account) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes every row whose name matches. String.valueOf makes a null account match the text
		// "null".
		db.execSQL("delete from user where name = ?", new Object[] { String.valueOf(account) });
	}
	
	public void save(String account, String pass, int status, long time, String loginNormalPass) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Every row gets id '0' and nothing checks for an existing name, so saving the same
		// account twice leaves two rows. A null pass is stored as "", but a null account or
		// loginNormalPass becomes the text "null".
		db.execSQL("insert into user(id, name, pass, status , time , normalPass) "
				+ "values('0', ?, ?, ?, ?, ?)",
				new Object[] { String.valueOf(account), (TextUtils.isEmpty(pass) ? "" : pass), String.valueOf(status),
						String.valueOf(time), String.valueOf(loginNormalPass) });
	}
	
	public void update(String updateName, String updateValue, String whereName, String whereValue) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Column names are joined into the SQL text as passed, and both values are bound. All rows
		// matching whereName = whereValue are changed.
		db.execSQL("update user set " + updateName + "= ? where " + whereName + "= ?",
				new Object[] { String.valueOf(updateValue), String.valueOf(whereValue) });
	}
}
