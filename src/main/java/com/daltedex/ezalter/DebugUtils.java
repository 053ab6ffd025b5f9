/*
 * Copies the app's SQLite database file to the root of external storage for inspection, but only
 * while EzalterClient.debugMode is set; otherwise it returns at once.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Database debug helpers.
 */
public class DebugUtils
{

    /**
     * Copies a database from the application data directory to external storage when debugging is enabled.
     * @param context application context
     * @param databaseName name of database
     */
    public static void exportDatabase(Context context, String databaseName)
    {
        if (!EzalterClient.debugMode)
        {
            return;
        }

        try
        {

            // The source is <data dir>/data/<package>/databases/<name> and the copy is <external
            // storage>/debug_<name>, so "ezalter.db" becomes debug_ezalter.db, overwritten on each
            // call. File collapses the doubled slashes in the format string.
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            FileChannel source = null;
            FileChannel destination = null;


            String packageName = context.getApplicationInfo().packageName;

            // Nothing is copied when external storage is not writable or the database file does
            // not exist yet.
            if (sd.canWrite())
            {
                String currentDBPath = String.format("//data//%s//databases//%s", packageName, databaseName);
                String backupDBPath = String.format("debug_%s", databaseName);
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists())
                {
                    source = new FileInputStream(currentDB).getChannel();
                    destination = new FileOutputStream(backupDB).getChannel();
                    destination.transferFrom(source, 0, source.size());
                    source.close();
                    destination.close();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is rethrown as an Error, which handlers written as catch (Exception) do
            // not catch.
            throw new Error(e);
        }
    }

}
