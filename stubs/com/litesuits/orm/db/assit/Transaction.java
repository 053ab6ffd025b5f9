package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for LiteOrm (not served): runs work in one transaction; a failure rolls it back and
 * yields null.
 */
public class Transaction {

    public interface Worker<T> {
        T doTransaction(SQLiteDatabase db) throws Exception;
    }

    public static <T> T execute(SQLiteDatabase db, Worker<T> worker) {
        db.beginTransaction();
        try {
            T result = worker.doTransaction(db);
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            db.endTransaction();
        }
    }
}
