/*
 * Opens the touchAndroid SQLite database at schema version 1 and defines its two tables, Customer
 * and Cizu, which the two service classes read and write.
 */
package com.jalvodor.eduteachercontrols.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DB_NAME = "touchAndroid";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Runs when the database file is first created, and again from onUpgrade after the tables are
	 * dropped; SQLite does not enforce the varchar lengths.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String customerSql = "CREATE TABLE IF NOT EXISTS Customer " +
				"(_id integer primary key autoincrement, " +
				"name varchar(20)," +
				"audio varchar(20), " +
				"content varchar(200)," +
				"time varchar(50))";
		db.execSQL(customerSql);
		String cizuSql = "CREATE TABLE IF NOT EXISTS Cizu " +
				"(_id integer primary key autoincrement, " +
				"count varchar(10) ," +
				"jiange varchar(10)," +
				"shijian varchar(10), " +
				"content varchar(300)," +
				"title varchar(50)," +
				"time varchar(50))";
		db.execSQL(cizuSql);
	}

	/**
	 * Raising VERSION leads here, which drops both tables with all their rows and rebuilds them
	 * empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Customer");
		db.execSQL("DROP TABLE IF EXISTS Cizu");
		onCreate(db);
	}

}
