/*
 * Defines the SQLite file feast.db at schema version 2 and creates its three tables, brands,
 * friends and message, which the DAO classes in this package open through it. On any version
 * change, onUpgrade drops all three tables and rebuilds them, so cached rows are discarded rather
 * than migrated.
 */
package com.alpha.feast.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MyDBHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "feast.db";
	private static final int VERSION = 2;
	/**
	 * The composite key (_id, userId) lets the same mail id be stored once per user who logs in on
	 * the device.
	 */
	private static final String CREATE_TABLE_MESSAGE= "create table if not exists message ("
			+ BaseColumns._ID + " INTEGER, " //消息id
			+ "userId INTEGER, " //当前用户id
			+ "title TEXT, " //消息标题
			+ "primary key(_id,userId))";
	private static final String CREATE_TABLE_FRIENDS = "create table if not exists friends ("
			+ BaseColumns._ID + " INTEGER, " //好友id
			+ "userId INTEGER, " //当前用户id
			+ "name TEXT, " //好友姓名
			+ "primary key(_id,userId))";
	/**
	 * _id INTEGER PRIMARY KEY makes the brand id the SQLite rowid, so inserting an id that already
	 * exists fails.
	 */
	private static final String CREATE_TABLE_BRANDS = "create table if not exists brands ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY, " //酒楼id
			+ "name TEXT, " //酒楼姓名
			+ "brandTypeName TEXT, " //类型名称
			+ "brandTypeId INTEGER, " //类型id
			+ "description TEXT, " //描述
			+ "address TEXT, " //地址
			+ "displays TEXT)";//滚动文字

	public MyDBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_BRANDS);
		db.execSQL(CREATE_TABLE_FRIENDS);
		db.execSQL(CREATE_TABLE_MESSAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop order does not matter, since no table references another.
		db.execSQL("DROP TABLE IF EXISTS brands");
		db.execSQL("DROP TABLE IF EXISTS friends");
		db.execSQL("DROP TABLE IF EXISTS message");
		onCreate(db);
	}

}
