/*
 * Opens the message database under the name the caller gives. On first creation it builds the
 * message table, with an autoincrement _id and content and time both stored as text.
 */
package com.talnelin.heartstoneyp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the message database and creates the table DBTool reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * an existing database.
	 */
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL("CREATE TABLE " + DBConstants.MessageTableName
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
