/*
 * Reads and writes the friends table through its own MyDBHelper, mapping rows to FriendInfo
 * objects. Lookups and inserts are scoped to the logged-in user's id from MyApplication, matching
 * the table's (_id, userId) key, while the list read and the clear cover all rows. Each method
 * opens its own database handle and passes it to closeDB or close before returning, so no
 * connection is held between calls.
 */
package com.alpha.feast.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alpha.feast.MyApplication;
import com.alpha.feast.bean.FriendListInfoBean;
import com.alpha.feast.bean.FriendListInfoBean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendsDao extends AbBasicDBDao {

	public static Context mContext=null;
	private MyDBHelper openHelper;

	
	public FriendsDao(Context context){
		openHelper = new MyDBHelper(context);
	}


	/**
	 * Returns an empty list when the table is empty or the cursor is null, and null if any step
	 * throws, so callers must tell the two apart.
	 */
	public List<FriendInfo> getFriendList() {

		SQLiteDatabase db = null;
		Cursor cur = null;
		List<FriendInfo> list= null;
		try {
			db = openHelper.getReadableDatabase();
			String tableName = "friends";
			String selectionClause = null;
			String[] selectionArgs = null;
			cur = db.query(tableName, null, selectionClause, selectionArgs, null, null, null);
			list=new ArrayList<FriendInfo>();
			if (cur == null) {
				return list;
			}
			cur.moveToFirst();
	        while(!cur.isAfterLast()) {
	        	// Column 0 is _id and column 2 is name, following the column order of the friends
	        	// table; column 1, userId, is not read.
	        	FriendInfo b = (new FriendListInfoBean()).new FriendInfo();
		        b.id = cur.getInt(0);
		        b.name = cur.getString(2);
		        list.add(b);
	        	cur.moveToNext();
	        }
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDB(cur, db);
		}
		return list;
	}
	
	public FriendInfo getFriendById(int id){
		SQLiteDatabase db = null;
		Cursor cur = null;
		FriendInfo b = null;
		try {
			db = openHelper.getReadableDatabase();
			// Both arguments are bound as strings; for friend 42 and user 7 the query matches only
			// the row (42, 7).
			cur = db.rawQuery("select * from friends where _id=? and userId=?", new String[]{id+"", MyApplication.getInstance().getUserInfo().id+""});
			if (!cur.moveToFirst()) {
				return null;
			}
			b = (new FriendListInfoBean()).new FriendInfo();
			b.id = cur.getInt(0);
			b.name = cur.getString(2);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDB(cur, db);
		}
		return b;
	}

	/**
	 * All inserts run in one transaction: if any insert throws, for example on a duplicate (_id,
	 * userId) pair, setTransactionSuccessful is skipped, endTransaction rolls back every row of
	 * the batch and the method returns false. An empty list inserts nothing and returns true.
	 */
	public boolean initDatas(List<FriendInfo> list){
		SQLiteDatabase db = null;
		boolean ok = false;
		try {
			db = openHelper.getWritableDatabase();
			SQLiteStatement s = db.compileStatement("insert into friends values(?, ?, ?)");
			db.beginTransaction();
			ok = true;
			try {
				if (db.isOpen()) {
					for (FriendInfo b : list) {
						// Clearing first means a friend with neither backName nor name gets a NULL
						// name rather than the previous friend's text.
						s.clearBindings();
						s.bindLong(1, b.id);
						s.bindLong(2, MyApplication.getInstance().getUserInfo().id);
						// The stored name prefers backName over name.
						if(b.backName != null){
							s.bindString(3, b.backName);
						}else if(b.name != null){
							s.bindString(3, b.name);
						}
						s.executeInsert();
					}
					db.setTransactionSuccessful();
					ok = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				ok = false;
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		} finally {
			closeDB(null, db);
		}
		return ok;
	}
	
	public boolean isFriend(int id){
		SQLiteDatabase db = null;
		Cursor cur = null;
		boolean b = false;
		try {
			db = openHelper.getReadableDatabase();
			cur = db.rawQuery("select * from friends where _id=? and userId=?", new String[]{id+"", MyApplication.getInstance().getUserInfo().id+""});
			if (!cur.moveToFirst()) {
				return false;
			}
			// A stored row with _id 0 or below still yields false, since the result needs the id
			// to be positive.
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
	 * Deletes the friends of every user, not just the logged-in one.
	 */
	public void clearFriend(){
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			db.delete("friends", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
