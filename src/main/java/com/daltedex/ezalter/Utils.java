/*
 * Static helpers that wrap Android and Java calls and turn their failures into plain return
 * values, so callers need no try blocks. Only md5 throws, and only when the platform lacks MD5 or
 * UTF-8.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Utils {

    private static final String TAG = "Utils";

    /**
     * Returns 0 when the package manager can't find this app's own package.
     */
    static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TLog.printException(e);
            return 0;
        }
    }

    /**
     * The ConnectivityManager type of the active network, or -1 without one.
     */
    static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end up as a null info,
        // and so as -1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    static void closeCursor(Cursor cursor) {
        // Null and already closed cursors are ignored, so this can run in a finally block whatever
        // happened before.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Ends a transaction that was begun; it commits only if it was marked successful.
     */
    static void endTransaction(SQLiteDatabase db) {
        // Only ends a transaction the calling thread has open, so a finally block can call it even
        // when beginTransaction never ran.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * The file's text as UTF-8, or an empty string when it can't be read.
     */
    static String readFileContent(String path) {
        // try-with-resources closes the stream on both the success and the failure path.
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads 4096 bytes at a time until read returns -1 at the end of the file.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            TLog.printException(e);
            return "";
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255 so each byte gives exactly two hex
                // digits, e.g. byte -1 gives ff; the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // MD5 and UTF-8 are required on every Java platform, so the checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
