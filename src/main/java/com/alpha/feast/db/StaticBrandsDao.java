/*
 * Caches brand records in the brands table and reads them back by id. initDatas replaces the whole
 * table: clearBrands empties it on one connection, then the list is inserted on a second one
 * inside a transaction; hasDatas reports whether any row exists. Each method opens its own handle
 * through MyDBHelper.
 */
package com.alpha.feast.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.BrandsBean.Brand;

import java.util.List;

public class StaticBrandsDao extends AbBasicDBDao {

	public static Context mContext=null;
	private MyDBHelper openHelper;

	
	public StaticBrandsDao(Context context){
		openHelper = new MyDBHelper(context);
	}
	
	public boolean hasDatas(){
		SQLiteDatabase db = null;
		Cursor cur = null;
		boolean b = false;
		try {
			db = openHelper.getReadableDatabase();
			// A count without grouping always returns one row, so moveToNext succeeds even on an
			// empty table and c is 0.
			cur = db.rawQuery("select count(_id) as c from brands", null);
			if (cur.moveToNext()) {
				int c = cur.getInt(0);
				if(c > 0){
					b = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(cur, db);
		}
		return b;
	}
	
	public void clearBrands(){
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			db.delete("brands", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public boolean initDatas(List<Brand> list){
		// The clear is committed before the insert transaction begins, so a failed insert leaves
		// the table empty instead of restoring the old rows.
		clearBrands();
		SQLiteDatabase db = null;
		boolean ok = false;
		try {
			db = openHelper.getWritableDatabase();
			// Seven placeholders follow the column order of CREATE_TABLE_BRANDS: id, name, type
			// name, type id, description, address, displays.
			SQLiteStatement s = db.compileStatement("insert into brands values(?, ?, ?, ?, ?, ?, ?)");
			db.beginTransaction();
			try {
				if (db.isOpen()) {
					for (Brand b : list) {
						s.clearBindings();
						// A brandId repeated in the list violates the primary key; the exception
						// skips setTransactionSuccessful, so no row of the list is kept and the
						// method returns false.
						s.bindLong(1, b.brandId);
						// Null strings are left unbound after clearBindings and so are stored as
						// NULL.
						if(b.brandName != null){
							s.bindString(2, b.brandName);
						}
						if(b.brandTypeName != null){
							s.bindString(3, b.brandTypeName);
						}
						s.bindLong(4, b.brandTypeId);
						if(b.description != null){
							s.bindString(5, b.description);
						}
						if(b.address != null){
							s.bindString(6, b.address);
						}
						if(b.displays != null){
							s.bindString(7, b.displays);
						}
						s.executeInsert();
					}
					db.setTransactionSuccessful();
					ok = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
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
	
	public Brand getBrandInfo(int id){
		SQLiteDatabase db = null;
		Cursor cur = null;
		Brand b = null;
		try {
			db = openHelper.getReadableDatabase();
			cur = db.rawQuery("select * from brands where _id=?", new String[]{id+""});
			if (!cur.moveToFirst()) {
				return null;
			}
			b = (new BrandsBean()).new Brand();
			// Columns are read by position 0 to 6, matching the insert order above.
			b.brandId = cur.getInt(0);
			b.brandName = cur.getString(1);
			b.brandTypeName = cur.getString(2);
			b.brandTypeId = cur.getInt(3);
			b.description = cur.getString(4);
			b.address = cur.getString(5);
			b.displays = cur.getString(6);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDB(cur, db);
		}
		return b;
	}

}
