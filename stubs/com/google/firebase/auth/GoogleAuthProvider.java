// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase.auth), which no registry here serves.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /** A credential for the Google ID token; the access token is not used. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
