/*
 * Writes experiment and parameter changes into the SQLite tables exp_basic_info, exp_param_info,
 * exp_default_param_info and exp_triggered_diversions. Each non-private method, directly or
 * through doSaveChangedExpMetas, opens the writable database, wraps its writes in one transaction,
 * logs and records any exception instead of throwing, and calls DebugUtils.exportDatabase in
 * finally. The private write helpers run inside that open transaction and do no error handling of
 * their own, so a failure in any write aborts the whole batch.
 */
package com.daltedex.ezalter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class ModificationHandler {

    private static final String LOG_TAG = "ModificationHandler";

    /**
     * Shared by every method. Each call gets its own writable database and ends its own
     * transaction, so calls share no transaction state.
     */
    private final DBHelper dbHelper;
    private final Context context;

    ModificationHandler(Context context, DBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    /**
     * Triggered diversions and experiment changes are committed together: either both are written
     * before setTransactionSuccessful, or the transaction is never marked successful.
     */
    void handleTriggerResult(ArrayList<String> diversions, HashMap<String, ChangedExpMeta> changedExpMetas) {
        SQLiteDatabase dbWriter = null;
        try {
            dbWriter = dbHelper.getWritableDatabase();
            dbWriter.beginTransaction();
            writeTriggeredDiversions(dbWriter, diversions);
            writeExpMetas(dbWriter, changedExpMetas);
            // Reached only when every write above returned normally. An exception jumps past it,
            // so the transaction is not marked successful when Utils.endTransaction runs.
            dbWriter.setTransactionSuccessful();
        } catch (Exception e) {
            UsageUtils.recordSqliteException("handleTriggerDiversionResult", e.getMessage());
            TLog.printException(e);
        } finally {
            Utils.endTransaction(dbWriter);
            // Because it sits in finally, this runs after every attempt, successful or not.
            DebugUtils.exportDatabase(context, "ezalter.db");
        }
    }

    /**
     * saveChangedExpMetas and applyChangedExpMetas both delegate to the same routine, so they
     * behave identically.
     */
    void saveChangedExpMetas(HashMap<String, ChangedExpMeta> changedExpMetas) {
        doSaveChangedExpMetas(changedExpMetas);
    }

    void savePrefetchResult(HashMap<String, ChangedExpMeta> changedExpMetas,
                            HashMap<String, ChangedDefaultParam> changedDefaultParams) {
        SQLiteDatabase dbWriter = null;
        try {
            dbWriter = dbHelper.getWritableDatabase();
            dbWriter.beginTransaction();
            writeExpMetas(dbWriter, changedExpMetas);
            writeDefaultParams(dbWriter, changedDefaultParams);
            dbWriter.setTransactionSuccessful();
        } catch (Exception e) {
            UsageUtils.recordSqliteException("handlePrefetchResult", e.getMessage());
            TLog.printException(e);
        } finally {
            Utils.endTransaction(dbWriter);
            DebugUtils.exportDatabase(context, "ezalter.db");
        }
    }

    /**
     * Only exp_basic_info rows are deleted here. A name with no row makes its delete a no-op.
     */
    void handleAssetsConfigChange(ArrayList<String> invalidConfigs) {
        TLog.debug(LOG_TAG, "handleAssetsConfigChange=[%s]", invalidConfigs.toString());
        SQLiteDatabase dbWriter = null;
        try {
            dbWriter = dbHelper.getWritableDatabase();
            dbWriter.beginTransaction();
            for (String invalidConfig : invalidConfigs) {
                dbWriter.delete("exp_basic_info", "exp_name=?", new String[] {invalidConfig});
            }
            dbWriter.setTransactionSuccessful();
        } catch (Exception e) {
            UsageUtils.recordSqliteException("handleAssetsConfigChange", e.getMessage());
            TLog.printException(e);
        } finally {
            Utils.endTransaction(dbWriter);
            DebugUtils.exportDatabase(context, "ezalter.db");
        }
    }

    void applyChangedExpMetas(HashMap<String, ChangedExpMeta> changedExpMetas) {
        doSaveChangedExpMetas(changedExpMetas);
    }

    private void doSaveChangedExpMetas(HashMap<String, ChangedExpMeta> changedExpMetas) {
        SQLiteDatabase dbWriter = null;
        try {
            dbWriter = dbHelper.getWritableDatabase();
            dbWriter.beginTransaction();
            writeExpMetas(dbWriter, changedExpMetas);
            dbWriter.setTransactionSuccessful();
        } catch (Exception e) {
            UsageUtils.recordSqliteException("doHandleChangedExpMetas", e.getMessage());
            TLog.printException(e);
        } finally {
            Utils.endTransaction(dbWriter);
            DebugUtils.exportDatabase(context, "ezalter.db");
        }
    }

    /**
     * Entries whose expMeta is null are skipped in both passes. DELETE is handled only in the
     * first pass and has no case in the switch; NONE and any other type also pass through the
     * switch without a write.
     */
    private void writeExpMetas(SQLiteDatabase dbWriter, HashMap<String, ChangedExpMeta> changedExpMetas) {
        // 先完成全部删除，然后再进行添加/修改
        for (String expName : changedExpMetas.keySet()) {
            ChangedExpMeta changedExpMeta = changedExpMetas.get(expName);
            if (changedExpMeta.expMeta == null) {
                continue;
            }
            if (changedExpMeta.changeType == ChangedExpMeta.ChangeType.DELETE) {
                // Deletes and NEW or PARAM_CHANGE writes use the map key, while the STATE_CHANGE
                // update uses expMeta.expName.
                dbWriter.delete("exp_basic_info", "exp_name=?", new String[] {expName});
            }
        }
        for (String expName : changedExpMetas.keySet()) {
            ChangedExpMeta changedExpMeta = changedExpMetas.get(expName);
            ExpMeta expMeta = changedExpMeta.expMeta;
            if (expMeta == null) {
                continue;
            }
            TLog.info(LOG_TAG, "doSaveChangedExpMetas: expName=[%s], changeType=[%s]", expName, changedExpMeta.changeType);
            long now = System.currentTimeMillis();
            switch (changedExpMeta.changeType) {
                case NEW:
                    ContentValues basicValues = new ContentValues();
                    basicValues.put("exp_name", expName);
                    // Stored as the enum ordinal, so reordering ExpAttribute changes the meaning
                    // of values already in the table.
                    basicValues.put("exp_attribute", expMeta.expAttribute.ordinal());
                    basicValues.put("sync_status", expMeta.expState.stateStr);
                    basicValues.put("diversion_name", expMeta.diversionName);
                    // join_ts is set only for the two joined states; a NEW entry in PREFETCH state
                    // is written without a join time.
                    if (expMeta.expState == ExpState.JOIN_NOT_SYNCED
                            || expMeta.expState == ExpState.JOIN_AND_SYNCED) {
                        basicValues.put("join_ts", now);
                    }
                    // CONFLICT_REPLACE makes this an upsert, so a NEW entry for an experiment
                    // already stored overwrites its basic row.
                    dbWriter.insertWithOnConflict("exp_basic_info", null, basicValues,
                            SQLiteDatabase.CONFLICT_REPLACE);

                    for (String name : expMeta.params.keySet()) {
                        ContentValues paramValues = new ContentValues();
                        paramValues.put("exp_name", expName);
                        paramValues.put("param_name", name);
                        paramValues.put("param_value", expMeta.params.get(name));
                        TLog.debug(LOG_TAG, "doSaveChangedExpMetas: expName:=[%s], name=[%s]", expName, name);
                        // Unlike insert, which returns -1 on failure, insertOrThrow raises
                        // SQLException, and that exception ends the whole batch in the caller's
                        // catch.
                        dbWriter.insertOrThrow("exp_param_info", null,
                                paramValues);
                    }
                    break;
                case PARAM_CHANGE:
                    // 先删除该实验的所有参数，然后重新插入全部实验参数
                    dbWriter.delete("exp_param_info", "exp_name=?",
                            new String[]{expName});
                    for (String name : expMeta.params.keySet()) {
                        ContentValues paramValues = new ContentValues();
                        paramValues.put("exp_name", expName);
                        paramValues.put("param_name", name);
                        paramValues.put("param_value", expMeta.params.get(name));
                        dbWriter.insertOrThrow("exp_param_info", null,
                                paramValues);
                    }
                    break;
                // Only sync_status, plus join_ts for JOIN_NOT_SYNCED, is updated; parameters and
                // the other columns stay as stored. If no row exists, the update changes nothing.
                case STATE_CHANGE:
                    ContentValues values = new ContentValues();
                    values.put("sync_status", expMeta.expState.stateStr);
                    if (expMeta.expState == ExpState.JOIN_NOT_SYNCED) {
                        values.put("join_ts", now);
                    }
                    dbWriter.update("exp_basic_info", values, "exp_name=?",
                            new String[] {expMeta.expName});
                    break;
            }
        }
    }

    /**
     * ADD and MODIFY both upsert by param_name through CONFLICT_REPLACE. DELETE removes the row,
     * and deleting a name that is not stored has no effect.
     */
    private void writeDefaultParams(SQLiteDatabase dbWriter, HashMap<String, ChangedDefaultParam> changedDefaultParams) {
        for (String name : changedDefaultParams.keySet()) {
            ChangedDefaultParam changedDefaultParam = changedDefaultParams.get(name);
            TLog.debug(LOG_TAG, "doSaveChangedDefaultParams: paramName=[%s], changeType=[%s]", name, changedDefaultParam.changeType);
            switch (changedDefaultParam.changeType) {
                case ADD:
                case MODIFY:
                    ContentValues values = new ContentValues();
                    values.put("param_name", name);
                    values.put("param_value", changedDefaultParam.paramValue);
                    dbWriter.insertWithOnConflict("exp_default_param_info", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    break;
                case DELETE:
                    dbWriter.delete("exp_default_param_info", "param_name=?", new String[] {name});
                    break;
            }
        }
    }

    /**
     * Because of CONFLICT_REPLACE, listing a diversion that is already recorded rewrites its row
     * instead of failing.
     */
    private void writeTriggeredDiversions(SQLiteDatabase dbWriter, ArrayList<String> diversions) {
        for (String diversion : diversions) {
            ContentValues values = new ContentValues();
            values.put("diversion_name", diversion);
            dbWriter.insertWithOnConflict("exp_triggered_diversions", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

}
