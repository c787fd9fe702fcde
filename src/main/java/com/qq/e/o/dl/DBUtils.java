/*
 * Keeps text settings in a local SQLite database with one table, where each row holds a key, a
 * value and a package string. A single shared instance is created lazily by getInstance, which
 * also reopens the database whenever it is closed. Each read and write first checks
 * mSQLiteDatabase: while it is null, reads return "" and writes do nothing. insertCfg works as an
 * insert-or-update by key, and each query returns a column from the first matching row, or "" when
 * no row matches.
 */
package com.qq.e.o.dl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qq.e.o.utils.ILog;

import java.util.Locale;

public class DBUtils {
	
	private static final String DATABASE_NAME = "av.db";

	private static final int DATABASE_VERSION = 1;

	private static final String AV_CONFIG_TABLE = "av_t";
	
	private static final String AV_CONFIG_KEY = "av_k";
	
	private static final String AV_CONFIG_VALUE = "av_v";
	
	private static final String AV_CONFIG_PKG = "av_p";

	/**
	 * Set from whichever caller first calls getInstance; the contexts passed on later calls are
	 * ignored.
	 */
	private Context mContext;

	/**
	 * Null both before open, after close, and after a failed open; every data method tests it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	private SQLiteOpenHelper mSqlOpenHelper;

	private static DBUtils instance = null;

	private DBUtils(Context context) {

		mContext = context;
	}

	public class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// No unique constraint is placed on the key column, so one row per key is kept only by
			// insertCfg checking before it inserts.
			String AVDownloadTable = "CREATE TABLE IF NOT EXISTS " + AV_CONFIG_TABLE + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + AV_CONFIG_KEY + " text, "
					+ AV_CONFIG_PKG + " text, " + AV_CONFIG_VALUE + " text)";
			
			db.execSQL(AVDownloadTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				if(newVersion > oldVersion){
					dropAll(db);
				}
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dropAll(SQLiteDatabase db) {
		String AVDownloadTable = "drop table if exists " + AV_CONFIG_TABLE;
		db.execSQL(AVDownloadTable);
	}

	/**
	 * Synchronized, so creating and opening the instance cannot run twice at once across threads.
	 */
	public synchronized static DBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtils(context);
		}

		// A failed open leaves mSQLiteDatabase null, so the next getInstance call tries to open
		// again.
		if (!instance.isOpen()) {
			instance.open();
		}

		return instance;
	}

	/**
	 * Checks only that both references are set, not whether the underlying connection is still
	 * usable.
	 */
	private boolean isOpen() {
		return (mSqlOpenHelper != null && mSQLiteDatabase != null);
	}

	private void open() {
		// Exceptions are swallowed here; callers see a failure only as a null database, which
		// turns later calls into no-ops.
		try {
			mSqlOpenHelper = new DBHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void close() {
		// mSqlOpenHelper is left set, but nulling the database alone is enough to make isOpen
		// false.
		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}
		// getInstance then opens the database again.
		mSQLiteDatabase = null;
	}
	
	public void insertCfg(String key,String values,String pkg){
		ILog.e("key:"+key+" values: "+values);
		if(mSQLiteDatabase == null){
			ILog.e(" mSQLiteDatabase is null.");
			return;
		}
		// A row counts as present when its stored value is non-empty. For example, with key "a"
		// stored as "x": passing "y" updates the row, passing "x" does nothing, and an unknown key
		// inserts a new row.
		String tmp = queryCfgValueByKey(key);
		ILog.e(" tmp: "+tmp);
		if(TextUtils.isEmpty(tmp)){
			ContentValues cv = new ContentValues();
			cv.put(AV_CONFIG_KEY, key);
			cv.put(AV_CONFIG_VALUE, values);
			cv.put(AV_CONFIG_PKG, pkg);
			mSQLiteDatabase.insert(AV_CONFIG_TABLE, null, cv);
		}else{
			if(!values.equals(tmp)){
				// Only the value is rewritten; the pkg argument is ignored for an existing key.
				updateCfg(key,values);
			}
		}		
		
	}
	
	public String queryCfgValueByKey(String key){
		String value = "";
		if(mSQLiteDatabase == null){
			return value;
		}
		String where = AV_CONFIG_KEY + "=?";
		// The where argument is bound as a parameter, not joined into the SQL, so any characters
		// in the key are matched literally.
		Cursor pkgCur = mSQLiteDatabase.query(true, AV_CONFIG_TABLE, new String[] {AV_CONFIG_VALUE},
				where, new String[] {String.valueOf(key)}, null, null, null, null);
		// When several rows match, only the first row's value is returned; the cursor is closed in
		// every case once the database is open.
		if(pkgCur != null && pkgCur.getCount()>0){
			pkgCur.moveToFirst();
			int index = pkgCur.getColumnIndex(AV_CONFIG_VALUE);
			value = pkgCur.getString(index);
			
		}
		if (pkgCur != null) {
			pkgCur.close();
		}
		
		return value;
	}
	
	public String queryCfgValueByPkg(String pkg){
		String value = "";
		if(mSQLiteDatabase == null){
			return value;
		}
		String where = AV_CONFIG_PKG + "=?";
		// Same pattern as the key lookup, but it matches on the package column.
		Cursor pkgCur = mSQLiteDatabase.query(true, AV_CONFIG_TABLE, new String[] {AV_CONFIG_VALUE},
				where, new String[] {String.valueOf(pkg)}, null, null, null, null);
		if(pkgCur != null && pkgCur.getCount()>0){
			pkgCur.moveToFirst();
			int index = pkgCur.getColumnIndex(AV_CONFIG_VALUE);
			value = pkgCur.getString(index);
			
		}
		if (pkgCur != null) {
			pkgCur.close();
		}
		
		return value;
	}
	
	public String queryPkgByKey(String key){
		String value = "";
		if(mSQLiteDatabase == null){
			return value;
		}
		String where = AV_CONFIG_KEY + "=?";
		// Returns the package stored for the key, or "" when there is none.
		Cursor pkgCur = mSQLiteDatabase.query(true, AV_CONFIG_TABLE, new String[] {AV_CONFIG_PKG},
				where, new String[] {String.valueOf(key)}, null, null, null, null);
		if(pkgCur != null && pkgCur.getCount()>0){
			pkgCur.moveToFirst();
			int index = pkgCur.getColumnIndex(AV_CONFIG_PKG);
			value = pkgCur.getString(index);
			
		}
		if (pkgCur != null) {
			pkgCur.close();
		}
		
		return value;
	}
	
	public void updateCfg(String key,String values){
		if(mSQLiteDatabase == null){
			return ;
		}
		
		ContentValues cv1 = new ContentValues();
		cv1.put(AV_CONFIG_KEY, key);
		cv1.put(AV_CONFIG_VALUE, values);
		
		String where = AV_CONFIG_KEY + "=?";
		// Changes every row with this key; the key column is written back with its own value.
		mSQLiteDatabase.update(AV_CONFIG_TABLE, cv1, where, new String[] {String.valueOf(key)});
		
	}
	
	public void updatePkg(String key,String pkg){
		if(mSQLiteDatabase == null){
			return ;
		}
		
		ContentValues cv1 = new ContentValues();
		cv1.put(AV_CONFIG_KEY, key);
		cv1.put(AV_CONFIG_PKG, pkg);
		
		String where = AV_CONFIG_KEY + "=?";
		// Changes only the package of rows with this key and leaves their values as they are.
		mSQLiteDatabase.update(AV_CONFIG_TABLE, cv1, where, new String[] {String.valueOf(key)});
		
	}
	
}
