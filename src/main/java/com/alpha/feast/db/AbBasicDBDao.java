package com.alpha.feast.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs: releases a cursor and a database handle (either may be null).
 */
public class AbBasicDBDao {

	public void closeDB(Cursor cursor, SQLiteDatabase db) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
