/*
 * Keeps a data table, holding each entry's current value and the version it matches, and a
 * versions table of saved copies keyed by name and version. addVersion copies the current value
 * out, commitVersion marks which version the current value is, and rollbackTo copies a saved value
 * back and commits its number. Every public and package method synchronizes on the single
 * instance, so the nested calls reenter the same lock.
 */
package com.daltedex.noah.ararat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each entry's current value, and the saved versions of it to roll back to, in SQLite.
 */
public class AraratDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "ararat.db";
	private static final String DATA_TABLE = "data";
	private static final String VERSION_TABLE = "versions";

	private static volatile AraratDatabase instance;

	private AraratDatabase(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Built lazily on the first call, with the context taken from DataChannel's assist. The
	 * volatile field and the double check make sure only one instance is created.
	 */
	public static AraratDatabase getInstance() {
		if (instance == null) {
			synchronized (AraratDatabase.class) {
				if (instance == null) {
					instance = new AraratDatabase(DataChannel.getInstance().getAssist().getContext());
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The data table's version is the saved version that the current value matches. It is 0
		// until a version is committed.
		db.execSQL("CREATE TABLE " + DATA_TABLE + " (name TEXT PRIMARY KEY, value TEXT, version INTEGER)");
		db.execSQL("CREATE TABLE " + VERSION_TABLE + " (name TEXT, version INTEGER, value TEXT, PRIMARY KEY (name, version))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/*
	 * Registers an entry; one never stored starts with its result's default value.
	 */
	synchronized void addData(AraratData data) {
		// getValue returns null both for a missing row and for a stored null, so either case gets
		// the default.
		if (getValue(data.name) == null && data.dataResult != null) {
			setValue(data.name, data.dataResult.getDefault());
		}
	}

	public synchronized String getValue(String name) {
		try (Cursor c = getReadableDatabase().query(DATA_TABLE, new String[]{"value"}, "name = ?",
				new String[]{name}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	synchronized void setValue(String name, String value) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("value", value);
		// Updating first keeps the version of an existing row; only a new row gets version 0.
		if (db.update(DATA_TABLE, values, "name = ?", new String[]{name}) == 0) {
			values.put("name", name);
			values.put("version", 0);
			db.insert(DATA_TABLE, null, values);
		}
	}

	/*
	 * Saves the current value as a new version, keeping at most maxVersions of them.
	 */
	synchronized long addVersion(String name, int maxVersions) {
		SQLiteDatabase db = getWritableDatabase();
		// Version numbers grow per name from 1, one above the highest saved. After removeVersions
		// they start again from 1.
		long version = queryLong("SELECT IFNULL(MAX(version), 0) + 1 FROM " + VERSION_TABLE + " WHERE name = ?", name);
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("version", version);
		values.put("value", getValue(name));
		db.insert(VERSION_TABLE, null, values);
		// Example: with versions 1 to 5 saved and maxVersions 3, this version is 6, and versions
		// up to 3 are deleted, leaving 4, 5 and 6. The data table's version stays as it was until
		// commitVersion.
		db.delete(VERSION_TABLE, "name = ? AND version <= ?", new String[]{name, String.valueOf(version - maxVersions)});
		return version;
	}

	synchronized void commitVersion(String name, long version) {
		ContentValues values = new ContentValues();
		values.put("version", version);
		getWritableDatabase().update(DATA_TABLE, values, "name = ?", new String[]{name});
	}

	/*
	 * The newest saved version before the current one; 0 when there is none.
	 */
	synchronized long getPreviousVersion(String name) {
		// Example: with versions 4, 5 and 6 saved and current version 6, the result is 5. With no
		// data row the join is empty and the result is 0.
		return queryLong("SELECT IFNULL(MAX(v.version), 0) FROM " + VERSION_TABLE + " v, " + DATA_TABLE
				+ " d WHERE v.name = ? AND d.name = v.name AND v.version < d.version", name);
	}

	/*
	 * Makes a saved version current again; an unknown version changes nothing.
	 */
	synchronized void rollbackTo(String name, long version) {
		try (Cursor c = getReadableDatabase().query(VERSION_TABLE, new String[]{"value"}, "name = ? AND version = ?",
				new String[]{name, String.valueOf(version)}, null, null, null)) {
			if (c.moveToFirst()) {
				// setValue and commitVersion reenter this method's lock, so no other call sees the
				// new value with the old version.
				setValue(name, c.getString(0));
				commitVersion(name, version);
			}
		}
	}

	synchronized void removeVersions(String name) {
		getWritableDatabase().delete(VERSION_TABLE, "name = ?", new String[]{name});
	}

	private long queryLong(String sql, String name) {
		try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{name})) {
			// Both callers' queries return one row through IFNULL, so the 0 only covers an empty
			// cursor.
			return c.moveToFirst() ? c.getLong(0) : 0;
		}
	}
}
