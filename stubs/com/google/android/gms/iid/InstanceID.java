/*
 * Stand-in for GMS InstanceID (not served): an id made once per install and kept in shared
 * preferences; a token is that id bound to the sender and scope it is asked for.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFS = "gms_instance_id";

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || scope == null) {
            throw new IOException("sender and scope are needed");
        }
        // The token is built locally from the id, sender and scope, and extras are ignored,
        // whereas GMS InstanceID asks Google's servers for it over the network.
        return getId() + ":" + authorizedEntity + ":" + scope;
    }
}
