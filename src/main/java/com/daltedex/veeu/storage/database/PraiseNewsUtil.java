/*
 * Keeps liked doc ids as keys in a separate preferences file, each holding the time of the like.
 * Like and unlike events go to the server with a callback that ignores the reply. The local state
 * and the shown count change first and are not rolled back if the server call fails.
 */
package com.daltedex.veeu.storage.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.network.VeeuApiService;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The docs the user liked, kept on the device, and the like and unlike calls to the server. */
public class PraiseNewsUtil {
    private static final String PREF = "veeu_praise_news";

    private static SharedPreferences pref() {
        return BiuSdk.getContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static boolean containsKey(String docId) {
        // A doc counts as liked when its key exists; a null id is never liked.
        return docId != null && pref().contains(docId);
    }

    /** 999 stays as it is; thousands and millions get one decimal, as 1.2K and 3.4M. */
    public static String formatPraiseCount(int count) {
        if (count < 1000) {
            // Negative counts print as 0.
            return String.valueOf(Math.max(0, count));
        } else if (count < 1000000) {
            // Locale.US keeps the decimal point a dot on any device: 1234 gives "1.2K" and 3400000
            // gives "3.4M".
            return String.format(Locale.US, "%.1fK", count / 1000f);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000f);
    }

    /** Marks or unmarks the doc as liked, shows the new count and tells the server. */
    public static void processNewsPraiseEvent(boolean like, String docId, TextView likeNum, int count) {
        if (like) {
            // The stored value is the like time in milliseconds; only the presence of the key is
            // read back here.
            pref().edit().putLong(docId, System.currentTimeMillis()).apply();
        } else {
            pref().edit().remove(docId).apply();
        }
        if (likeNum != null) {
            // The count shown is the caller's own value; nothing here adds or subtracts one.
            likeNum.setText(formatPraiseCount(count));
        }
        VeeuApiService.likeDocEvent(like, docId, quiet());
    }

    /** Shows a featured comment's new like count and tells the server. */
    public static void likeComment(boolean like, String commentId, String docId, TextView likes, int count) {
        if (likes != null) {
            likes.setText(formatPraiseCount(count));
        }
        // Comment likes are not recorded on the device; they are only shown and sent.
        VeeuApiService.likeCommentEvent(like, commentId, quiet(), docId);
    }

    private static Callback<Void> quiet() {
        return new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        };
    }
}
