/*
 * Stand-in for Firebase Auth (not served), a sign-in service: no account is ever signed in with
 * it here, so signing out has nothing to end. The login part adds the sign-in members it calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }

    /** There is no sign-in service here: the task fails, naming the credential's provider. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new IllegalStateException(
                "no Firebase Auth service for " + credential.getProvider()));
    }
}
