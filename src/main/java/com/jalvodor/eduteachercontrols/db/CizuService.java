/*
 * Stores Cizu records in the Cizu table of the database opened through DBHelper, with insert,
 * update by id, delete by id and a full listing. Each method opens a database, runs one statement
 * and closes it before returning, so no connection is held between calls. Rows are matched on the
 * autoincrement _id. The other six columns are written from the bean's getters and read back as
 * strings into its constructor.
 */
package com.jalvodor.eduteachercontrols.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvodor.eduteachercontrols.bean.Cizu;

import java.util.ArrayList;
import java.util.List;

public class CizuService {
	private DBHelper dbHelper;

	public CizuService(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 if the insert fails; the bean's
	 * own id is not written, so SQLite assigns a new one.
	 */
	public long createCizu(Cizu cizu) {
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues(6);
		values.put("count", cizu.getCount());
		values.put("jiange", cizu.getJiange());
		values.put("shijian", cizu.getShijian());
		values.put("content", cizu.getContent());
		values.put("title", cizu.getTitle());
		values.put("time", cizu.getTime());
		long id = sqliteDatabase.insert("Cizu", null, values);
		sqliteDatabase.close();
		return id;
	}

	public int updateCizu(Cizu cizu) {
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues(6);
		values.put("count", cizu.getCount());
		values.put("jiange", cizu.getJiange());
		values.put("shijian", cizu.getShijian());
		values.put("content", cizu.getContent());
		values.put("title", cizu.getTitle());
		values.put("time", cizu.getTime());
		// Returns how many rows changed, 0 when no row has that id; the int id is turned into a
		// string because selection arguments are strings.
		int count = sqliteDatabase.update("Cizu", values, "_id = ?", new String[] { cizu.getId() + "" });
		sqliteDatabase.close();
		return count;
	}

	public void delCizu(int id) {
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		// The deleted-row count is dropped, so deleting an id that does not exist gives no sign.
		sqliteDatabase.delete("Cizu", "_id=?", new String[] { id + "" });
		sqliteDatabase.close();
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public List<Cizu> findCizus() {
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		// With no selection and no ordering, every row comes back in whatever order SQLite yields.
		Cursor cursor = sqliteDatabase.query("Cizu", new String[] { "_id", "count", "jiange", "shijian", "content", "title", "time" },
				null, null, null, null, null);
		List<Cizu> cizus = new ArrayList<Cizu>();
		if (cursor != null && cursor.getCount() > 0) {
			// Replaced by a list sized to the row count only when there are rows; otherwise the
			// empty list above is returned.
			cizus = new ArrayList<Cizu>(cursor.getCount());
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String count = cursor.getString(cursor.getColumnIndex("count"));
				String jiange = cursor.getString(cursor.getColumnIndex("jiange"));
				String shijian = cursor.getString(cursor.getColumnIndex("shijian"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				cizus.add(new Cizu(id, count, jiange, shijian, content, title, time));
			}
		}
		cursor.close();
		sqliteDatabase.close();
		return cizus;
	}
}
