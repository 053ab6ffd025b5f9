/*
 * Stand-in for Google Fit (com.google.android.gms.fitness, not served): the device's Fit service for the
 * signed-in Google account. It holds the step history it is given (HistoryClient.insertData) per
 * account and answers the reads from it; an account without the Fit scopes is refused, as the real
 * service does. standInGrant plays the user granting the scopes on Google's sign-in screen. A test's
 * own call (standInAvailable(false)) takes the service down, so every call fails.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fitness {

    /** The history each account holds, by account. */
    static final Map<String, List<DataPoint>> HISTORY = new HashMap<>();
    static volatile boolean available = true;

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        // The context is ignored, and steps live in this process's HISTORY map and end with it,
        // where Google Fit keeps them for the account across devices.
        return new HistoryClient(account);
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(context, account);
    }

    /** Takes the device's Fit service down (false) or brings it back (true). */
    public static void standInAvailable(boolean up) {
        available = up;
    }

    /**
     * The user signs in with the email and grants the options' scopes on the sign-in screen: the
     * account holding them is kept as the app's signed-in account (play-services-auth 16's zzp).
     */
    public static void standInGrant(Context context, String email, FitnessOptions options) {
        try {
            JSONArray scopes = new JSONArray();
            for (Scope scope : options.getImpliedScopes()) {
                scopes.put(scope.getScopeUri());
            }
            JSONObject account = new JSONObject().put("id", email).put("email", email).put("obfuscatedIdentifier", email)
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("grantedScopes", scopes);
            zzp.zzd(context).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa(account.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String key(GoogleSignInAccount account) {
        if (account.getEmail() != null) {
            return account.getEmail();
        }
        return String.valueOf(account.getId());
    }

    static List<DataPoint> history(GoogleSignInAccount account) {
        synchronized (HISTORY) {
            List<DataPoint> points = HISTORY.get(key(account));
            if (points == null) {
                points = new ArrayList<>();
                HISTORY.put(key(account), points);
            }
            return points;
        }
    }
}
