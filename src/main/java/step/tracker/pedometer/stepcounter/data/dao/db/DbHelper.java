/*
 * Wraps one LiteOrm instance over the Steps.db database and offers generic save, query, update and
 * delete calls on mapped entity classes. getInstance builds the single DbHelper lazily, and its
 * constructor opens the database. Every data method goes through getLiteOrm, which tries to open
 * the database again if the shared liteOrm is still null. Most wrappers catch any exception, print
 * it and return null, -2 or nothing, so callers see a failure as a sentinel result rather than an
 * exception. A stored schema older than DB_VERSION makes LiteOrm call onUpdate, which migrates it
 * step by step.
 */
package step.tracker.pedometer.stepcounter.data.dao.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;

import com.daltedex.business.bbase;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.STSettings;

public class DbHelper implements SQLiteHelper.OnUpdateListener {

    private static final String TAG = "DbHelper";
    public static final String DB_NAME = "Steps.db";
    /**
     * Schema version handed to LiteOrm; a lower stored version triggers onUpdate, whose switch
     * handles old versions 0 through 3.
     */
    public static final int DB_VERSION = 4;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * helper to another thread.
     */
    private static volatile DbHelper instance;
    /**
     * Static, so the opened LiteOrm is shared by all callers; it stays null if opening failed on a
     * locked database.
     */
    private static LiteOrm liteOrm;

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from each building a helper.
     */
    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }


    private DbHelper() {
        //初始化数据库
        initDb();
    }

    /**
     * Opens the database only while liteOrm is null. A SQLiteDatabaseLockedException is printed
     * and leaves liteOrm null, so a later getLiteOrm call tries again. Any other exception from
     * newSingleInstance propagates to the caller.
     */
    private void initDb() {
        if (liteOrm == null) {
            DataBaseConfig config = new DataBaseConfig(bbase.getApplication(), DB_NAME);
            config.dbVersion = DB_VERSION;
            // Registers this helper so that schema upgrades run onUpdate while the database is
            // opened.
            config.onUpdateListener = this;
            try {
                liteOrm = LiteOrm.newSingleInstance(config);
                liteOrm.setDebugged(false);
            } catch (SQLiteDatabaseLockedException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Can still return null if opening keeps failing; the wrappers below then end up in their
     * catch blocks, and direct callers must handle the null.
     */
    public LiteOrm getLiteOrm() {
        if (liteOrm == null) {
            initDb();
        }
        return liteOrm;
    }

    // 插入（增加实体）
    public <T> void save(T t) {
        try {
            getLiteOrm().save(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> void saveAll(List<T> tList) {
        try {
            getLiteOrm().save(tList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询(查找所有)
    public <T> List<T> queryAll(Class<T> clz) {
        // Returns null rather than an empty list when the query throws, so callers must check for
        // null.
        try {
            return getLiteOrm().query(clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same query as queryAll but typed as ArrayList; it also returns null on failure.
     */
    public <T> ArrayList<T> queryAllToArrayList(Class<T> clz) {
        try {
            return getLiteOrm().query(clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询(按条件查找)
    public <T> List<T> queryWhere(Class<T> clz, String columnName, Object... value) {
        // The clause has one placeholder, so value is expected to carry exactly one argument; for
        // example, ("today", day) becomes WHERE today=? bound to that day. Returns null on
        // failure.
        try {
            return getLiteOrm().query(new QueryBuilder<>(clz)
                    .where(columnName + "=?", value));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查询(按条件在一定范围内的查找)
    public <T> List<T> queryWhereLimit(Class<T> clz, int start, int end, String columnName, Object... value) {
        try {
            // start and end are passed unchanged to QueryBuilder.limit after the same
            // single-placeholder equality filter.
            return getLiteOrm().query(new QueryBuilder<>(clz)
                    .where(columnName + "=?", value)
                    .limit(start, end));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both bounds are inclusive and joined with AND. On a TEXT column the comparison is string
     * order, which matches day order for fixed-width yyyyMMdd values.
     */
    public <T> List<T> queryBetween(Class<T> clz, String columnName, Object start, Object end) {
        try {
            return getLiteOrm().query(new QueryBuilder<>(clz)
                    .where(columnName + ">=?", start)
                    .whereAppendAnd()
                    .whereAppend(columnName + "<=?", end));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inclusive upper bound only, with no lower bound; returns null on failure.
     */
    public <T> List<T> queryWhereLessOrEqual(Class<T> clz, String columnName, Object start) {
        try {
            return getLiteOrm().query(new QueryBuilder<>(clz)
                    .where(columnName + "<=?", start));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * delete all records where column <= value
     */
    public <T> int deleteWhereLessOrEqual(Class<T> clz, String columnName, Object start) {
        // Has no try block, unlike the other wrappers, so database errors reach the caller;
        // returns the number of deleted rows reported by LiteOrm.
        return getLiteOrm().delete(new WhereBuilder(clz).where(columnName + "<=?", start));
    }

    // 删除（删除所有）
    public <T> void deleteAll(Class<T> clz) {
        try {
            getLiteOrm().deleteAll(clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * return the number of deleted records,
     * -2 : exception
     */
    public <T> int deleteWhereNotEqual(Class<T> clz, String columnName, Object... value) {
        try {
            return getLiteOrm().delete(clz, new WhereBuilder(clz).where(columnName + "!=?", value));
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    // 更新
    public <T> void update(T t) {
        try {
            // With SQLite's REPLACE conflict handling, a row that clashes on a unique key is
            // replaced instead of making the update fail.
            getLiteOrm().update(t, ConflictAlgorithm.Replace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> void updateAll(List<T> tArrayList) {
        try {
            // Uses LiteOrm's default conflict handling for the whole list, unlike the
            // single-entity update.
            getLiteOrm().update(tArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Migrations depend on switch fall-through, so an old version runs every later step. From 2 to
     * 4: the step rebuild is skipped because it needs oldVersion 1, staturehistory is rebuilt, and
     * then case 3 adds the target_weight columns. From 3, only the columns are added. From 1, all
     * three steps run.
     */
    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        bbase.logDebug(TAG, "oldVersion-->" + oldVersion);
        bbase.logDebug(TAG, "newVersion-->" + newVersion);

        if (oldVersion == 1 && newVersion > 1) {
            // SQLite cannot redefine columns in place, so the table is renamed, recreated with the
            // wanted schema, refilled by column name and the copy dropped. The four statements
            // share one Transaction.execute call.
            Transaction.execute(db, new Transaction.Worker<Object>() {
                public Object doTransaction(SQLiteDatabase db) throws Exception {
                    // 重建 step 表
                    db.execSQL("ALTER TABLE step RENAME TO temp_step");
                    db.execSQL("CREATE TABLE step(id INTEGER PRIMARY KEY AUTOINCREMENT ,active_time INTEGER ,calories REAL ,completion REAL ,distance REAL ,step INTEGER ,target_steps INTEGER ,today TEXT )");
                    db.execSQL("INSERT INTO step(id,today,step,calories,distance,active_time,completion,target_steps) SELECT id,today,step,calories,distance,active_time,completion,target_steps FROM temp_step");
                    db.execSQL("DROP TABLE temp_step");
                    return null;
                }
            });
        }

        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
                // Same rename, recreate, copy and drop pattern for staturehistory; there is no
                // break, so execution continues into case 3.
                Transaction.execute(db, new Transaction.Worker<Object>() {
                    public Object doTransaction(SQLiteDatabase db) throws Exception {
                        // 重建 staturehistory 表
                        db.execSQL("ALTER TABLE staturehistory RENAME TO temp_staturehistory");
                        db.execSQL("CREATE TABLE staturehistory(_id INTEGER PRIMARY KEY AUTOINCREMENT ,bmi REAL ,date_name TEXT ,height REAL ,mCurrentDay TEXT ,user_id INTEGER ,weight REAL )");
                        db.execSQL("INSERT INTO staturehistory(_id,bmi,date_name,height,mCurrentDay,user_id,weight) SELECT _id,bmi,date_name,height,mCurrentDay,user_id,weight FROM temp_staturehistory");
                        db.execSQL("DROP TABLE temp_staturehistory");
                        return null;
                    }
                });
            case 3:
                // The new columns default to the target weight read from STSettings, or -1 if none
                // was stored, so existing rows take that value. An SQLiteException is only logged;
                // if the bmi ALTER throws, the staturehistory ALTER is not reached.
                try {
                    //兼容Sp沿用下来的目标体重字段
                    float targetWeight = STSettings.getInstance().getFloat("target_weight", -1f);
                    String updateBmiTableSql = "ALTER TABLE bmi ADD COLUMN target_weight REAL DEFAULT " + targetWeight;
                    String updateHistoryTableSql = "ALTER TABLE staturehistory ADD COLUMN target_weight REAL DEFAULT " + targetWeight;
                    db.execSQL(updateBmiTableSql);
                    db.execSQL(updateHistoryTableSql);
                } catch (SQLiteException exception) {
                    bbase.logDebug(exception.getMessage());
                }
            default:
                break;

        }
    }

}
