/*
 * Records mails in the message table under the logged-in user's id and checks whether a given mail
 * is recorded there, the key being (_id, userId). Each call opens its own handle from MyDBHelper
 * and releases it before returning.
 */
package com.alpha.feast.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alpha.feast.MyApplication;
import com.alpha.feast.bean.GetMailsBean;

public class MessageDao extends AbBasicDBDao {

	public static Context mContext=null;
	private MyDBHelper openHelper;

	
	public MessageDao(Context context){
		openHelper = new MyDBHelper(context);
	}
	
	/**
	 * Writes one mail in its own transaction; a duplicate (_id, userId) pair or any other failure
	 * is printed and rolled back, and the caller gets no signal of it.
	 */
	public void initDatas(GetMailsBean.Mail mail){
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			SQLiteStatement s = db.compileStatement("insert into message values(?, ?, ?)");
			db.beginTransaction();
			try {
				if (db.isOpen()) {
					s.clearBindings();
					s.bindLong(1, mail.id);
					s.bindLong(2, MyApplication.getInstance().getUserInfo().id);
					// A null title is stored as NULL because the bindings were cleared above.
					if(mail.title != null){
						s.bindString(3, mail.title);
					}
					s.executeInsert();
					db.setTransactionSuccessful();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(null, db);
		}
	}
	
	public boolean isMessageRead(int id){
		SQLiteDatabase db = null;
		Cursor cur = null;
		boolean b = false;
		try {
			db = openHelper.getReadableDatabase();
			cur = db.rawQuery("select * from message where _id=? and userId=?", new String[]{id+"", MyApplication.getInstance().getUserInfo().id+""});
			if (!cur.moveToFirst()) {
				return false;
			}
			// As in the friends lookup, a stored _id of 0 or below yields false.
			int c = cur.getInt(0);
			if(c > 0)b = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDB(cur, db);
		}
		return b;
	}
	
	/**
	 * Empties the message table for every user.
	 */
	public void clearFriend(){
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			db.delete("message", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
