/*
 * Stores a mapping from an HTTP URL to a local path, with first and last timestamps, in one SQLite
 * table named filemanagerinfo, behind a single instance from getInstance. Reads map cursor rows to
 * FileManager objects through getFileManager or convertToList and close the cursor before
 * returning. Writes find rows by _id (delete) or by httpurl (update and both insertOrUpdate
 * forms), and insertOrUpdate looks up httpurl first to choose between insert and update. The
 * nested DatabaseHelper creates the table on first open.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FileManagerDB {
	private DatabaseHelper databaseHelper;
	/**
	 * Single shared instance, created lazily under the class lock in getInstance; later calls
	 * ignore their Context argument.
	 */
	private static FileManagerDB fileDB;

	public static synchronized FileManagerDB getInstance(Context context) {
		if (fileDB == null) {
			fileDB = new FileManagerDB(context);
		}
		return fileDB;
	}

	private FileManagerDB(Context context) {
		this.databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns the first row whose httpurl equals the argument, or null when none matches; a null
	 * argument becomes the text "null" through String.valueOf.
	 */
	public FileManager queryLocalUrl(String httpUrl) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		FileManager fileManager = null;
		Cursor cursor = db.query("filemanagerinfo", null,
				"httpurl=?", new String[] { String.valueOf(httpUrl) }, null,
				null, null);

		fileManager = getFileManager(cursor);
		cursor.close();
		return fileManager;
	}

	/**
	 * Returns every row ordered by ascending _id, or null rather than an empty list when the table
	 * has no rows.
	 */
	public List<FileManager> queryAll() {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		List<FileManager> fileList = null;
		Cursor cursor = db.query("filemanagerinfo", null, null, null,
				null, null, "_id asc");
		fileList = convertToList(cursor);
		cursor.close();
		return fileList;
	}

	private List<FileManager> convertToList(Cursor cursor) {
		List<FileManager> fileList = null;
		if (cursor.moveToFirst()) {
			fileList = new ArrayList<FileManager>();
			do {
				FileManager fileInfo = new FileManager();
				fileInfo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				fileInfo.setHttpUrl(cursor.getString(cursor.getColumnIndex("httpurl")));
				fileInfo.setLocalUrl(cursor.getString(cursor.getColumnIndex("localurl")));
				fileInfo.setFirstTime(cursor.getLong(cursor.getColumnIndex("firsttime")));
				fileInfo.setLastTime(cursor.getLong(cursor.getColumnIndex("lasttime")));
				fileList.add(fileInfo);
			} while (cursor.moveToNext());
		}
		return fileList;
	}

	private FileManager getFileManager(Cursor cursor) {
		FileManager fileInfo = null;
		if (cursor.moveToFirst()) {
			fileInfo = new FileManager();
			fileInfo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			fileInfo.setHttpUrl(cursor.getString(cursor.getColumnIndex("httpurl")));
			fileInfo.setLocalUrl(cursor.getString(cursor.getColumnIndex("localurl")));
			fileInfo.setFirstTime(cursor.getLong(cursor.getColumnIndex("firsttime")));
			fileInfo.setLastTime(cursor.getLong(cursor.getColumnIndex("lasttime")));
		}
		return fileInfo;
	}

	/**
	 * Inserts all four columns as given and lets SQLite assign _id; SQLiteDatabase.insert returns
	 * -1 on failure, so the result is false then, and also for a null argument.
	 */
	public boolean insert(FileManager fileInfo) {
		long rowId = 0;
		if (null != fileInfo) {
			ContentValues values = new ContentValues();
			values.put("httpurl", fileInfo.getHttpUrl());
			values.put("localurl", fileInfo.getLocalUrl());
			values.put("firsttime", fileInfo.getFirstTime());
			values.put("lasttime", fileInfo.getLastTime());
			rowId = databaseHelper.getWritableDatabase().insert(
					"filemanagerinfo", null, values);
		}
		return rowId > 0;
	}

	/**
	 * Deletes by primary key, passed as text; true only when at least one row was removed.
	 */
	public boolean delete(String id) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long count = db.delete("filemanagerinfo", "_id = ?",
				new String[] { id });
		return count > 0;
	}

	/**
	 * Treats httpurl as the row's identity: an existing match goes through update, otherwise a new
	 * row is inserted with the object's own timestamps.
	 */
	public boolean insertOrUpdate(FileManager fileInfo) {
		boolean flag = false;

		if (null != fileInfo) {
			FileManager info = this.queryLocalUrl(fileInfo.getHttpUrl());
			if (null == info) {
				flag = this.insert(fileInfo);
			} else {
				flag = this.update(fileInfo);
			}
		}

		return flag;

	}

	/**
	 * Unlike the one-argument form, an existing row only gets its localurl changed, while a new
	 * row gets firsttime and lasttime both set to the current time in milliseconds. SQLite column
	 * names ignore case, so httpUrl here matches the httpurl column. Returns true whenever the
	 * argument is non-null, since execSQL reports no row count.
	 */
	public boolean insertOrUpdate(FileManager fileInfo, boolean flag) {
		boolean con = false;

		if (null != fileInfo) {

			String httpUrl = String.valueOf(fileInfo.getHttpUrl());
			String localUrl = String.valueOf(fileInfo.getLocalUrl());
			String sql = " select count(*) from   filemanagerinfo  where  httpUrl=?";
			Cursor cursor = this.databaseHelper.getReadableDatabase().rawQuery(
					sql, new String[] { httpUrl });
			cursor.moveToNext();
			int count = cursor.getInt(0);
			cursor.close();
			if (count > 0) {
				sql = "update filemanagerinfo set localUrl =?  where httpUrl =?";
				databaseHelper.getWritableDatabase().execSQL(sql,
						new Object[] { localUrl, httpUrl });
				Log.v("XMS_TEST_TAG", "FileManagerDB    insertOrUpdate    update!!!!!  ");
			} else {
				long mcurrenttime = System.currentTimeMillis();
				sql = "  insert into  filemanagerinfo (httpUrl,localUrl,firstTime,lastTime"
						+ ")  values(?,?,?,?)  ";
				databaseHelper.getWritableDatabase().execSQL(sql,
						new Object[] { httpUrl, localUrl, mcurrenttime, mcurrenttime });
				Log.v("XMS_TEST_TAG", "FileManagerDB    insertOrUpdate    insert!!!!!  ");
			}
			con = true;
		}

		return con;

	}

	/**
	 * Builds a partial update: null strings and non-positive times are left out and keep their
	 * stored values, so firstTime 0 with lastTime 1700 changes only lasttime.
	 */
	public synchronized boolean update(FileManager fileInfo) {
		int count = 0;
		if (null != fileInfo) {
			ContentValues values = new ContentValues();

			if (null != fileInfo.getHttpUrl()) {
				values.put("httpurl", fileInfo.getHttpUrl());
			}

			if (null != fileInfo.getLocalUrl()) {
				values.put("localurl", fileInfo.getLocalUrl());
			}
			if (fileInfo.getFirstTime() > 0) {
				values.put("firsttime", fileInfo.getFirstTime());
			}
			if (fileInfo.getLastTime() > 0) {
				values.put("lasttime", fileInfo.getLastTime());
			}
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			count = db.update("filemanagerinfo", values,
					"httpurl = ?",
					new String[] { String.valueOf(fileInfo.getHttpUrl()) });
		}
		return count > 0;
	}

	class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, "filemanager.db", null,
					1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onCreateTables(db);
		}

		public void onCreateTables(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE filemanagerinfo ("
					+ "_id INTEGER PRIMARY KEY," + "httpurl TEXT,"
					+ "localurl TEXT," + "firsttime INTEGER,"
					+ "lasttime INTEGER" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS filemanagerinfo");
			onCreate(db);
		}
	}

}
