/*
 * Opens ezalter.db through SQLiteOpenHelper as one process-wide instance built on the application
 * context, and creates all four tables on first open.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The experiment store, ezalter.db: experiments with their attribute, sync state, diversion and join
 * time; their params (one row per name); the default params; the diversions that were triggered.
 */
class DBHelper extends SQLiteOpenHelper {

    private static DBHelper instance;

    /**
     * synchronized so two threads can't each build a helper; using the application context keeps
     * the singleton from holding an Activity.
     */
    static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, "ezalter.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // exp_name is the primary key, so an experiment has at most one row here; exp_attribute is
        // an INTEGER column and sync_status a TEXT one.
        db.execSQL("CREATE TABLE exp_basic_info (exp_name TEXT PRIMARY KEY, exp_attribute INTEGER, "
                + "sync_status TEXT, diversion_name TEXT, join_ts INTEGER)");
        // The UNIQUE pair lets an experiment have many params but only one row per param name; a
        // plain insert repeating a pair fails unless the statement supplies a conflict clause.
        db.execSQL("CREATE TABLE exp_param_info (exp_name TEXT, param_name TEXT, param_value TEXT, "
                + "UNIQUE (exp_name, param_name))");
        db.execSQL("CREATE TABLE exp_default_param_info (param_name TEXT PRIMARY KEY, param_value TEXT)");
        db.execSQL("CREATE TABLE exp_triggered_diversions (diversion_name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
