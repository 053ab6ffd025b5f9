/*
 * Stand-in for Firebase core (FirebaseApp; served only in an AndroidX-era form): one default app
 * per process, holding the application context and options whose project id is the package name.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
        // The project id is the package name in this stub, whereas Firebase reads the app's
        // options from its resources.
        this.options = new FirebaseOptions(this.context.getPackageName());
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
