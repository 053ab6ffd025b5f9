/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (Firebase Auth is not served).
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
