/*
 * Stand-in for Firebase Auth (not served), a sign-in service: no account is ever signed in with
 * it here, so signing out has nothing to end. The login part adds the sign-in members it calls.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
