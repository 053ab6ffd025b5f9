/*
 * Stand-in for Firebase Auth's AuthCredential (Firebase Auth is not served): the provider and token
 * a sign-in is asked for (the token is not kept: nothing checks it).
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
