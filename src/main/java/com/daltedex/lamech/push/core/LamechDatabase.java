/*
 * Keeps events in one SQLite table keyed by push id, with each whole event serialized as Gson JSON
 * in a second column. One lazily created helper, bound to Lamech's context, serves all reads and
 * writes. Saving an event whose push id is already stored replaces the old row, so the table never
 * holds two copies of one push id.
 */
package com.daltedex.lamech.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.push.model.LamechEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The events that wait for their trigger, kept as JSON by push id in SQLite.
 */
class LamechDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "lamech_events.db";
    private static final String TABLE = "events";
    private static final String COLUMN_ID = "push_id";
    private static final String COLUMN_JSON = "json";

    private static volatile LamechDatabase instance;

    private final Gson gson = new Gson();

    private LamechDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Double-checked locking on the volatile field builds only one helper, even when threads race
     * on first use. Lamech.getContext() must already return a context by then.
     */
    static LamechDatabase getInstance() {
        if (instance == null) {
            synchronized (LamechDatabase.class) {
                if (instance == null) {
                    instance = new LamechDatabase(Lamech.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making push_id the PRIMARY KEY is what makes the CONFLICT_REPLACE insert in saveEvents
        // overwrite a row instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_JSON + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    LamechEvent[] queryAllEvents() {
        List<LamechEvent> events = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_JSON}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Keys missing from the stored JSON come back at their Java defaults (null or 0),
                // because Gson leaves those fields untouched.
                events.add(gson.fromJson(cursor.getString(0), LamechEvent.class));
            }
        }
        return events.toArray(new LamechEvent[0]);
    }

    void saveEvents(LamechEvent[] events) {
        SQLiteDatabase db = getWritableDatabase();
        for (LamechEvent event : events) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, event.getPushId());
            values.put(COLUMN_JSON, gson.toJson(event));
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    void deleteEvent(String pushId) {
        getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{pushId});
    }
}
