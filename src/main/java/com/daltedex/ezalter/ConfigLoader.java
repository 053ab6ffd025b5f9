/*
 * Reads the experiment configuration stored in the SQLite database behind DBHelper into in-memory
 * collections: the set of triggered diversion names, the default parameter map, and one ExpMeta
 * per experiment built from a left join of basic info and parameter rows. Each loader opens its
 * own cursor, logs any exception, closes the cursor in finally and returns whatever it collected
 * up to that point. A failed load therefore yields a partial or empty collection rather than an
 * exception. The first two loaders also pass the database file to DebugUtils for export after each
 * read.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;

class ConfigLoader
{
    private static final String TAG = "ConfigLoader";
    final private Context context;
    final private DBHelper dbHelper;
    ConfigLoader(Context context, DBHelper dbHelper)
    {
        this.context = context;
        this.dbHelper = dbHelper;
    }


    /**
     * Collects the diversion_name of every row into a set, so repeated names collapse to one
     * entry; an empty table or a failed query yields an empty set.
     */
    HashSet<String> loadTriggeredDiversions()
    {
        HashSet<String> triggeredDiversions = new HashSet<>();
        Cursor cursor = null;
        try
        {
            cursor = dbHelper.getReadableDatabase().query("exp_triggered_diversions", new String[]{"diversion_name"}, null, null, null, null, null);

            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String diversionName = cursor.getString(cursor.getColumnIndex("diversion_name"));
                    triggeredDiversions.add(diversionName);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            TLog.printException(e);
        }
        finally
        {
            Utils.closeCursor(cursor);
            // Runs after every load, including failed ones, exporting the database file only when
            // debug mode is on.
            DebugUtils.exportDatabase(context, "ezalter.db");
        }
        return triggeredDiversions;
    }


    /**
     * Builds a name-to-value map from exp_default_param_info. Rows with a null or empty name are
     * dropped, a repeated name keeps the last row's value, and values may be null.
     */
    HashMap<String, String> loadDefaultParams()
    {
        HashMap<String, String> params = new HashMap<>();
        Cursor cursor = null;
        try
        {
            cursor = dbHelper.getReadableDatabase().query("exp_default_param_info", new String[]{"param_name", "param_value"}, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String name = cursor.getString(cursor.getColumnIndex("param_name"));
                    String value = cursor.getString(cursor.getColumnIndex("param_value"));
                    if (!TextUtils.isEmpty(name))
                    {
                        params.put(name, value);
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            TLog.printException(e);
        }
        finally
        {
            Utils.closeCursor(cursor);
            DebugUtils.exportDatabase(context, "ezalter.db");
        }
        return params;
    }

    /**
     * Qualifies a column with its table: ("exp_param_info", "param_name") gives
     * "exp_param_info.param_name". The join needs this because both tables have an exp_name
     * column.
     */
    private static String tableColumn(String tableName, String columeName)
    {
        return String.format("%s.%s", tableName, columeName);
    }


    /**
     * Builds one ExpMeta per experiment name from the join. An experiment with N parameters comes
     * back as N rows that share the basic columns: the first row creates the ExpMeta and every row
     * adds its parameter. An experiment with no parameters still appears once, with null parameter
     * columns, because of the left join.
     */
    HashMap<String, ExpMeta> loadExpMetas()
    {
        HashMap<String, ExpMeta> allExpMetas = new HashMap<>();
        Cursor cursor = null;
        try
        {
            // Rows are matched on exp_name, and the left join keeps experiments that have no
            // parameter rows.
            String leftJoinTable = String.format("%s left join %s on %s.exp_name=%s.exp_name", "exp_basic_info", "exp_param_info", "exp_basic_info",
                                                 "exp_param_info");

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(leftJoinTable);

            // The last argument orders rows by exp_name, so each experiment's rows come together.
            // The grouping below relies on the map lookup, not on this order.
            cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
                                        new String[]{
                                                tableColumn("exp_basic_info", "exp_name"),
                                                tableColumn("exp_basic_info", "exp_attribute"),
                                                tableColumn("exp_basic_info", "sync_status"),
                                                tableColumn("exp_basic_info", "diversion_name"),
                                                tableColumn("exp_basic_info", "join_ts"),
                                                tableColumn("exp_param_info", "param_name"),
                                                tableColumn("exp_param_info", "param_value")
                                        },
                                        null,
                                        null,
                                        null, null,
                                        tableColumn("exp_basic_info", "exp_name")
                                       );


            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String expName = cursor.getString(cursor.getColumnIndex("exp_name"));
                    int expAttributeInt = cursor.getInt(cursor.getColumnIndex("exp_attribute"));
                    // A null or empty sync_status falls back to JOIN_AND_SYNCED before the state
                    // is resolved.
                    String expStateStr = ExpState.JOIN_AND_SYNCED.stateStr;
                    String tmpExpStateStr = cursor.getString(cursor.getColumnIndex("sync_status"));
                    if (!TextUtils.isEmpty(tmpExpStateStr))
                    {
                        expStateStr = tmpExpStateStr;
                    }
                    long joinTimestamp = cursor.getLong(cursor.getColumnIndex("join_ts"));
                    String paramName = cursor.getString(cursor.getColumnIndex("param_name"));
                    String paramValue = cursor.getString(cursor.getColumnIndex("param_value"));
                    String diversionName = cursor.getString(cursor.getColumnIndex("diversion_name"));


                    ExpMeta expMeta = allExpMetas.get(expName);

                    TLog.debug(TAG, "loadExpMetas: expName=[%s], expStateStr=[%s], paramName=[%s]", expName, expStateStr, paramName);
                    // The attribute is an ordinal into ExpAttribute, and out-of-range values skip
                    // the row. Inside a do-while, continue jumps to the moveToNext condition, so
                    // the loop still advances. The check runs on every row, so an experiment with
                    // a bad attribute is dropped entirely.
                    if (expAttributeInt < 0 || expAttributeInt >= ExpAttribute.values().length)
                    {
                        TLog.warn(TAG, "loadExpMetas: invalid expAttribute=[%d], continue!!!", expAttributeInt);
                        continue;
                    }

                    // Only the first row for a name sets state, attribute, diversion and join
                    // time. Later rows for that name reuse the same ExpMeta, and their basic
                    // columns are ignored.
                    if (!allExpMetas.containsKey(expName))
                    {
                        ExpState expState = ExpState.findExpState(expStateStr);
                        expMeta = new ExpMeta(expName, expState, ExpAttribute.values()[expAttributeInt], diversionName, joinTimestamp);
                        allExpMetas.put(expName, expMeta);
                    }



                    // Skips the null param_name that the left join produces for experiments
                    // without parameters.
                    if (!TextUtils.isEmpty(paramName))
                    {
                        expMeta.params.put(paramName, paramValue);
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            TLog.printException(e);
        }
        finally
        {
            Utils.closeCursor(cursor);
        }
        return allExpMetas;
    }
}
