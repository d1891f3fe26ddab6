// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth), which no registry here serves: holds a Google ID token.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
