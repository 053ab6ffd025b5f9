/*
 * Stores a rating and its time for each doc id in its own preferences file.
 */
package com.daltedex.veeu.storage.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.veeu.BiuSdk;

/** The ratings the user gave videos (0 when the rating window was only shown), kept on the device. */
public class RateVideoUtil {
    private static final String PREF = "veeu_rate_video";

    private static SharedPreferences pref() {
        return BiuSdk.getContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void setKey(String docId, long time, int rating) {
        // Uses two keys per doc: the id holds the rating and id + "_time" holds the time, so doc
        // "a1" writes "a1" and "a1_time".
        pref().edit().putInt(docId, rating).putLong(docId + "_time", time).apply();
    }

    public static boolean containsKey(String docId) {
        return docId != null && pref().contains(docId);
    }

    public static int getRating(String docId) {
        // Returns 0 both for an unrated doc and for one stored with 0; containsKey tells them
        // apart.
        return docId == null ? 0 : pref().getInt(docId, 0);
    }
}
