/*
 * Stand-in for Firebase Auth's FacebookAuthProvider (Firebase Auth is not served).
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com");
    }
}
