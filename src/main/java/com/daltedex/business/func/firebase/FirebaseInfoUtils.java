/*
 * Reads Firebase identifiers, returning null instead of propagating errors. The messaging token
 * comes from a cached preference when one is present, and from FirebaseInstanceId otherwise.
 */
package com.daltedex.business.func.firebase;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.business.utils.SharePreUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInfoUtils {
    @Nullable
    public static String getProjectId() {
        String projectId = null;
        try {
            // FirebaseApp.getInstance throws when the default app is not initialized. That
            // exception is caught here, and the method returns null.
            FirebaseApp app = FirebaseApp.getInstance();
            projectId = app == null ? null : app.getOptions().getProjectId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectId;
    }

    @Nullable
    public static String getToken() {
        String token = SharePreUtils.getInstance().getString("firebase_token", null);
        // Falls back to FirebaseInstanceId only when the cached "firebase_token" is missing or
        // empty. The result can still be null.
        if (TextUtils.isEmpty(token)) {
            try {
                token = FirebaseInstanceId.getInstance().getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return token;
    }
}
