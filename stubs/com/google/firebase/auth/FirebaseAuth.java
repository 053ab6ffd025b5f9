/*
 * Stand-in for Firebase Auth (not served): the app's sign-in record with Firebase. Here it holds no
 * account; signOut ends whatever session there is.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private boolean signedIn;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
        signedIn = false;
    }
}
