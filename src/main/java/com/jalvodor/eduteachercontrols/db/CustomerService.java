/*
 * Keeps Customer records (name, audio, content, time) in the Customer table of the DBHelper
 * database. It can insert, update or delete a row by _id and list all rows. Every method gets its
 * own database from the helper and closes it before returning, and the helper creates the tables
 * on first open.
 */
package com.jalvodor.eduteachercontrols.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvodor.eduteachercontrols.bean.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerService {
	private DBHelper dbHelper;

	public CustomerService(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * The id from insert is the new autoincrement _id, or -1 on failure; the bean's id is ignored
	 * here.
	 */
	public long createCustomer(Customer customer) {
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues(4);
		values.put("name", customer.getName());
		values.put("audio", customer.getAudio());
		values.put("content", customer.getContent());
		values.put("time", customer.getTime());
		long id = sqliteDatabase.insert("Customer", null, values);
		sqliteDatabase.close();
		return id;
	}

	public int updateCustomer(Customer customer) {
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues(4);
		values.put("name", customer.getName());
		values.put("audio", customer.getAudio());
		values.put("content", customer.getContent());
		values.put("time", customer.getTime());
		// Only the row whose _id equals the bean's id is changed; the returned count is 0 if that
		// id is absent.
		int count = sqliteDatabase.update("Customer", values, "_id = ?", new String[] { customer.getId() + "" });
		sqliteDatabase.close();
		return count;
	}

	public void delCustomer(int id) {
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		// No result is returned, so a missing id and a real delete look the same to the caller.
		sqliteDatabase.delete("Customer", "_id=?", new String[] { id + "" });
		sqliteDatabase.close();
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public List<Customer> findCustomers() {
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		// Reads all five columns of every row, unordered; the bean's text fields are filled from
		// string columns.
		Cursor cursor = sqliteDatabase.query("Customer", new String[] { "_id", "name", "audio", "content", "time" },
				null, null, null, null, null);
		List<Customer> customers = new ArrayList<Customer>();
		if (cursor != null && cursor.getCount() > 0) {
			// Sized to the cursor's row count, e.g. 3 rows give capacity 3.
			customers = new ArrayList<Customer>(cursor.getCount());
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String audio = cursor.getString(cursor.getColumnIndex("audio"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				customers.add(new Customer(id, name, audio, content, time));
			}
		}
		cursor.close();
		sqliteDatabase.close();
		return customers;
	}
}
