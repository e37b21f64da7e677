/*
 * Wraps a MyDBHelper for access to a goods table keyed by a Coding column, with a lazily created
 * shared instance handed out by getInstance. Each method obtains a readable or writable handle and
 * releases it in a finally block; getQuestionInfo alone can leave the database open for its
 * caller.
 */
package com.alpha.feast.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alpha.feast.bean.QuestionBean.QuestionInfo;

import java.util.ArrayList;

/**
 * 本地数据库的接口类
 * 
 */
public class GoodsDao extends AbBasicDBDao {

	/**
	 * 上下文对象
	 */
	public static Context mContext = null;

	/** 实例化对象 */
	public static GoodsDao mQuestionInfoDao = null;
	private MyDBHelper openHelper;

	public GoodsDao(Context context){
		openHelper = new MyDBHelper(context);
	}

	/**
	 * Keeps the first instance for the life of the process, so its helper stays bound to the first
	 * context passed, while mContext is overwritten on every call.
	 */
	public static GoodsDao getInstance(Context context) {
		mContext = context;
		if (mQuestionInfoDao == null) {
			mQuestionInfoDao = new GoodsDao(context);
		}
		return mQuestionInfoDao;
	}


	/**
	 * 根据条件查找信息
	 */
	public QuestionInfo getQuestionInfo(String questionRef, boolean isClose){
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = openHelper.getReadableDatabase();
			String tableName = "goods";
			String selectionClause = "Coding = ? ";
			// The questionRef value is bound as a parameter rather than concatenated into the
			// clause, so quotes in it need no escaping.
			String[] selectionArgs = {questionRef};
			cur = db.query(tableName, null, selectionClause, selectionArgs, null, null, null);
			cur.moveToFirst();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// When isClose is false, the database is left open for the caller.
			if (isClose) {
				closeDB(cur, db);
			} else if (cur != null) {
				// Even when the database stays open, the cursor is closed, so nothing can be read
				// from it after the call.
				cur.close();
			}
		}
	}

	/**
	 * 根据条件查找信息
	 */
	public ArrayList<QuestionInfo> getQuestionInfoList(String userID, String note) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		ArrayList<QuestionInfo> lists;
		try {
			db = openHelper.getReadableDatabase();
			String tableName = "goods";
			String selectionClause = null;
			String[] selectionArgs = null;
			// Reads every row of the table; userID and note take no part in the query.
			cur = db.query(tableName, null, selectionClause, selectionArgs, null, null, null);
			lists = new ArrayList<QuestionInfo>();
			if (cur != null) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			// Returns null if opening or querying throws, and an empty list otherwise.
			e.printStackTrace();
			return null;
		} finally {
			closeDB(cur, db);
		}
		return lists;
	}

	/**
	 * 插入 对象
	 */
	public long save(QuestionInfo mQuestionInfo) {
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			// closeDB receives a null cursor since no query is run here.
			closeDB(null, db);
		}
	}

	/** 更新数据体 */
	public long update(QuestionInfo info) {
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 删除编号
	 */
	public synchronized long delete(String QuestionRef) {
		return -1;
	}

}
